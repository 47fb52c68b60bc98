package com.n22.android.util;

import com.google.gson.Gson;

/**
 * JSON 转对象（Map 或 JavaBean，含嵌套对象和列表）
 */
public class JsonUtil {

    /**
     * @return 转换后的对象，JSON 格式错误时为 null
     */
    public static <T> T jsonToObject(String json, Class<T> clazz) {
        try {
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
