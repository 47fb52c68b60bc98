/*
 * Keeps the app's root directory path in storage through ShareRefrenceUtil under the key rootPath.
 * setRootPath also creates the directory, and getRootPath reads the stored value back as a string.
 */
package com.n22.android.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Path 主要存放根目录路径
 */
public class Path {
    /**
     * 设置根目录
     *
     * @param context
     * @param path
     */
    public static void setRootPath(Context context, String path) {
        // Null or empty paths are ignored and leave the stored value untouched.
        if (path != null && !TextUtils.isEmpty(path)) {
            File file = new File(path);
            // The result of mkdirs is not checked, so the path is saved even if the directory
            // could not be created.
            if (!file.exists()) {
                file.mkdirs();
            }
            ShareRefrenceUtil.save(context, "rootPath", path);
        }
    }

    /**
     * 获取根目录
     *
     * @param context
     * @return
     */
    public static String getRootPath(Context context) {
        return ShareRefrenceUtil.get(context, "rootPath").toString();
    }
}
