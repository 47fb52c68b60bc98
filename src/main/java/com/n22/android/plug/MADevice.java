/*
 * Bridges web-page calls to the host app. Most methods send a broadcast with a fixed action string
 * for other app components to handle. showThirdAppUrl starts WebPlanActivity. Two methods download
 * a file on ThreadPool, then save it to the gallery or share it. Only getTimeOutStatus,
 * getStatusHeight and savePictureToPhotoLibrary answer the callback, and JSON parse errors
 * elsewhere are only printed.
 */
package com.n22.android.plug;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.android.thread.SafeThread;
import com.android.thread.ThreadPool;
import com.n22.android.WebPlanActivity;
import com.n22.android.po.IsTimeOut;
import com.n22.android.util.FileDownLoader;
import com.n22.android.util.ResourceUtil;
import com.n22.android.util.ShareUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class MADevice {

    /**
     * Used as the action of the intent built in showThirdAppUrl; setClass there also names the
     * target class explicitly.
     */
    public static String USERAPI = "com.evletix.life.sfss.USERAPI";

    /**
     * Fire-and-forget broadcast, with no reply to the callback.
     */
    public void showBavigationBar(CallbackContext callbackContext, Context context, String parString) {
        Intent mIntent = new Intent("com_evletix_life_sfss_SHOW_BAR");
        mIntent.putExtra("SHOW_BAR", "SHOW_BAR");
        context.sendBroadcast(mIntent);
    }

    /**
     * Missing fields are passed on as empty strings, because optString is used throughout.
     */
    public void showThirdAppUrl(CallbackContext callbackContext, Context context, String parString) {
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(parString);
            Intent intent = new Intent(USERAPI);
            intent.putExtra("title", obj.optString("title"));
            intent.putExtra("userId", obj.optString("userId"));
            intent.putExtra("user", obj.optString("user"));
            intent.putExtra("name", obj.optString("name"));
            intent.putExtra("userType", obj.optString("userType"));
            intent.putExtra("productId", obj.optString("productId"));
            intent.putExtra("ShellChanell", obj.optString("ShellChanell"));
            intent.putExtra("token", obj.optString("token"));
            intent.setClass(context, WebPlanActivity.class);
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showShortcutWithThirdSysUrl(CallbackContext callbackContext, Context context, String parString) {

        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(parString);
            // The JSON field thirdSysUrl travels under the extra name urlData.
            Intent intent = new Intent("com_evletix_life_sfss_SHOW_BAR2");
            intent.putExtra("title", obj.optString("title"));
            intent.putExtra("urlData", obj.optString("thirdSysUrl"));
            context.sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void backTpLife(CallbackContext callbackContext, Context context, String parString) {
        Intent mIntent = new Intent("com_evletix_life_sfss_BACK_TPLIFE");
        mIntent.putExtra("BACK_TPLIFE", "BACK_TPLIFE");
        context.sendBroadcast(mIntent);
    }

    public void goBackPrePage(CallbackContext callbackContext, Context context, String parString) {
        Intent intBack = new Intent("com_evletix_life_sfss_GO_BACK");
        context.sendBroadcast(intBack);
        Log.d(CordovaActivity.TAG, "onReceive:send back");
    }

    public void clearOthersHistory(CallbackContext callbackContext, Context context, String parString) {

        Intent intBack = new Intent("com_evletix_life_sfss_CLEAR_HISTORY");
        context.sendBroadcast(intBack);
    }

    /**
     * The mapping is inverted: "0" means IsTimeOut.isTimeOut is true, and "1" means it is false.
     */
    public void getTimeOutStatus(CallbackContext callbackContext, Context context, String parString) {
        if (IsTimeOut.isTimeOut) {
            callbackContext.success("0");
            Log.d(CordovaActivity.TAG, "getTimeOutStatus: 0");
        } else {
            callbackContext.success("1");
            Log.d(CordovaActivity.TAG, "getTimeOutStatus: 1");
        }
    }

    public void goHomePageLocal(CallbackContext callbackContext, Context context, String parString) {
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(parString);
            // getString makes routerUrl required; when it is absent, nothing is broadcast and only
            // the stack trace is printed.
            String data = obj.getString("routerUrl");
            Intent intent = new Intent("com_evletix_life_sfss_GOBACK_HOMELOCAL");
            intent.putExtra("routerUrl", data);
            context.sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Downloads pictureUrl on ThreadPool into the taiping folder of external storage, then makes
     * the file readable and asks the media scanner to index it. Every path inside the worker
     * answers the callback, but a JSON error before the worker starts does not.
     */
    public void savePictureToPhotoLibrary(final CallbackContext callbackContext, final Context context, String parString) {

        final String dataUrl;
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(parString);
            dataUrl = obj.optString("pictureUrl");
            ThreadPool.excute(new SafeThread() {
                @Override
                public void deal() {
                    FileDownLoader downLoader = new FileDownLoader();
                    downLoader.setContext(context);
                    try {

                        // A timestamp of 1700 ms, for example, yields "taiping_1700.jpg", so
                        // repeated saves do not overwrite each other.
                        String name = "taiping_" + System.currentTimeMillis() + ".jpg";
                        String status = downLoader.downloadFile(dataUrl, Environment.getExternalStorageDirectory().getAbsolutePath() + "/taiping/",
                                name);
                        // Only the status "end" counts as success. A null status throws here and
                        // is caught below as a failure.
                        if (status.equals("end")) {
                            System.out.println("下载完成");

                            Runtime runtime = Runtime.getRuntime();

                            // Only the saved picture itself is made readable; the private files folder keeps its rights.
                            String[] chmod = {"chmod", "644", Environment.getExternalStorageDirectory().getAbsolutePath() + "/taiping/" + name};

                            try {
                                // exec starts the chmod process and does not wait for it to
                                // finish.
                                runtime.exec(chmod);
                            } catch (IOException e) {
                                e.printStackTrace();
                                callbackContext.success("保存失败");
                            }
                            callbackContext.success("保存成功");
                            // Asks the media scanner to index the saved picture so it shows up
                            // in the gallery.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/taiping/" + name));
                            intent.setData(uri);
                            // The scan broadcast uses the same path the download was written to.
                            context.sendBroadcast(intent);

                        } else {
                            System.out.println("下载程序异常1");
                            callbackContext.success("保存失败");
                        }

                    } catch (Exception e) {
                        System.out.println("下载程序异常");
                        callbackContext.success("保存失败");
                        e.printStackTrace();
                    }
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 隐藏StatusBar
    public void hideStatus(CallbackContext callbackContext, Context context, String parString) {
        // The action sent is SHOW_STATUSBAR, whatever the method name says, and what it does is up
        // to the receiver.
        Intent mIntent = new Intent("SHOW_STATUSBAR");
        mIntent.putExtra("SHOW_STATUSBAR", "SHOW_STATUSBAR");
        context.sendBroadcast(mIntent);
    }

    // 显示出StatusBar
    public void appearStatus(CallbackContext callbackContext, Context context, String parString) {
        // The action sent is HIDE_STATUSBAR.
        Intent mIntent = new Intent("HIDE_STATUSBAR");
        mIntent.putExtra("HIDE_STATUSBAR", "HIDE_STATUSBAR");
        context.sendBroadcast(mIntent);
    }

    public void showBar(CallbackContext callbackContext, Context context, String parString) {
        // Sends ADD_STATUSBAR, the counterpart of CANCEL_STATUSBAR in hideBar.
        Intent mIntent = new Intent("ADD_STATUSBAR");
        mIntent.putExtra("ADD_STATUSBAR", "ADD_STATUSBAR");
        context.sendBroadcast(mIntent);
    }

    public void hideBar(CallbackContext callbackContext, Context context, String parString) {
        Intent mIntent = new Intent("CANCEL_STATUSBAR");
        mIntent.putExtra("CANCEL_STATUSBAR", "CANCEL_STATUSBAR");
        context.sendBroadcast(mIntent);
    }

    // 获取本手机StatusBar高度
    public void getStatusHeight(CallbackContext callbackContext, Context context, String parString) {
        // The pixel height from ResourceUtil is converted to dp, and the result is returned as an
        // int.
        int value = ResourceUtil.px2dip(context, ResourceUtil.getStatusBarHight(context));
        callbackContext.success(value);
    }

    /**
     * Downloads url into the taiping folder under the given name and hands the file to ShareUtils.
     * The callback is never answered, whether the download succeeds or fails.
     */
    public void shareFile(final CallbackContext callbackContext, final Context context, String parString) {
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(parString);
            final String URL = obj.optString("url");
            final String Name = obj.optString("name");
            ThreadPool.excute(new SafeThread() {

                @Override
                public void deal() {
                    FileDownLoader downLoader = new FileDownLoader();
                    downLoader.setContext(context);
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/taiping/";
                    try {
                        // Stops before downloading when the name resolves outside the folder; for
                        // example "../x.pdf" or an empty name is rejected, while "a.pdf" passes.
                        if (!isInsideFolder(path, Name)) {
                            return;
                        }
                        String status = downLoader.downloadFile(URL, path, Name);
                        if (status.equals("end")) {
                            File downLoadFile = new File(path + Name);

                            // The share starts only if the download status is "end" and the file
                            // is present on disk.
                            if (downLoadFile.exists()) {
                                ShareUtils shareUtils = new ShareUtils(context);
                                shareUtils.ShareFile(downLoadFile.getAbsolutePath(), Name, 1);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. Appending the
     * separator keeps a sibling such as "/sdcard/taipingX" from passing as being inside
     * "/sdcard/taiping", and it also rejects the folder itself.
     */
    private static boolean isInsideFolder(String folder, String name) throws IOException {
        File base = new File(folder).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        return target.getPath().startsWith(base.getPath() + File.separator);
    }
}
