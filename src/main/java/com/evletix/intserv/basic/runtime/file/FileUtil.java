/*
 * Stores, reads, deletes and checks files on local disk under a root directory read from the
 * FILE_PATH_ROOT property. Callers address a file as fileCate + "/" + filePath + fileName, where
 * filePath is normally the date directory from newHashPath and so ends in "/". Every public path
 * operation first passes its relative name through resolve, which refuses names that normalize to
 * somewhere outside the root. rw does the byte copying in both directions, and close shuts streams
 * while only logging any failure.
 */
package com.evletix.intserv.basic.runtime.file;

import com.evletix.intserv.basic.runtime.Property;
import com.evletix.intserv.basic.runtime.db.DBUtil;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 
 * 文件工具类
 * 
 */
public class FileUtil {
    
	/**
	 * LOG 日志
	 */
	private static final Log log = LogFactory.getLog(FileUtil.class);

    /**
     * PATH_ROOT 文件根路径
     */
    private static String PATH_ROOT = null;

    static {
        // If the property lookup throws, PATH_ROOT stays null, and new File(null, name) then
        // treats each name as relative to the working directory.
        try {
            // 设置文件根路径
            PATH_ROOT = Property.getProperty(0, "FILE_PATH_ROOT", "none");
        } catch (Exception e) {
            log.error(e);
        }
    }
	
    /** 写文件 */
    public static String writeFile(InputStream in, String fileName,
            String fileCate) throws Exception {
        // Picks the date directory, writes into it, and returns it so the caller can store it and
        // later rebuild the full name.
        String filePath = newHashPath(fileCate);
        writeFile(in, fileName, fileCate, filePath);
        return filePath;
    }
    
    public static void writeFile(InputStream in, String fileName,
            String fileCate, String filePath) throws Exception {
        // Directories are created first because FileOutputStream cannot create missing parent
        // folders. filePath is joined to fileName with no separator, so it must end with "/".
        mkdirs(fileCate + "/" + filePath);
        File file = resolve(fileCate + "/" + filePath + fileName);
        OutputStream out = new FileOutputStream(file);
        log.info("write file:" + fileCate + "/" + filePath + fileName);
        try {
            rw(in, out);
        } finally {
            // Only the output stream is closed here; the caller keeps ownership of in.
            close(null, out);
        }
    }

    /** 读文件  */
    public static void readFile(OutputStream out, String fileName, String fileCate,
            String filePath) throws IOException {
        readFile(out, fileCate + "/" + filePath + fileName);
    }

    /**
     * Copies a stored file into out and closes the file stream, leaving out open for the caller.
     */
    public static void readFile(OutputStream out, String fullName) throws IOException {
        File file = resolve(fullName);
        InputStream in = new FileInputStream(file);
        log.info("read file:" + fullName);
        try {
            rw(in, out);
        } finally {
            close(in, null);
        }
    }
    
    /**
     * Returns the opened stream without reading it; the caller must close it.
     */
    public static InputStream readFile(String fullName) throws IOException {
        File file = resolve(fullName);
        InputStream in = new FileInputStream(file);
        log.info("read file:" + fullName);
        return in;
    }

    /** 删除文件  */
    public static boolean removeFile(String fileName, String fileCate, String filePath)
            throws FileNotFoundException {
        return removeFile(fileCate + "/" + filePath + fileName);
    }

    public static boolean removeFile(String fullName)
            throws FileNotFoundException {
        File file = resolve(fullName);
        log.info("remove file:" + fullName);
        // A missing name or a directory counts as already removed and returns true; otherwise the
        // result is whether the delete succeeded.
        return (file.exists() && file.isFile()) ? file.delete() : true;
    }
        
    /** 判断文件是否存在  */
    public static boolean existFile(String fullName)
            throws FileNotFoundException {
        File file = resolve(fullName);
        log.info("check file:" + fullName);
        return (file.exists() && file.isFile());
    }

    /**
     * <pre>
     * 获取文件存放路径（取数据库当前日期）
     * 路径格式：年/月/日/
     * 
     * fileCate 	文件类型代码
     * </pre>
     * @param fileCate
     * @return
     */
    public static String newHashPath(String fileCate) throws Exception {
        // Stays empty if the query returns no row, so writes would then land directly under
        // fileCate.
        String path = "";
        
        Connection conn = null;
        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            conn = DBUtil.getConnection();
            // Oracle-style query on the database clock, giving year, month and day segments with a
            // trailing slash, so every server that shares the database uses one date.
            pst = conn.prepareStatement("select to_char(sysdate,'YYYY/MM/DD/') from dual");
            rs = pst.executeQuery();
            if (rs.next()) {
                path = rs.getString(1);
            }
        } finally {
            // Result set, statement and connection are released even when the query throws.
            DBUtil.close(rs, pst, conn);
        }
        
        return path;
    }

    /** 创建路径 */
    public static void mkdirs(String filePath) throws Exception {
        File path = resolve(filePath);
        // A name that exists as a plain file also reaches mkdirs, which then fails and raises the
        // exception.
        if (!path.exists() || !path.isDirectory()) {
            if (!path.mkdirs())
                throw new Exception("cannot make dirs:" + filePath);
        }
    }

    /** 取得根路径下的文件 */
    private static File resolve(String name) throws FileNotFoundException {
        File file = new File(PATH_ROOT, name);
        try {
            // Resolving "." under the root and normalizing gives the root itself as the comparison
            // base. Example: name "img/../../etc/x" normalizes to a path beside the root, fails
            // startsWith, and ends in FileNotFoundException.
            Path base = new File(PATH_ROOT, ".").toPath().toAbsolutePath().normalize();
            Path target = file.toPath().toAbsolutePath().normalize();
            if (target.startsWith(base)) {
                return file;
            }
        } catch (RuntimeException e) {
            log.error(e);
        }
        throw new FileNotFoundException("invalid path:" + name);
    }

    /** 关闭 */
    public static void close(InputStream in, OutputStream out) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
                log.error(e);
            }
        }
        if (out != null) {
            try {
                out.close();
            } catch (Exception e) {
                log.error(e);
            }
        }
    }

    /** 文件读写 */
    public static void rw(InputStream in, OutputStream out) 
        throws IOException {
        // accu counts the bytes written since the last flush.
        int accu = 0;
        byte[] buff = new byte[15 * 1024];
        int size;
        // The loop ends when read returns -1. Example with 20 KB of input read as 15360 then 5120
        // bytes: the first chunk reaches the 15 KB threshold and flushes, and the second leaves
        // accu at 5120 for the final flush. Neither stream is closed here.
        while ((size = in.read(buff)) > 0) {
            out.write(buff, 0, size);
            accu += size;
            if (accu >= 15 * 1024) {
                out.flush();
                accu = 0;
            }
        }
        if (accu > 0) {
            out.flush();
        }
    }

}
