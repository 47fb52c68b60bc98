/*
 * Downloads a remote file into a folder on external storage and then hands it to another app for
 * viewing. The preview entry parses JSON, takes the extension from "filePath" and calls update
 * with a time-based local name. update shows a loading dialog and downloads on a pool thread. On
 * success it sets the file's permissions, opens the file on the UI thread and broadcasts a media
 * scan. The loadingDialog field is shared: update creates and shows it, and openFile or the
 * failure paths dismiss it.
 */
package com.n22.android.plug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.android.thread.SafeThread;
import com.android.thread.ThreadPool;
import com.n22.android.util.FileDownLoader;
import com.n22.android.util.IntentOpenFile;
import com.n22.android.util.JsonUtil;
import com.n22.android.util.LoadingDialog;
import com.n22.android.util.Path;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.cordova.CallbackContext;

public class MAPreviewFileView{
    /**
     * Created and shown by update and dismissed by openFile or a failed download; it stays null
     * until update has run once.
     */
    private LoadingDialog loadingDialog;
    private void preViewFileViewWithDic(CallbackContext callbackContext, Context mContext, String parString) {
        System.out.println(parString);
        // Expects a JSON object with a "filePath" string; if the key is absent, the get calls on
        // the next line return null and throw.
        Map<String,String> dic = JsonUtil.jsonToObject(parString, Map.class);
        String end = dic.get("filePath").substring(dic.get("filePath").lastIndexOf(".")+1,dic.get("filePath").length()).toLowerCase();
        // The local name is the current millisecond time plus the extension, e.g. "123456789.pdf",
        // so repeated previews of one URL are saved under different names unless they fall in the
        // same millisecond.
        update(dic.get("filePath"),System.currentTimeMillis()+"."+end, mContext);
    }
    public void openFile(Context context, String pathLoad) {
        // The dialog is dismissed before the existence check, so it closes even when the file
        // turns out to be missing.
        if(loadingDialog!=null){
            loadingDialog.dismiss ();
        }
        File f=new File (pathLoad);
        // A missing file only produces a "file not found" toast; nothing is thrown to the caller.
        if(!f.exists ()){
            System.out.println ("文件不存在");
            Toast.makeText(context, "文件不存在", Toast.LENGTH_LONG).show();
        }else {
            try {
                // IntentOpenFile builds the intent for this path; if no installed app can handle
                // it, startActivity throws and the catch shows a toast asking the user to install
                // a suitable app.
                context.startActivity(IntentOpenFile.openFile(pathLoad,context));
                Log.d ("99999", "openFile: "+pathLoad);
            }catch (Exception e){
                System.out.println (e);
                System.out.println ("请先安装可以打开文件的软件");
                Toast.makeText(context, "请先安装可以打开文件的软件", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Works asynchronously and returns null at once; the outcome shows only as the opened file or
     * a toast. context must be an Activity.
     */
    String update(String url,String filename,Context context){
        loadingDialog=new LoadingDialog.Builder(context)
                .setText("下载中...")
                .bulide();
        loadingDialog.show();
        // The cast throws ClassCastException for a non-Activity context; the activity is needed to
        // post UI work back from the pool thread.
        final Activity   activity=(Activity)context;
        ThreadPool.excute(new SafeThread(url){
            @Override
            public void deal() {
                FileDownLoader downLoader=new FileDownLoader() ;
                downLoader.setContext (context);
                try {
                    // Saves into the "taiping" folder under the external storage root; only a
                    // returned status of "end" counts as success, and any other string is treated
                    // as a failure.
                    String stats=downLoader.downloadFile(url, Environment.getExternalStorageDirectory().getAbsolutePath()+"/taiping/",filename);
                    if(stats.equals ("end")){
                        System.out.println ("下载完成");
                        Runtime runtime = Runtime.getRuntime();
                        // 打开时经 FileProvider 授权读取：只让下载的文件本身可读，不放开私有目录
                        String[] command= {"chmod", "644", Environment.getExternalStorageDirectory().getAbsolutePath()+"/taiping/"+filename};
                        try {
                            // exec starts chmod without waiting for it to finish; an IOException
                            // here is only printed, and the file is still opened afterwards.
                            runtime.exec(command);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Opening must run on the UI thread; openFile also dismisses the loading
                        // dialog on this path.
                        activity.runOnUiThread(() -> openFile(context,Environment.getExternalStorageDirectory().getAbsolutePath()+"/taiping/"+filename));

                        // The media-scan broadcast lets apps that index external storage see the
                        // new file; it is sent right after the open is posted, not after the open
                        // finishes.
                        Intent intent = new Intent (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile( new File (Environment.getExternalStorageDirectory().getAbsolutePath()+"/taiping/"+filename));
                        intent.setData(uri);
                        context.sendBroadcast(intent);
                    }else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "下载程序异常", Toast.LENGTH_LONG).show();
                                loadingDialog.dismiss ();
                            }
                        });
                    }

                } catch (Exception e) {
                    // Any exception from the download lands here, including a NullPointerException
                    // from a null status, and it is reported like a non-"end" status.
                    System.out.println ("下载程序异常");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "下载程序异常", Toast.LENGTH_LONG).show();
                            loadingDialog.dismiss ();
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
        return null;
    }
    /**
     * Creates an empty file in the download folder under the app root path only when it does not
     * exist yet, then sets mode 644; an existing file is left as it is. Errors from creation or
     * chmod are printed and swallowed.
     */
    private void toApplyfor(Context context,String name) {
        File file = new File(Path.getRootPath(context) +"download/"+name );
        if (!file.exists()) {
            try {
                file.createNewFile();
                Runtime runtime = Runtime.getRuntime();
                String[] command= {"chmod", "644", file.getPath()};
                try {
                    runtime.exec(command);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
                System.out.println ("已存在");
        }
    }
}
