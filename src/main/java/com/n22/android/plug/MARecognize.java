/*
 * Launches card-scanning and face-recognition screens and stores the caller's Cordova callback in
 * one static field. Bank cards start ScanCamera with request code 110. ID cards start
 * CameraActivity with request code 111. Faces start FaceActivity without asking for a result. Each
 * call overwrites the shared callback, so only the most recent request's callback stays reachable.
 */
package com.n22.android.plug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.ocr.Devcode;
import com.android.ocr.ScanCamera;
import com.kernal.passportreader.sdk.CameraActivity;
import com.n22.android.face.FaceActivity;
import com.n22.android.util.JsonUtil;

import java.util.Map;

import org.apache.cordova.CallbackContext;

/**
 * 统一实现OCR/人脸识别
 */
public class MARecognize {

    /**
     * Public and static, so it is reachable without an instance; it holds whichever callback the
     * last of the three methods stored.
     */
    public static CallbackContext callbackContext;

    /**
     * 银行卡识别
     * @param callbackContext 回调上下文实例
     * @param mContext 当前的上下文环境
     * @param parString 配置选项 ""
     */
    private void bankCardRecognize(CallbackContext callbackContext, Context mContext, String parString) {
        // Replaces any callback left by an earlier recognition request.
        MARecognize.callbackContext = callbackContext;
        System.out.println("callbackContextid="+callbackContext.getCallbackId ());
        // 调用通用OCR
        Intent intentTack = new Intent();
        // The result comes back to the host activity under request code 110; parString is not read
        // here.
        intentTack.setClass(mContext, ScanCamera.class);
        intentTack.putExtra("devCode", Devcode.devCode);//为了能正确识别，预先需要设置正确的载体代码
        intentTack.putExtra("ReturnAciton", "android.intent.action.MAIN");
        intentTack.putExtra("ResultAciton", "");
        ((Activity)mContext).startActivityForResult(intentTack, 110);
    }
    /**
     * 身份证识别
     * @param callbackContext 回调上下文实例
     * @param mContext 当前的上下文环境
     * @param parString 配置选项 "cardType 身份证类型 0
    * typeName 正反面 二代身份证正面 二代身份证反面"
     */
    private void idCardRecognize(CallbackContext callbackContext, Context mContext, String parString) {
        MARecognize.callbackContext = callbackContext;
        // parString must be JSON with "cardType" and "typeName"; a non-numeric cardType makes
        // parseInt throw NumberFormatException.
        Map<String,String> dic = JsonUtil.jsonToObject(parString, Map.class);
        //{"cardType":"0","typeName":"二代身份证正面"}
        Intent intent = new Intent();
        intent.setClass(mContext,CameraActivity.class);
        // cardType is sent as the integer extra nMainId, so "0" becomes 0.
        intent.putExtra("nMainId", Integer.parseInt(dic.get("cardType")));
        intent.putExtra("devcode", Devcode.devCode);//为了能正确识别，预先需要设置正确的载体代码
        intent.putExtra("flag",0);
        // A front side sets type "2" and a back side sets "1"; any other typeName sends no type
        // extra, and a missing typeName throws NullPointerException.
        if (dic.get("typeName").equals("二代身份证正面")){
            intent.putExtra("type","2");
        }
        if (dic.get("typeName").equals("二代身份证反面")){
            intent.putExtra("type","1");
        }
        ((Activity)mContext).startActivityForResult(intent, 111);
    }
    /**
     * 人脸识别
     * @param callbackContext 回调上下文实例
     * @param mContext 当前的上下文环境
     * @param parString 配置选项 "{}"
     */
    public void faceRecognize(CallbackContext callbackContext, Context mContext, String parString) {
        MARecognize.callbackContext = callbackContext;
        Intent intent = new Intent();
        // The raw parString is passed on unparsed as the "data" extra.
        intent.putExtra("data", parString);
        intent.setClass(mContext, FaceActivity.class);
        // Uses startActivity rather than startActivityForResult, so no request code returns to the
        // host activity for this call.
        mContext.startActivity(intent);
    }
}
