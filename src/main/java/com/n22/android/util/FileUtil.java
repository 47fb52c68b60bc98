/*
 * Static file helpers: recursive emptying of a folder and Base64 encoding of a whole file.
 */
package com.n22.android.util;

import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 删除目录中的全部文件和子目录（目录本身保留）
     */
    public static void deleteAllFiles(File root) {
        File[] files = root.listFiles();
        // listFiles returns null when root is not a directory or can't be read, and then nothing
        // is deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are removed first because File.delete fails on a directory that is not
                // empty.
                deleteAllFiles(file);
            }
            file.delete();
        }
    }

    /**
     * 文件内容转为 Base64 字符串
     */
    public static String encodeBase64File(File file) throws IOException {
        // The whole file is held in memory. readFully throws EOFException if the file is shorter
        // than its length was when the buffer was sized.
        byte[] buffer = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(buffer);
        } finally {
            in.close();
        }
        // NO_WRAP gives one line with no inserted line breaks.
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }
}
