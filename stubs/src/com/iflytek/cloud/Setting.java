/*
 * Stand-in for the iFlytek speech SDK's settings (com.iflytek.cloud), which no registry serves:
 * there is no SDK log to switch.
 */
package com.iflytek.cloud;

public class Setting {

    public static void setShowLog(boolean show) {
    }
}
