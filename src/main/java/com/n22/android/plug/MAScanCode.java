/*
 * Starts a QR/barcode capture screen for a Cordova call once camera permission is granted, and
 * keeps the callback in a static field. Without permission it only requests CAMERA with request
 * code 10. It neither starts scanning nor answers the callback then, so the call has to be made
 * again after the user grants access.
 */
package com.n22.android.plug;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.zxing.activity.CaptureActivity;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class MAScanCode {

    /**
     * Holds the callback from the latest scanCode call; each call overwrites it.
     */
    public static CallbackContext mcallbackContext;

    public void scanCode(CallbackContext callbackContext, Context mContext, String parString) {
        mcallbackContext = callbackContext;

        String textValue = null;

        final Activity mActivity = (Activity) mContext;
        //判断是否获取到相机权限
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            // After requesting permission the method returns without scanning and without replying
            // to the callback.
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.CAMERA}, 10);

        } else {

            // An optional "TextValue" string is read from parString; malformed JSON or a missing
            // key is only printed, and scanning still starts without the extra.
            if (!TextUtils.isEmpty(parString)) {
                try {
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(parString);
                    textValue = jsonObject.getString("TextValue");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Intent openCameraIntent = new Intent(mActivity, CaptureActivity.class);
            if (!TextUtils.isEmpty(textValue)) {
                openCameraIntent.putExtra("TextValue", textValue);
            }
            // The scan result arrives in the host activity under request code 1.
            mActivity.startActivityForResult(openCameraIntent,1);
        }
    }

}
