/*
 * Checks for fingerprint hardware, runs a fingerprint authentication and cancels it, answering
 * each call from the web layer with a small JSON result on the given CallbackContext. The
 * managers, the cancellation signal and the callback of the latest start request are kept between
 * calls, so startFingerprintTouch must run before cancelAuthenticate has anything to cancel.
 * cancelAuthenticate clears that state, so the next start fetches fresh managers and a new signal.
 * Outcomes are string codes: "1" success, "-1" a finger not recognised, "-5" no secure lock
 * screen, "-6" no hardware, "-7" nothing enrolled, "-8" any other error.
 */
package com.n22.android.plug;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.M)
public class MATouchID  {

    private static final String TAG = "MATouchID";
    /**
     * Callback of the most recent startFingerprintTouch call; the asynchronous authentication
     * callbacks report to it, so a later start redirects results still pending from an earlier
     * one.
     */
    private static CallbackContext mcallbackContext;

    /**
     * Fetched lazily by either entry method and set back to null by cancelAuthenticate.
     */
    private FingerprintManager mFingerprintManager;

    private static KeyguardManager mKeyManager;

    /**
     * Null means no authentication has been started since the last cancel; cancelAuthenticate uses
     * this to choose between "ok" and "false".
     */
    private static CancellationSignal mCancellationSignal = null;

    /**
     * @Title: isDeviceSupportIDTouch
     * @Description 判断当前设备是否支持指纹识别
     */
    public void isDeviceSupportIDTouch(CallbackContext callbackContext, Context activity, String parString) {
        JSONObject jsonObject = new JSONObject();

        // The close-UI broadcast is sent before the support check, even when that check later
        // fails.
        Intent intent = new Intent("com_evletix_life_sfss_ClosetheUI");
        activity.sendBroadcast(intent);
        try {

                // Throwable rather than Exception, so errors raised while looking up the service,
                // not just exceptions, still produce an "N" answer.
                if (mFingerprintManager == null){
                    try {
                        mFingerprintManager = (FingerprintManager) activity.getSystemService(activity.FINGERPRINT_SERVICE);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        jsonObject.put("isSupport", "N");
                        callbackContext.success(jsonObject);
                        Log.d("MATouchID","isDeviceSupportIDTouch: N");
                        return;
                    }
                }


                // getSystemService may return null, which is reported as unsupported.
                if (mFingerprintManager != null){
                    if (mFingerprintManager.isHardwareDetected()) {
                        jsonObject.put("isSupport", "Y");
                        Log.d("MATouchID","isDeviceSupportIDTouch: Y");
                    } else {
                        Log.d("MATouchID","isDeviceSupportIDTouch: N");
                        jsonObject.put("isSupport", "N");

                    }
                } else {
                    jsonObject.put("isSupport", "N");
                }
                callbackContext.success(jsonObject);




        } catch (Exception e) {
            e.printStackTrace();
            // This path answers with a plain string, not a JSON object, so the caller must handle
            // both shapes.
            callbackContext.success("程序异常");
        }
    }

    /**
     * @Title: startFingerprintTouch
     * @Description 指纹识别
     */
    public void startFingerprintTouch(CallbackContext callbackContext, Context activity, String parString) {
        try {
            if (mFingerprintManager == null){
                mFingerprintManager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
            }

            mcallbackContext = callbackContext;

            // Final so the anonymous callback can fill it; one object serves every callback of
            // this run, and each one overwrites "executeCode".
            final JSONObject jsonObject = new JSONObject();
            // An existing signal is reused; only cancelAuthenticate replaces it.
            if (mCancellationSignal == null){
                mCancellationSignal = new CancellationSignal();
            }

            if (mKeyManager == null){
                mKeyManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            }


                // Checks run in this order and the first failing one decides the code, e.g. a
                // device with hardware but no enrolled finger gets "-7" even without a lock
                // screen.
                if (!mFingerprintManager.isHardwareDetected()){// 判断是否有指纹硬件
                    jsonObject.put("executeCode", "-6");
                    Log.d("MATouchID","isHardwareDetected: -6 ");
                    mcallbackContext.success(jsonObject);
                }else if (!mFingerprintManager.hasEnrolledFingerprints()){ // 判断是否录入指纹
                    jsonObject.put("executeCode", "-7");
                    Log.d("MATouchID","isHardwareDetected: -7 ");
                    mcallbackContext.success(jsonObject);
                }else if (!mKeyManager.isKeyguardSecure()){ // 设备是否设置屏幕锁
                    jsonObject.put("executeCode", "-5");
                    Log.d("MATouchID","isHardwareDetected: -5 ");
                    mcallbackContext.success(jsonObject);
                }else {
                    // No crypto object, flags 0 and a null handler, so callbacks arrive on the
                    // main thread; success and error end the callback, while a failed try keeps it
                    // open.
                    mFingerprintManager.authenticate(null, mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errMsgId, CharSequence errString) {
                            try {
                                if(errMsgId!=FingerprintManager.FINGERPRINT_ERROR_CANCELED){// 取消（错误码 5）由 cancelAuthenticate 回调，其余错误都回调 -8
                                    jsonObject.put("executeCode","-8");
                                    Log.d("MATouchID", "onAuthenticationError: errMsgId =>>"+errMsgId+"jsoin  "+jsonObject.toString());
                                    mcallbackContext.success(jsonObject);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                            Log.d("MATouchID", "onAuthenticationHelp: helpcode" + helpMsgId +".."+ helpString);
                        }

                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            try {
                                jsonObject.put("executeCode", "1");
                                Log.d("MATouchID", "onAuthenticationSucceeded: " + jsonObject.toString());
                                mcallbackContext.success(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            try {
                                jsonObject.put("executeCode", "-1");
                                Log.d("MATouchID", "onAuthenticationFailed: " + jsonObject.toString());
                                // 识别未通过后仍在等待下一次按压，保留回调以送出之后的结果
                                PluginResult result = new PluginResult(PluginResult.Status.OK, jsonObject);
                                result.setKeepCallback(true);
                                mcallbackContext.sendPluginResult(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, null);
                }

        } catch (Exception e) {
            e.printStackTrace();
            // Also reached if a system service lookup returned null and a method was called on it.
            callbackContext.success("程序异常");
        }
    }

    /**
     * @Title: cancelAuthenticate
     * @Description 指纹取消
     */
    public void cancelAuthenticate(CallbackContext callbackContext, Context activity, String parString) {
        JSONObject jsonObject = new JSONObject();
            try {
                // Cancelling fires onAuthenticationError with the cancel code, which the start
                // callback ignores, so the pending start call gets no further result and this call
                // answers instead.
                if (mCancellationSignal != null) {
                    mCancellationSignal.cancel();
                    // A cancelled CancellationSignal stays cancelled, so it is dropped so the next
                    // start creates a new one.
                    mCancellationSignal = null;
                    mFingerprintManager = null;
                    mKeyManager = null;
                    Log.d(TAG, "cancelAuthenticate: 指纹取消");
                    jsonObject.put("flag", "ok");
                    callbackContext.success(jsonObject);
                } else {
                    jsonObject.put("flag", "false");
                    callbackContext.success(jsonObject);
                }
            } catch (JSONException e) {
                // On a JSON failure no result is sent to the caller.
                e.printStackTrace();
            }
    }


}
