/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api), which no registry serves; the push
 * service it registers with can't be had. The registration id is made once per install (kept in
 * the app's preferences) and then always answered the same, as the service does for a device.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("JPushInterface", Context.MODE_PRIVATE);
        String id = preferences.getString("registrationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            preferences.edit().putString("registrationId", id).commit();
        }
        return id;
    }
}
