/*
 * Streams one HTTP resource to a file and broadcasts percentage progress while doing so.
 * setContext must be called before downloadFile for any broadcast to go out; without a context the
 * download runs silently. The string result tells the caller whether the server sent the file.
 */
package com.n22.android.util;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：下载到指定目录，并以广播（包名 + "SYS_UPDATE"，extra "progress" 为百分比）通知进度
 */
public class FileDownLoader {

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * @param url    下载地址
     * @param folder 保存目录（以 "/" 结尾），不存在时创建
     * @param name   保存的文件名
     * @return 下载完成时为 "end"，服务器未返回文件时为 "error"
     */
    public String downloadFile(String url, String folder, String name) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A non-200 reply returns "error" before any folder or file is created; the outer
            // finally still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "error";
            }
            new File(folder).mkdirs();
            // getContentLength is -1 when the server sends no length. Progress then stays 0 until
            // the final 100.
            long total = connection.getContentLength();
            long done = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[8192];
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(new File(folder, name));
            try {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // The long arithmetic keeps done*100 from overflowing on large files. For
                    // example, with total 200000, the first 8192-byte read gives 819200/200000 =
                    // 4.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // A broadcast goes out only when the whole percentage changes, so a download
                    // sends about 101 broadcasts at most.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        sendProgress(progress);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // Sent after the streams close, so 100 is reported even when the length was unknown.
            // It may repeat a 100 already sent in the loop.
            sendProgress(100);
            return "end";
        } finally {
            connection.disconnect();
        }
    }

    private void sendProgress(int progress) {
        if (context != null) {
            Intent intent = new Intent(context.getPackageName() + "SYS_UPDATE");
            // setPackage limits delivery to this app's own receivers.
            intent.setPackage(context.getPackageName());
            intent.putExtra("progress", progress);
            context.sendBroadcast(intent);
        }
    }
}
