/*
 * Serves app self-update for the web layer: reports the installed version, downloads a new APK,
 * checks it and hands it to the system installer. update shows a progress dialog, registers a
 * receiver that moves the bar on progress broadcasts, then downloads on a pool thread. The APK is
 * installed only if the download ends with "end" and its package name and signing set match the
 * installed app; the receiver is unregistered on every exit path. pBar and rootPath are set in
 * update and read later by the receiver, the worker thread and installationApk.
 */
package com.n22.android.plug;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.android.thread.SafeThread;
import com.android.thread.ThreadPool;
import com.n22.android.util.ApkUtil;
import com.n22.android.util.FileDownLoader;
import com.n22.android.util.JsonUtil;
import com.n22.android.util.Path;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class MAUpdate {

    /**
     * Replaced on each update call; the receiver and the worker thread both use the current one.
     */
    ProgressDialog pBar;
    int UPDATE_FULL_AMOUNT = 0;
    /**
     * Set in update; installationApk builds its paths from it, so it depends on update having run
     * first.
     */
    private String rootPath;
    static Context appContext;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the package-specific action is handled, matching the action registered in
            // update.
            if(action.equals(context.getPackageName()+"SYS_UPDATE")){

                int amount =intent.getExtras().getInt("progress");
                pBar.setProgress(amount);
            }
        }

    };


    public void getAppInfo(CallbackContext callbackContext, Context activity, String parString) {
        System.out.println(parString);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", "inApp");
            jsonObject.put("plat", "android");
            // The version comes from the package info of this app's own package name.
            jsonObject.put("version", ApkUtil.getInstalledPackageInfo(activity, activity.getPackageName()).versionName);

            callbackContext.success(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error("Unable"); // 获取版本信息失败
        }

    }
                
    public void downloadApk(CallbackContext callbackContext, Context activity, String parString) {
        appContext = activity.getApplicationContext();
        System.out.println(parString);
        Map<String, Object> map = JsonUtil.jsonToObject(parString,Map.class);
        // parString must be a JSON object with an "apkUrl" string; a missing key yields null,
        // which is passed on to update.
        String apkUrl = (String) map.get("apkUrl");
        System.out.println("=============== " + apkUrl);
        // The file name must stay "android.apk", because installationApk opens that path directly.
        update(apkUrl,"android.apk",UPDATE_FULL_AMOUNT,activity,callbackContext);

    }



    public void update(final String url,final String filename,int type,final Context activity,final CallbackContext callbackContext){
        pBar = new ProgressDialog(activity);
        rootPath= Path.getRootPath(activity);
        pBar.setTitle("正在下载");
        pBar.setMessage("请稍候...");
        pBar.setIndeterminate(false);
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // The maximum is left at its default, so the bar shows full until the first progress
        // broadcast arrives.
        pBar.setProgress(100);
        pBar.setCancelable(false);
        pBar.setCanceledOnTouchOutside(false);
        pBar.show();
        // Registered before the download starts so no progress broadcast is missed; the finally
        // block below is the matching unregister.
        registerBoradcastReceiver(activity,activity.getPackageName()+"SYS_UPDATE");
        ThreadPool.excute(new SafeThread(url) {
            @Override
            public void deal() {
                FileDownLoader fileDownLoader = new FileDownLoader();
                fileDownLoader.setContext(activity);
                try {
                    String endFlag = fileDownLoader.downloadFile(url,rootPath+"download/",filename);
                    // Both conditions must hold; a complete download whose signatures differ goes
                    // down the error branch like a failed one.
                    if(endFlag.equals("end") && isSignedLikeInstalled(activity, new File(rootPath+"download/"+filename))){
                        System.out.println("下载完成");
                        installationApk(activity);//安装程序
                        pBar.dismiss();
                    }else {
                        callbackContext.error("Unable");
                        System.out.println("下载程序异常");
                        pBar.dismiss();
                        ((Activity) activity).runOnUiThread(() -> Toast.makeText(activity,"下载程序异常",Toast.LENGTH_LONG).show());
                    }
                }catch (Exception e) {
                    callbackContext.error("Unable");
                    System.out.println("更新程序异常");
                    pBar.dismiss();
                    ((Activity) activity).runOnUiThread(() -> Toast.makeText(activity,"更新程序异常",Toast.LENGTH_LONG).show());
                    e.printStackTrace();
                } finally {
                    // Runs after success, failure and exceptions alike, so one update call
                    // registers and unregisters exactly once.
                    activity.unregisterReceiver(mBroadcastReceiver);
                }
            }
        });
    }
    /**
     * Rejects an archive that can't be parsed, carries no signatures or has another package name,
     * then compares signatures as sets, so order doesn't matter: installed {A} against archive {A,
     * B} is false, archive {B, A} against installed {A, B} is true.
     */
    private static boolean isSignedLikeInstalled(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    public void registerBoradcastReceiver(Context context,String msgAction) {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(msgAction);
        // 注册广播
        System.out.println("reg:");
        context.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    /**
     * exec starts the chmod processes without waiting for them, and their failures are only
     * printed; the pause below runs between starting them and launching the installer.
     */
    public void installationApk(Context context){
        Runtime runtime = Runtime.getRuntime();
        // 7.0 以下以 file:// 交给安装器：它只需能进入下载目录并读取安装包，私有目录的其余文件不放开，也不给写权限
        String[] command = {"chmod", "o+x", context.getFilesDir().getPath(), rootPath, rootPath+"download"};
        try{
            runtime.exec(command);
            runtime.exec(new String[]{"chmod", "o+r", rootPath+"download/android.apk"});
        }
        catch(IOException ioe){
            ioe.printStackTrace();
        }
        File apk = new File(rootPath+"download/android.apk");

        // Existence is only logged; the installer is launched either way.
        if(apk.exists()){
            System.out.println("存在文件");
        }

        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

            // From 7.0 on a content URI from FileProvider is used; the authority string must match
            // a provider declared for the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
                //参数1 上下文,参数2 Provider主机地址 和配置文件中保持一致,参数3  共享的文件
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
               Uri apkUri =
                        FileProvider.getUriForFile(context, "com.evletix.life.sfss", new File(rootPath+"download/android.apk"));
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                context.startActivity(intent);
            }else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(rootPath+"download/android.apk")), "application/vnd.android.package-archive");
                context.startActivity(intent);
            }

    }

}
