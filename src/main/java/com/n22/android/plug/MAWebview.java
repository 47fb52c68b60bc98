/*
 * Opens in-app web screens for the web layer: starting WebPlanActivity with user data, or sending
 * broadcasts that ask for the web view to be shown with data or hidden. The callback of the latest
 * queryEntryCheckKey call is kept in a public static field for code outside these methods; no
 * method here completes it.
 */
package com.n22.android.plug;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.n22.android.WebPlanActivity;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class MAWebview {


    public static CallbackContext mcallbackContext;

    /**
     * @Title: queryEntryCheckKey
     * @Description 携带用户信息打开 WebPlanActivity
     */
    public void queryEntryCheckKey(CallbackContext callbackContext, Context activity, String parString) {
        try {
            mcallbackContext = callbackContext;
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(parString);
            // Both keys must be present as strings; a JSONException is only printed and the
            // activity isn't started.
            String userID = jsonObject.getString("userId");
            String userType = jsonObject.getString("userType");
            Intent intent = new Intent();
            intent.putExtra("userID", userID);
            // userType must be a decimal integer string; the NumberFormatException from a bad
            // value isn't caught by the JSONException handler.
            intent.putExtra("userType", Integer.parseInt(userType));
            intent.setClass(activity, WebPlanActivity.class);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 跳转H5页面 并传值
     *
     * @param callbackContext
     * @param parString
     */

    public void goToVueWebView(CallbackContext callbackContext, Context activity, String parString) {

        Intent intent = new Intent("com_evletix_life_sfss_GOTO_VUEWEBVIEW");
        // The raw parameter string is forwarded unparsed.
        intent.putExtra("data", parString);
        activity.sendBroadcast(intent);


    }

    //隐藏网页视图
    public void hideVueWebView(CallbackContext callbackContext, Context activity, String parString) {

        //延迟发送隐藏网页视图的广播
        Handler handler = new Handler();      //0.8秒后执行Runnable中的run()
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent("com_evletix_life_sfss_HIDE_VUEWEBVIEW");
                activity.sendBroadcast(intent);
            }

        }, 800);
    }


}
