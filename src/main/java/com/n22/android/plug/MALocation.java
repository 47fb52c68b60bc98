/*
 * getLocation stores the callback in a static field and starts LocationUtil monitoring, and
 * returnLocation later answers that same callback with a latitude and longitude. returnLocation
 * therefore needs getLocation to have run first.
 */
package com.n22.android.plug;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.n22.android.util.LocationUtil;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class MALocation {
	
	/**
	 * Shared across instances; a second getLocation before a fix arrives replaces the first
	 * callback.
	 */
	static CallbackContext callbackContex;
	
	public void getLocation(CallbackContext callbackContext, Context context, String parString) {
		callbackContex = callbackContext;
		System.out.println(parString);
		LocationUtil.getInstance(context).startMonitor();
	}

	public void returnLocation(BDLocation bd) {
		JSONObject jsonSend = new JSONObject();
		try {
			// The reply is {"lat": latitude, "lng": longitude}, taken from the BDLocation as
			// given.
			jsonSend.put("lat", bd.getLatitude());
			jsonSend.put("lng", bd.getLongitude());
			System.out.println("lat="+bd.getLatitude()+"\nlng="+bd.getLongitude());
			callbackContex.success(jsonSend);
		} catch (JSONException e) {
			callbackContex.error("异常");
			e.printStackTrace();
		}
	}
}
