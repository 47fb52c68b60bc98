/*
 * Extracts zip archives into a folder after checking that no entry resolves outside it.
 */
package com.n22.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 压缩包工具
 */
public class ZipUtil {

    /**
     * 把 zipPath 的压缩包解压到 destFolder（不存在时创建，同名文件覆盖）
     *
     * @throws IOException 读写失败，或有条目的路径在 destFolder 之外（此时什么也不解压）
     */
    public static void commonUnZip(String destFolder, String zipPath, Context context) throws IOException {
        // The canonical form resolves ".." and symbolic links, so the containment check compares
        // real paths.
        File dest = new File(destFolder).getCanonicalFile();
        ZipFile zip = new ZipFile(zipPath);
        try {
            // Every entry is checked before anything is written, so a rejected archive leaves the
            // destination untouched.
            for (ZipEntry entry : Collections.list(zip.entries())) {
                // Example: with dest /data/h5, entry "../x.js" resolves to /data/x.js, which is
                // outside, so the archive is rejected. Path.startsWith compares whole name
                // elements, so /data/h5x is not counted as inside /data/h5.
                if (!new File(dest, entry.getName()).getCanonicalFile().toPath().startsWith(dest.toPath())) {
                    throw new IOException("zip entry outside " + destFolder + ": " + entry.getName());
                }
            }
            byte[] buffer = new byte[8192];
            for (ZipEntry entry : Collections.list(zip.entries())) {
                File file = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created because archives may omit directory entries or list
                // files before them.
                file.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                // FileOutputStream truncates an existing file, which is how same-named files get
                // overwritten.
                OutputStream out = new FileOutputStream(file);
                try {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
