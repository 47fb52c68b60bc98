/*
 * isAvailableLocationService checks GPS and location permissions, reports Y or N, and leaves a
 * code in the static field type. openLocationService reads that code to choose which settings
 * screen to open, so the check has to run first. While type is still "" or "0",
 * openLocationService does nothing and never answers the callback.
 */
package com.n22.android.plug;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class MALocationSeviceSet {
	public static String type = "";
	public void openLocationService(CallbackContext callbackContext, Context context, String parString) {
			// "2" means GPS is off and opens the location source settings; "1" means no location
			// permission and opens the general settings.
			if(type.equals("2")){
				 Intent intent = new Intent(
						 Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						 context.startActivity(intent);
			}else if(type.equals("1")){
				Intent intent = new Intent( Settings.ACTION_SETTINGS);
				context.startActivity(intent); 
			}
	}

	public void isAvailableLocationService(CallbackContext callbackContext, Context context, String parString) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		try {
			JSONObject jsonSend = new JSONObject();
			// GPS is checked before permissions, so with GPS off the answer is N with type "2"
			// whatever the permissions are.
			if (!locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				jsonSend.put("LocationServiceEnable", "N");
				type = "2";
			}else{
				  // lacksPermissions returns true when at least one permission is granted, so this
				  // branch runs only when neither fine nor coarse location is granted.
				  if (!lacksPermissions(context,
							Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)) {
				            jsonSend.put("LocationServiceEnable", "N");
							type = "1";
						} else {
							jsonSend.put("LocationServiceEnable", "Y");
							type = "0";
						}
				}
			callbackContext.success(jsonSend);
		} catch (JSONException e) {
			e.printStackTrace();
			// Even the failure goes out through success(), as a message string.
			callbackContext.success("程序异常");
		}

	}

	@SuppressLint("NewApi")
	public boolean selfPermissionGranted(Context context, String permission) {
		// For Android < Android M, self permissions are always granted.
		boolean result = true;

		// Below Android M, permissions are granted at install, so result stays true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
				// targetSdkVersion >= Android M, we can
				// use Context#checkSelfPermission
				result = context.checkSelfPermission(permission)
						== PackageManager.PERMISSION_GRANTED;
			} else {
				// targetSdkVersion < Android M, we have to use PermissionChecker
				result = PermissionChecker.checkSelfPermission(context, permission)
						== PermissionChecker.PERMISSION_GRANTED;
			}
		}

		return result;
	}

	// 只要有一个权限已授予即返回 true
	public boolean lacksPermissions(Context context, String... permissions) {
		// For example, with fine location denied and coarse granted, the loop sets true on the
		// second permission; with neither granted, it returns false.
		boolean anyGranted = false;
		for (String permission : permissions) {
			if (selfPermissionGranted(context, permission)) {
				anyGranted = true;
				break;
			}
		}
		return anyGranted;
	}
}
