/*
 * Loads appconfig.properties from the app assets into a new Properties object. If opening or
 * reading fails, the error is printed and the empty or partly filled object is returned. The
 * stream is closed in every case by try-with-resources.
 */
package com.n22.android.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 配置文件的加载
 */
public class PropertyUtil {
    public static Properties getProperties(Context context) {
        Properties props = new Properties();
        try (InputStream in = context.getAssets().open("appconfig.properties")) {
            props.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return props;
    }
}
