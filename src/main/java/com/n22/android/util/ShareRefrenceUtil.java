/*
 * Static string and boolean storage in one private SharedPreferences file named "ShareRefrence".
 */
package com.n22.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存简单的键值数据（SharedPreferences）
 */
public class ShareRefrenceUtil {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("ShareRefrence", Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        // commit writes synchronously and blocks the caller until the disk write is done.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void save(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * @return 保存的值（String 或 Boolean），未保存时为 null
     */
    public static Object get(Context context, String key) {
        // getAll returns whatever type was stored under the key. The caller must cast, and a key
        // that was never saved gives null.
        return getPreferences(context).getAll().get(key);
    }

    public static void remove(Context context, String key) {
        // Removing a key that is absent leaves the file unchanged.
        getPreferences(context).edit().remove(key).commit();
    }
}
