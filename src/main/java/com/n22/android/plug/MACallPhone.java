/*
 * Two entry points read a phoneNum field from a JSON string and open the phone app. callPhone
 * places the call at once with ACTION_CALL, while jumpCallPhone opens the dialer with the number
 * filled in. Both answer the callback, with -1, only when CALL_PHONE is not granted. A started
 * call or dial sends nothing back, and malformed JSON is only printed.
 */
package com.n22.android.plug;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

@NBSInstrumented
public class MACallPhone {
	public void callPhone(CallbackContext callbackContext, Context context,
			String parString) {
		try {
			// optString returns an empty string when phoneNum is absent, so the URI becomes a bare
			// "tel:".
			String phoneNum = NBSJSONObjectInstrumentation.init(parString).optString("phoneNum");
			Activity activity = (Activity) context;
			// 权限验证
			int checkCall = ContextCompat
					.checkSelfPermission(activity,
							Manifest.permission.CALL_PHONE);
			if (checkCall == PackageManager.PERMISSION_GRANTED) {
				Uri uri = Uri.parse("tel:" + phoneNum);
				Intent intent = new Intent(Intent.ACTION_CALL, uri);
				activity.startActivity(intent);
			} else {
				// This only reports the missing permission and does not request it.
				callbackContext.success(-1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void jumpCallPhone(CallbackContext callbackContext, Context context,
			String parString) {

		try {
			String phoneNum = NBSJSONObjectInstrumentation.init(parString).optString("phoneNum");
			Activity activity = (Activity) context;
			// 跳转到拨打电话页面
			Uri uri = Uri.parse("tel:" + phoneNum);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			// ACTION_DIAL is still gated on CALL_PHONE here, so without that permission the dialer
			// does not open either.
			if (ActivityCompat
					.checkSelfPermission(activity,
							Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				callbackContext.success(-1);
			} else {
				activity.startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
