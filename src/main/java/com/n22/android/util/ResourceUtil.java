/*
 * Static helpers over Android resources and windows. They cover string, raw, color and array
 * lookups through the application context, asset opening, dp and px conversion from display
 * density, status bar and screen sizes, and a see-through status bar. Nothing is cached, and each
 * call reads from the context it is given.
 */
package com.n22.android.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * 资源的工具类
 */
public class ResourceUtil {
    /**
     * 通过资源Id获得对应的String
     *
     * @param context
     * @param id
     * @return
     */
    public static String getString(Context context, int id) {
        return context.getApplicationContext().getResources().getString(id);
    }

    /**
     * 通过资源文件Id获得对应的输入流
     *
     * @param context
     * @param id
     * @return
     */
    public static InputStream getRaw(Context context, int id) {
        // The caller owns the returned stream and must close it.
        return context.getApplicationContext().getResources().openRawResource(id);
    }

    /**
     * Return the color value associated with a particular resource ID.
     *
     * @param context
     * @param id
     * @return
     */
    public static int getColor(Context context, int id) {
        return context.getApplicationContext().getResources().getColor(id);
    }

    /**
     * Return the Integer value associated with a particular resource ID.
     *
     * @param context
     * @param id
     * @return
     */
    public static int[] getIntegerArray(Context context, int id) {
        return context.getApplicationContext().getResources().getIntArray(id);
    }

    /**
     * Return the String value associated with a particular resource ID.
     *
     * @param context
     * @param id
     * @return
     */
    public static String[] getStringArray(Context context, int id) {
        return context.getApplicationContext().getResources().getStringArray(id);
    }

    public static InputStream getAssets(Context context, String name) {
        // Stays null when the asset cannot be opened, so callers must check for null and close any
        // stream they receive.
        InputStream in = null;
        try {
            in = context.getApplicationContext().getAssets().open(name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return in;
    }

    public static int dip2px(Context context, float dpValue) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 rounds to the nearest pixel. With density 2.75, 10 dp gives 27.5 + 0.5 =
            // 28 px.
            return (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if reading the density failed. In that case the value is truncated and
        // returned unscaled.
        return (int) dpValue;

    }

    public static int px2dip(Context context, float pxValue) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // The inverse conversion: with density 2.75, 28 px gives 10.18 + 0.5, truncated to 10
            // dp.
            return (int) (pxValue / scale + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) pxValue;

    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    public static int getStatusBarHight(Context mContext) {
        // Looks up the platform dimen by name. If it is absent the id is 0, and
        // getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        return mContext.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * 获取屏幕高度
     *
     * @return
     */
    public static int getWindowHight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕宽度
     *
     * @return
     */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void statusBarHide(Activity activity) {
        // On Lollipop and later, content is laid out behind the status bar and the bar is painted
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = activity.getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // This range covers KitKat only and does not overlap the branch above, so at most one
        // branch runs. Below KitKat nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
