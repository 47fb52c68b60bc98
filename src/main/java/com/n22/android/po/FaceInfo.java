/*
 * Read-only holder for a face recognition reply's code and message; it has no setters, so the
 * values come only from deserialisation.
 */
package com.n22.android.po;

/**
 * 人脸识别服务的应答：resCode 为 0000 表示成功，否则 resMsg 为原因
 */
public class FaceInfo {

    private String resCode;
    private String resMsg;

    public String getResCode() {
        return resCode;
    }

    public String getResMsg() {
        return resMsg;
    }
}
