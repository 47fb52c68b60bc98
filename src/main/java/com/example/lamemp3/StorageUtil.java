/*
 * Checks whether external storage is mounted and, if it is, returns its root path with a trailing
 * slash.
 */
package com.example.lamemp3;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class StorageUtil {
    private static String TAG = StorageUtil.class.getName();

    public static boolean isStorageAvailable() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.v(TAG, "SD卡不可用");
            return false;
        }
        return true;
    }

    public static String getSDPath() {
        // Returns null rather than a path when storage is not mounted, so callers must check for
        // null.
        if (!isStorageAvailable()) return null;

        File sdDir = Environment.getExternalStorageDirectory();//获取外部存储目录，即 SDCard
        return sdDir.getAbsolutePath() + "/";
    }
}
