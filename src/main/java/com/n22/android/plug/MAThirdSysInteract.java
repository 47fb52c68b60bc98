/*
 * Checks whether certain companion apps are installed and launches them, opens an install page in
 * the browser, and opens WeChat through its SDK. openExamSysApp and openOrCallBack follow the same
 * path. isAvilible asks PackageManager for the package, and startElseApp starts its launch intent.
 * The reply is a JSON object whose canOpenExamSysApp is "Y" or "N". openThirdApp maps a "type"
 * code from "0" to "3" to a fixed package and reports bad input through callbackContext.error. The
 * other methods reply only through success, or not at all.
 */
package com.n22.android.plug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.n22.android.util.PropertyUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方系统交互
 */
@NBSInstrumented
public class MAThirdSysInteract {
    /**
     * 判断手机是否安装指定app
     * @param callbackContext
     * @param mContext
     * @param parString
     */
    public void openExamSysApp(CallbackContext callbackContext, Context mContext, String parString) {
        Activity mActivity = (Activity) mContext;
        try {
            // The same fixed package that openThirdApp opens for type "0".
            String packageName = "com.kuaixun100.pxwkt";

            JSONObject jsonObject = new JSONObject();

            // The other app is launched before the reply is sent, so the callback fires after
            // startActivity has been called.
            if (isAvilible(mActivity, packageName)) {
                jsonObject.put("canOpenExamSysApp", "Y");
                //需要进行打开跳转
                startElseApp(mActivity, packageName);
            } else {
                jsonObject.put("canOpenExamSysApp", "N");
            }

            callbackContext.success(jsonObject);
        } catch (JSONException e) {
            // On a JSON error no reply is sent.
            e.printStackTrace();

        }
    }


    /**
     * 跳转到下载页面安装应用
     * @param callbackContext
     * @param mContext
     * @param parString
     */
    public void openViewInstallApp(CallbackContext callbackContext, Context mContext, String parString) {
        Activity mActivity = (Activity) mContext;
        // parString is ignored and callbackContext never receives a reply.
        installApp(mActivity);

    }

    /**
     * 打开参数中的url 暂未使用
     * @param callbackContext
     * @param mContext
     * @param Parstring
     */
    private void openUrl(CallbackContext callbackContext, Context mContext, String Parstring) {
        try {
            // Parstring must be JSON with a "url" key; a parse error is only printed and nothing
            // is opened.
            Uri uri = Uri.parse(NBSJSONObjectInstrumentation.init(Parstring).getString("url"));
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(it);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 判断手机是否存在对应的包名程序实现
     * @param context 上下文
     * @param packageName 包名
     * @return true 存在 false 不存在
     */
    private boolean isAvilible(Context context, String packageName) {
        boolean isInstalled = false;
        try {
            // Flag 0 only asks whether the package exists; NameNotFoundException means it is not
            // installed or not visible to this app.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName,  0);
            Log.d("isAvilible", "isAvilible: " + applicationInfo.toString());
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * 跳转到指定应用
     * @param activity
     * @param packageName 要跳转的应用的包名
     */
    private void startElseApp(Activity activity, String packageName) {
        // getLaunchIntentForPackage can return null for a package with no launcher entry, in which
        // case startActivity throws.
        Intent i = activity.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        activity.startActivity(i);

    }

    /**
     * 跳转到指定地址完成应用的安装
     *
     * @param activity
     */
    private void installApp(Activity activity) {

        // A fixed install page opened by whichever app handles ACTION_VIEW for web links.
        Uri uri = Uri.parse("http://training.example/appapi/course_web/appcourse/appshare#/");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(it);

    }

    /**
     * 在客户端打开微信
     * @param callbackContext 回调
     * @param mContext 上下文
     * @param parString 传过来的参数
     */
    public void openWeiXin(CallbackContext callbackContext, Context mContext, String parString) {
        // The app id comes from the "weichat_AppKey" entry in the app's properties.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, PropertyUtil.getProperties(mContext).getProperty("weichat_AppKey"));
        boolean isSuc = api.isWXAppInstalled();
        if (isSuc){
            // When the app is installed it is only opened; the callback is answered only when the
            // app is missing.
            api.openWXApp();
        }else {
            callbackContext.success("您还没有安装微信，请前往应用商店进行下载");
        }
    }

    /**
     * 打开第三方应用
     * @param callbackContext 回调
     * @param mContext 上下文
     * @param parString {"type":"0"~"3"} 要打开的应用，"0"=》考试系统
     */
    public void openThirdApp(CallbackContext callbackContext, Context mContext, String parString) {
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(parString);
            // optString returns "" for a missing key, so the empty check covers both a missing and
            // an empty type.
            String type = jsonObject.optString("type");
            if (type == null || TextUtils.isEmpty(type)){
                callbackContext.error("参数错误");
                return;
            }
            // {"type":"2"} picks the third package; any other value, such as "4" or " 1", gets the
            // parameter-error reply.
            switch (type){
                case "0":
                    //考试系统
                    openOrCallBack(mContext, callbackContext, "com.kuaixun100.pxwkt");
                    break;
                case "1":
                    openOrCallBack(mContext, callbackContext, "com.evletix.life.tpbb");
                    break;
                case "2":
                    openOrCallBack(mContext, callbackContext, "com.evletix.intserv.coverage.personinsu");
                    break;
                case "3":
                    openOrCallBack(mContext, callbackContext, "com.yuntu.taipinghuihui");
                    break;
                default:
                    callbackContext.error("参数错误");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Invalid JSON gets the same parameter-error reply as a bad type.
            callbackContext.error("参数错误");
        }
    }

    //判断是否安装应用，已安装则打开，并回调结果
    private void openOrCallBack(Context mContext, CallbackContext callbackContext, String packageName) throws JSONException {
        // The reply key is canOpenExamSysApp for every package, so callers read the same key
        // whatever type they asked for.
        JSONObject jsonObject = new JSONObject();

        if (isAvilible(mContext, packageName)) {
            jsonObject.put("canOpenExamSysApp", "Y");
            //需要进行打开跳转
            startElseApp((Activity) mContext, packageName);
        } else {
            jsonObject.put("canOpenExamSysApp", "N");
        }

        callbackContext.success(jsonObject);
    }
}
