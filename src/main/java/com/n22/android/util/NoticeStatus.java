/*
 * Holds string keys for in-app notifications and broadcasts. Each key is built by prefixing
 * BaseStatus to a name, which keeps the keys inside this app's namespace.
 */
package com.n22.android.util;

public class NoticeStatus {
    /**
     * Every constant below starts with this prefix. Changing it changes all keys at once, so
     * senders and receivers should both use these constants rather than literal strings.
     */
    private static final String BaseStatus = "com_evletix_life_sfss_";

    public static final String GOTO_IONIC = BaseStatus + "GOTOIONIC";
    public static final String GOBACK_HOMELOCAL = BaseStatus + "GOBACK_HOMELOCAL";
    public static final String CLEAR_HISTORY = BaseStatus + "CLEAR_HISTORY";
    public static final String BACK_TPLIFE = BaseStatus + "BACK_TPLIFE";
    public static final String CLOSE_UI = BaseStatus + "ClosetheUI";
    public static final String ISRELOAD = BaseStatus + "ISRELOAD";
    public static final String GO_BACK = BaseStatus + "GO_BACK";
    public static final String ACTION_NAME = BaseStatus + "SHOW_BAR";
    public static final String ACTION_NAME2 = BaseStatus + "SHOW_BAR2";
    //openwebview广播发送
    public static final String GOTO_VUEWEBVIEW = BaseStatus + "GOTO_VUEWEBVIEW";
    public final static String DETACH_VUEWEBVIEW = BaseStatus + "DETACH_VUEWEBVIEW";
    public final static String HIDE_VUEWEBVIEW = BaseStatus + "HIDE_VUEWEBVIEW";
    //cordova实现类消息通知
    public static final String CORDOVA_IMP = BaseStatus + "CORDOVA_IMP";
}
