/*
 * Shared result key and request codes for the QR scan and its camera permission request.
 */
package com.n22.android.util;

public class Constant {

    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";

    public static final int REQ_QR_CODE = 11002;// 扫码请求码

    // 相机权限请求码
    public static final int REQ_PERM_CAMERA = 11003;

}
