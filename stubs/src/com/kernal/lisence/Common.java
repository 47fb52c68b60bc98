/*
 * Stand-in for the OCR SDK's Common (no served package): the storage path its settings file lives
 * under, the external storage folder, or "" when that is not mounted.
 */
package com.kernal.lisence;

import android.os.Environment;

public class Common {

    public String getSDPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
