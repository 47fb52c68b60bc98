/*
 * Builds view intents for local files, shared through FileProvider and typed by file extension.
 * getMimeType is package-visible and is also used for share intents.
 */
package com.n22.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用其他应用打开文件
 */
public class IntentOpenFile {

    /**
     * @return 以文件扩展名对应的 MIME 类型查看文件的 Intent（经 FileProvider 授权读取）
     */
    public static Intent openFile(String filePath, Context context) {
        File file = new File(filePath);
        // The authority is the package name, so a FileProvider must be declared under that
        // authority. Otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows starting the intent from a non-activity context. The read grant lets the
        // receiving app open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, getMimeType(file.getName()));
        return intent;
    }

    /**
     * 扩展名对应的 MIME 类型，未知时为通配类型
     */
    static String getMimeType(String name) {
        String type = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return type == null ? "*/*" : type;
    }
}
