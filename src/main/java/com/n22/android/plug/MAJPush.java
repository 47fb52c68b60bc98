/*
 * Answers the callback with the JPush registration ID of this device; parString is ignored.
 */
package com.n22.android.plug;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import org.apache.cordova.CallbackContext;

public class MAJPush {
	public void getDeviceId(CallbackContext callbackContext, Context context, String parString) {
		String JpushID = JPushInterface.getRegistrationID(context);
		callbackContext.success(JpushID);
	}
}
