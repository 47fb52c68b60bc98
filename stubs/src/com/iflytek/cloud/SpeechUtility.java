/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: the real one
 * binds the app to iFlytek's speech service under the app id in the parameters; nothing in the app
 * calls the speech service itself, so this one binds to nothing.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
