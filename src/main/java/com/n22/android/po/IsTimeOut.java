/*
 * Holds one global flag, shared through a static field, that starts as false.
 */
package com.n22.android.po;

/**
 * 功能描述：判断是否超时<br>
 */
public class IsTimeOut {
    public static boolean isTimeOut = false;
}
