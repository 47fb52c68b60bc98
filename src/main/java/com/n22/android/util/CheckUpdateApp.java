/*
 * Checks a remote service for a newer app build or H5 resource bundle and, when one is offered,
 * downloads and applies it. requestUpdate posts the current app and resource versions, parses the
 * reply into versionInfo and registers the progress receiver. It then picks either an APK path
 * from a second service or an H5 zip path and hands it to update. update downloads into the
 * download folder under the root path, then launches the APK installer or unzips the bundle into
 * www and records the new resource version. The receiver shows and advances the dialog built by
 * checkDialog, and the finishing and error branches unregister it.
 */
package com.n22.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evletix.life.sfss.R;
import com.evletix.mobile.basic.ResultBO;
import com.n22.android.po.VersionInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CheckUpdateApp {
    private static final String TAG = "CheckUpdateApp";

    /**
     * Default version-check endpoint; requestUpdate replaces it with update_check_url from the
     * properties file when that key is set.
     */
    private String APP_UPDATE_URL = "https://update-server.example/getVersionInfo.do"; // 请求检查版本的url
    /**
     * Prefix joined with the resource URL from the version reply to form the H5 zip download
     * address.
     */
    private String BaseH5Url = "https://update-server.example/";

    /**
     * Last parsed version reply; update reads it to store the new H5 version code, and the
     * receiver only moves the dialog once it is set.
     */
    private VersionInfo versionInfo;

    /**
     * Endpoint passed to HessianUtil.isCheckVersion to fetch the list of APK download entries.
     */
    private String appUrl = "https://mall-server.example/mobile/servlet/com.evletix.intserv.mservice.auth.login.MLoginServiceImpl"; //总入口

    /**
     * Created on the UI thread by checkDialog and null until then, so it is null-checked before
     * dismissing.
     */
    private ProgressDialog dialog;
    /**
     * Times the view_order 1 path was chosen on this instance; once it reaches that entry's num,
     * the view_order 2 path is used instead.
     */
    private int mUpdateAppNum_1 = 0;
    /**
     * Incremented each time the fallback path is chosen; updateAppUrl compares it against num.
     */
    private int mUpdateAppNum_2 = 0;
    private String LocalH5Version;

    /**
     * 请求更新版本信息
     *
     * @throws JSONException
     * @throws IOException
     */
    public void requestUpdate(final Context mContext) throws JSONException, IOException {

        // Must be set first, since both the preH5Vcode fallback below and installApk read it.
        LocalH5Version = mContext.getString(R.string.LocalH5Version);
        // 服务地址取自 appconfig.properties，未设置时用上面的地址
        Properties settings = PropertyUtil.getProperties(mContext);
        // getProperty with a default keeps the field's current value when a key is absent.
        APP_UPDATE_URL = settings.getProperty("update_check_url", APP_UPDATE_URL);
        BaseH5Url = settings.getProperty("update_h5_base_url", BaseH5Url);
        appUrl = settings.getProperty("update_version_service_url", appUrl);

        // Body is nested as {"opt": {version, ios, android, preAppVcode, preH5Vcode}}, with ios
        // "0" and android "1" marking the platform.
        HashMap<String, Object> fulDose = new HashMap<>();
        HashMap<String, Object> map = new HashMap<>();
        //当前客户端app版本
        fulDose.put("version", ApkUtil.getAppVersionName(mContext));
        fulDose.put("ios", "0");
        fulDose.put("android", "1");
        fulDose.put("preAppVcode", ApkUtil.getAppVersionName(mContext));
        // A previously applied H5 update wins over the bundled version; installApk removes this
        // key, so after an app upgrade the bundled version is reported again.
        if (ShareRefrenceUtil.get(mContext, "H5VersionStr") != null) {
            //第一次更新了的资源版本
            fulDose.put("preH5Vcode", ShareRefrenceUtil.get(mContext, "H5VersionStr").toString());
        } else {
            //当前客户端资源版本
            fulDose.put("preH5Vcode", LocalH5Version);
        }
        map.put("opt", fulDose);
        // The post blocks the calling thread, while checkDialog and the failure toast hop to the
        // UI thread through runOnUiThread.
        versionInfo = JsonUtil.jsonToObject(HttpUrl.doPost(APP_UPDATE_URL, map), VersionInfo.class);
        // Registered before branching so download progress reaches the dialog; the branch that
        // downloads nothing unregisters it straight away.
        registerBoradcastReceiver(mContext);

        // A null reply gives -1 and no offered update gives 0, and both land in the final else.
        if (isUpdateDownLoader(versionInfo) == 1) {
            //App更新下载
            ResultBO resultBO = HessianUtil.isCheckVersion(appUrl);
            //App更新bol
            List lstObj = (List) resultBO.getResultObj();
            JSONArray jsonArray = new JSONArray(lstObj);
            String download_path_1 = null;
            String download_path_2 = null;
            JSONObject appUpdateObj = null;
            JSONObject appUpdateObj_1 = null;
            // When several entries share a view_order, the last one in the array wins.
            for (int i = 0; i < jsonArray.length(); i++) {
                appUpdateObj = jsonArray.getJSONObject(i);
                if (appUpdateObj.optString("view_order").equals("1")) {
                    download_path_1 = appUpdateObj.optString("download_path");
                    appUpdateObj_1 = appUpdateObj;
                }
                if (appUpdateObj.optString("view_order").equals("2")) {
                    download_path_2 = appUpdateObj.optString("download_path");
                }
            }
            Log.e(TAG, "run: " + mUpdateAppNum_1);
            String download_path = null;
            // Example: entry 1 has num "2", so the first two calls on this instance take
            // download_path_1 and raise the counter to 2, and the third falls back to
            // download_path_2. A non-numeric num makes parseInt throw NumberFormatException.
            if (download_path_1 != null && !TextUtils.isEmpty(download_path_1) && (mUpdateAppNum_1 < Integer.parseInt(appUpdateObj_1.optString("num")))) {
                download_path = download_path_1;
                mUpdateAppNum_1++;
            } else {
                download_path = download_path_2;
                mUpdateAppNum_2++;
            }
            // The fallback stays null when no entry has view_order 2, which ends the check with an
            // IOException.
            if (download_path == null) {
                // 没有可用的下载地址：检查失败，由调用方提示重试
                mContext.unregisterReceiver(mBroadcastReceiver);
                throw new IOException("无可用的App下载地址");
            } else {
                checkDialog(mContext);
                // Type 0 selects the install branch in update.
                update(mContext, download_path, "android.apk", 0);
            }

        } else if (isUpdateDownLoader(versionInfo) == 2) {
            //H5更新下载
            checkDialog(mContext);
            // Only the first data element is read; its resource URL is appended to BaseH5Url and
            // the file saved as H5.zip.
            update(mContext, BaseH5Url + versionInfo.getOpt().getData().get(0).getH5VersionInfo().getResourceUrl(), "H5.zip", 1);
        } else {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * 更新资源
     *
     * @param apkUrl   资源下载地址
     * @param apkName  资源文件名
     * @param type     0-更新App; 1-更新H5资源
     */
    private void update(Context mContext, String apkUrl, String apkName, int type) throws IOException {

        FileDownLoader apkLoader = new FileDownLoader();
        apkLoader.setContext(mContext);
        try {
            // Saves to <root>/download/<apkName>; any returned status other than "end" is treated
            // as a failure.
            String downloadStatus = apkLoader.downloadFile(apkUrl, Path.getRootPath(mContext) + "download/", apkName);
            if (downloadStatus.equals("end")) {
                Log.d(TAG, "下载完成");
                if (type == 0) {
                    installApk(mContext);
                    mContext.unregisterReceiver(mBroadcastReceiver);
                } else if (type == 1) {
                    // On success the new version code is saved, IsFirstUpdate set, the download
                    // folder emptied and an ISRELOAD broadcast sent for listeners to reload
                    // content.
                    if (systemUpdate(mContext)) {
                        if (dialog != null)
                            dialog.dismiss();
                        ShareRefrenceUtil.save(mContext, "H5VersionStr", versionInfo.getOpt().getData().get(0).getH5VersionInfo().getH5versionCode());
                        ShareRefrenceUtil.save(mContext, "IsFirstUpdate", true);
                        FileUtil.deleteAllFiles(new File(Path.getRootPath(mContext) + "download"));
                        mContext.sendBroadcast(new Intent("com_evletix_life_sfss_ISRELOAD"));
                        mContext.unregisterReceiver(mBroadcastReceiver);
                    } else {
                        ((Activity) mContext).runOnUiThread(() -> Toast.makeText(mContext, "解压缩失败，请稍候重试", Toast.LENGTH_LONG).show());
                        FileUtil.deleteAllFiles(new File(Path.getRootPath(mContext) + "download"));
                        mContext.unregisterReceiver(mBroadcastReceiver);
                    }
                }
            } else {
                throw new IOException("下载程序异常: " + apkUrl);
            }
        } catch (Exception e) {
            // Everything caught, including the IOException thrown above, leaves as an IOException,
            // with other exceptions wrapped, so callers handle one type.
            Log.d(TAG, "下载程序异常" + e);
            // 下载或解压失败：关闭进度框、注销广播，并告知调用方
            if (dialog != null)
                dialog.dismiss();
            mContext.unregisterReceiver(mBroadcastReceiver);
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    /**
     * Unzips download/H5.zip into www under the root path; any exception is printed and reported
     * as false rather than thrown.
     */
    private boolean systemUpdate(Context mContext) {
        try {
            ZipUtil.commonUnZip(Path.getRootPath(mContext) + "www/",
                    Path.getRootPath(mContext) + "download/H5.zip", mContext);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Builds but does not show a horizontal, non-cancelable dialog; the receiver shows it when
     * progress broadcasts arrive.
     */
    private void checkDialog(final Context mContext) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new ProgressDialog(mContext, R.style.MyDialog);
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.setMessage("正在为您更新中,请稍后……");
                dialog.setCancelable(false);
            }
        });
    }
    //上线url列表，时间段内，生效次数内url
    private JSONObject updateAppUrl(JSONArray jsonArray) throws JSONException {
        Log.d(TAG, "run: "+jsonArray.toString());
        JSONObject appUpdateObj = null;
        // Returns the first entry whose hour window strictly contains the current hour and whose
        // counter is below num, any view_order other than "1" using the second counter. Example:
        // at 14:00, min_time 8, max_time 20, view_order 1, num 3 qualifies while mUpdateAppNum_1 <
        // 3. With no match the last entry is returned, or null for an empty array.
        Calendar date = Calendar.getInstance();
        int mHour = date.get(Calendar.HOUR_OF_DAY);
        for (int i = 0; i < jsonArray.length(); i++) {
            appUpdateObj = jsonArray.getJSONObject(i);
            if (mHour > Integer.parseInt(appUpdateObj.optString("min_time"))
                    && mHour < Integer.parseInt(appUpdateObj.optString("max_time"))) {
                if (appUpdateObj.optString("view_order").equals("1")){
                    if (mUpdateAppNum_1 < Integer.parseInt(appUpdateObj.optString("num"))){
                        return appUpdateObj;
                    }
                }else {
                    if (mUpdateAppNum_2 < Integer.parseInt(appUpdateObj.optString("num"))){
                        return appUpdateObj;
                    }
                }
            }
        }
        return appUpdateObj;
    }

    /**
     * @return 1-更新App; 2-更新H5资源; 0-无需更新; -1-无版本信息
     */
    private int isUpdateDownLoader(VersionInfo versionInfo) {
        // Only the first data element is checked, and an app update takes precedence over an H5
        // update.
        if (versionInfo != null) {
            if (versionInfo.getOpt().getData().get(0).isAppUpdate()) {
                return 1;
            } else if (versionInfo.getOpt().getData().get(0).isH5Update()) {
                return 2;
            }
            return 0;
        }
        return -1;
    }

    /**
     * 安装程序
     */
    private void installApk(Context mContext) {
        ShareRefrenceUtil.save(mContext, "H5VersionStr", LocalH5Version);
        // From Android 7.0 a file URI cannot be handed to another app, so a FileProvider content
        // URI with a read grant is used; its authority is the package name, which must match the
        // provider declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent install_intent = new Intent(Intent.ACTION_VIEW);
            Uri pathUri = FileProvider.getUriForFile(mContext, ApkUtil.getCurrentPackageName(mContext),
                    new File(Path.getRootPath(mContext) + "download/android.apk"));
            install_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install_intent.setDataAndType(pathUri, "application/vnd.android.package-archive");
            mContext.startActivity(install_intent);
        } else {
            // Older releases accept the plain file URI.
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setDataAndType(Uri.fromFile(new File(Path.getRootPath(mContext) + "download/android.apk")),
                    "application/vnd.android.package-archive");
            mContext.startActivity(installIntent);
        }
        // Unzipped resources under www are deleted and the stored version removed, so a later
        // requestUpdate reports LocalH5Version as preH5Vcode.
        FileUtil.deleteAllFiles(new File(Path.getRootPath(mContext) + "www"));
        ShareRefrenceUtil.remove(mContext, "H5VersionStr");
    }

    // 下载进度广播
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            assert action != null;
            // The action is the package name plus SYS_UPDATE, matching registerBoradcastReceiver's
            // filter; a missing progress extra reads as 0.
            if (action.equals(context.getPackageName() + "SYS_UPDATE")) {
                int progress = intent.getIntExtra("progress", 0);
                if (versionInfo != null && dialog != null) {
                    dialog.setProgress(progress);
                    // Each broadcast sets the bar and shows the dialog, so the first progress
                    // update is what makes it visible.
                    dialog.show();
                }
            }
        }
    };

    /**
     * 注册广播
     */
    public void registerBoradcastReceiver(Context mContext) {
        // Release goes through mContext.unregisterReceiver, which throws IllegalArgumentException
        // for a receiver not currently registered, so registration and release must stay paired.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(mContext.getPackageName() + "SYS_UPDATE");
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

}
