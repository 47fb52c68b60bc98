/*
 * Static helpers that read the current app's ApplicationInfo and PackageInfo through the
 * PackageManager.
 */
package com.n22.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class ApkUtil {

    public static boolean isDebugMode(Context context) {
        // FLAG_DEBUGGABLE is set for a build marked debuggable, so this is true for debug builds
        // and false for release builds.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getInstalledPackageInfo(context, context.getPackageName());
        // Returns null instead of throwing when the package info can't be read.
        return info == null ? null : info.versionName;
    }

    public static String getCurrentPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * @return 已安装应用的包信息，未安装时为 null
     */
    public static PackageInfo getInstalledPackageInfo(Context context, String packageName) {
        try {
            // Flags 0 asks for the basic PackageInfo only, which already includes versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is the PackageManager's signal that no such package is
            // installed.
            return null;
        }
    }
}
