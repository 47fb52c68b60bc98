/*
 * Starts the ScanCamera activity for a card scan and stores the caller's callback in MARecognize's
 * static field, so a later result handler can answer it.
 */
package com.n22.android.plug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.ocr.Devcode;
import com.android.ocr.ScanCamera;

import org.apache.cordova.CallbackContext;

/**
 * 识别身份证、银行卡
 */
public class IDBankCardRecognize {
	public static CallbackContext callbackContext;
	/**
	 * The context must be an Activity because of the cast, and the result returns under request
	 * code 110.
	 */
	private void startScanBankCard(CallbackContext callbackContext, Context activity, String parString) {
		MARecognize.callbackContext = callbackContext;
		System.out.println("callbackContextid="+MARecognize.callbackContext.getCallbackId());
		Intent intentTack = new Intent();
		intentTack.setClass(activity,ScanCamera.class);
		intentTack.putExtra("devCode", Devcode.devCode);
		intentTack.putExtra("ReturnAciton", "android.intent.action.MAIN");
		intentTack.putExtra("ResultAciton", "");
		((Activity)activity).startActivityForResult(intentTack, 110);
	
	}
}
