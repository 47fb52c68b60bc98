/*
 * Saves, reads and deletes string entries in the private "HData" SharedPreferences for Cordova
 * calls; keys and values arrive as JSON arrays. Each storage method first calls
 * initSharedPreferences, which refreshes the preferences and editor fields that the rest of the
 * method uses. Writes reply with the strings "success" or "error", and reads reply with a JSON
 * object. IsFirstUpdate instead reads and clears a one-time flag through ShareRefrenceUtil.
 */
package com.n22.android.plug;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.n22.android.util.ShareRefrenceUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需要进行数据存储的插件实现类
 */
@NBSInstrumented
public class MAStoreData {


    /**
     * Both fields are reassigned by initSharedPreferences at the start of each storage method, so
     * the editor never carries edits over from an earlier call.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * 获取 SharedPreferences 实例
     * @param context
     */
    private void initSharedPreferences(Context context) {
        // MODE_PRIVATE keeps the "HData" file readable only by this app.
        preferences = context.getSharedPreferences("HData", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }


    /**
     * 批量保存数据
     * @param callbackContext
     * @param mContext
     * @param parString 需要保存的数组 [{"mKey":value1,"mValue":value2},{"mKey":value1,"mValue":value2}]
     *     mKey 数据的key值
     *     mValue 数据的value值
     */
    public void storeObjectFromLocal(CallbackContext callbackContext, Context mContext, String parString) {
        try {
            initSharedPreferences(mContext);
            Log.d("MAStoreData","保存收到的parString"+parString);
            // parString must be a JSON array of objects with mKey and mValue; getString turns
            // numbers into text, so {"mKey":"a","mValue":5} stores "5".
            JSONArray tempsArray = NBSJSONArrayInstrumentation.init(parString);
            JSONObject tempsObject = null;
            for (int i = 0; i < tempsArray.length(); i++) {
                tempsObject = tempsArray.getJSONObject(i);
                // If a key appears twice in one batch, the later value wins, because the editor
                // keeps the last put.
                editor.putString(tempsObject.getString("mKey"), tempsObject.getString("mValue"));
            }
            // commit writes synchronously; a parse error on any element skips the commit, so none
            // of that batch is saved.
            if (editor.commit()) {
                callbackContext.success("success");
                // tempsObject is the last element written, or null for an empty array, which still
                // commits and reports success.
                Log.d("MAStoreData","保存成功"+tempsObject);
            } else {
                Log.d("MAStoreData","保存失败");
                callbackContext.success("error");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("MAStoreData","保存失败");
            callbackContext.success("error");
        }
    }

    /**
     * 批量获取对应key的数据
     * @param callbackContext
     * @param mContext
     * @param parString key数组 ["status_id","status_name"]
     */
    public void getObjectFromLocal(CallbackContext callbackContext, Context mContext, String parString) {
        try {
            initSharedPreferences(mContext);
            Log.d("MAStoreData","获取收到的parString"+parString);
            JSONArray tempsArray = NBSJSONArrayInstrumentation.init(parString);
            JSONObject tempsObject = new JSONObject();
            for (int i = 0; i < tempsArray.length(); i++) {
                String skey = tempsArray.getString(i);
                // A key with no stored value maps to null, which org.json treats as removal: for
                // ["a","b"] with only "a" stored, the reply is {"a":value}.
                tempsObject.put(skey, preferences.getString(skey, null));
            }
            callbackContext.success(tempsObject);
            Log.d("MAStoreData","获取成功"+tempsObject);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("MAStoreData","获取失败");
            callbackContext.success("error");
        }
    }

    /**
     * 批量删除数据 要删除的key的数组 ["status_id","loginInfo"]
     * @param callbackContext
     * @param mContext
     * @param parString
     */
    public void removeObjectFromLocal(CallbackContext callbackContext, Context mContext, String parString) {
        try {
            initSharedPreferences(mContext);
            JSONArray tempsArray = NBSJSONArrayInstrumentation.init(parString);
            for (int i = 0; i < tempsArray.length(); i++) {
                String skey = tempsArray.getString(i);
                // Removing a key that is not stored has no effect and does not cause an error
                // reply.
                editor.remove(skey);
            }
            if (editor.commit()) {
                callbackContext.success("success");
                Log.d("MAStoreData","删除成功");
            } else {
                Log.d("MAStoreData","删除失败");
                callbackContext.success("error");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("MAStoreData","删除失败");
            callbackContext.success("error");
        }
    }

    /**
     * 删除所有的数据
     * @param callbackContext
     * @param mContext
     * @param parString 未使用
     */
    public void removeObjectFromLocalAll(CallbackContext callbackContext, Context mContext, String parString) {
        try {
            initSharedPreferences(mContext);
            // Clears every key in "HData"; the reply is "success" whatever commit returns.
            editor.clear();
            editor.commit();
            callbackContext.success("success");
            Log.d("MAStoreData","删除全部成功");
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception here no reply is sent to callbackContext.
            Log.d("MAStoreData","删除全部失败");
        }
    }
    //第一次启动后，告诉第一次启动，就要更新版本
    /**
     * @param callbackContext
     * @param mContext
     * @param parString
     */
    public void IsFirstUpdate(CallbackContext callbackContext, Context mContext, String parString) {
        // Only a stored Boolean TRUE counts; a missing value or any other type gives false.
        boolean isold = Boolean.TRUE.equals(ShareRefrenceUtil.get(mContext, "IsFirstUpdate"));
        Log.d("MAStoreData", isold + "");
        if (isold) {
            // Replies 1 once and then stores false, so later calls reply 0 until something sets
            // the flag to true again.
            callbackContext.success(1);
            ShareRefrenceUtil.save(mContext,"IsFirstUpdate",false);
        } else {
            callbackContext.success(0);
        }
    }
}
