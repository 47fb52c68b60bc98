/*
 * Opens the system share sheet for one local file, passing it as a FileProvider content URI with a
 * read grant.
 */
package com.n22.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 调用系统分享
 */
public class ShareUtils {

    private final Context context;

    public ShareUtils(Context context) {
        this.context = context;
    }

    /**
     * 以系统分享面板分享文件（经 FileProvider 授权读取）
     *
     * @param path 文件路径
     * @param name 文件名，作分享面板的标题
     * @param type 分享类型（1：文件）
     */
    public void ShareFile(String path, String name, int type) {
        // The authority is the package name, so the manifest's FileProvider must use that
        // authority.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(IntentOpenFile.getMimeType(name));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // name becomes the chooser title. The read grant set on the inner intent carries through
        // the chooser to the chosen app.
        Intent chooser = Intent.createChooser(intent, name);
        // NEW_TASK goes on the chooser itself, since that is the intent actually started, and
        // context may not be an Activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
