/*
 * Performs the same file operations as FileUtil, but on a remote server reached through Hessian
 * over HTTP at the HESSIAN_URLBASE_FILE base URL. Writes, removes, existence checks and access
 * grants go through a FileUtilInterface proxy that createUtil builds anew for each call. Reading
 * instead sends a hand-written Hessian request over its own HttpURLConnection, so the file content
 * in the reply can be streamed into the caller's output. The date directory for new writes still
 * comes from FileUtil.newHashPath, that is, from the local database clock.
 */
package com.evletix.intserv.basic.runtime.file;

import com.evletix.intserv.basic.remote.ISHessianProxyFactory;
import com.caucho.hessian.io.HessianInput;
import com.caucho.hessian.io.HessianOutput;
import com.evletix.intserv.basic.runtime.Property;
import com.evletix.intserv.basic.runtime.file.remote.FileUtilInterface;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * 远程文件工具类
 * 
 */
@NBSInstrumented
public class RFileUtil {

	private final static Log log = LogFactory.getLog(RFileUtil.class);

    /** 写文件 */
    public static String writeFile(InputStream in,  String fileName,
            String fileCate) throws Exception {
        String filePath = FileUtil.newHashPath(fileCate);
        writeFile(in, fileName, fileCate, filePath);
        return filePath;
    }
    
    public static void writeFile(InputStream in, String fileName,
            String fileCate, String filePath) throws Exception {
        log.info("write file:" + fileCate + "/" + filePath + fileName);
        FileUtilInterface util = createUtil();
        // The input stream is handed to the proxy as the last argument; this method does not close
        // it.
        util.writeFile(fileName, fileCate, filePath, in);
    }
    
    /** 读文件  */
    public static void readFile(OutputStream out, String fileName, String fileCate,
            String filePath) throws Exception {
        readFile(out, fileCate + "/" + filePath + fileName);
    }

    /**
     * Streams a remote file into out. The request is flushed before getInputStream so the whole
     * call is sent before the reply is read.
     */
    @SuppressWarnings("resource")
    public static void readFile(OutputStream out, String fullName) throws Exception {
        InputStream in = null;
        
        HttpURLConnection conn = null;
        OutputStream hos = null;
        HessianOutput hout = null;
        InputStream his = null;
        HessianInput hin = null;
        
        log.info("read file:" + fullName);
		try {
			conn = getConnection();
			hos = conn.getOutputStream();
			hout = new HessianOutput(hos);

			// Hessian call named "readFile" with the full name as its single argument.
			hout.call("readFile", new String[] { fullName });
			hos.flush();
			his = conn.getInputStream();
			hin = new HessianInput(his);
			// Three value replies are read and discarded before readInputStream. This sequence is
			// the reply layout this method expects, and reading a different number would leave
			// readInputStream at the wrong position.
			hin.readType();
			hin.completeValueReply();
			hin.readType();
			hin.completeValueReply();
			hin.readType();
			hin.completeValueReply();
			in = hin.readInputStream();

			// Same 15 KB copy loop as local reads; out is left open.
			FileUtil.rw(in, out);

		} finally {
			// If an earlier step failed, hin, hout or conn can still be null; the resulting
			// exceptions are caught and printed so the rest of the cleanup still runs.
			try {
				hin.close();
				hout.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			FileUtil.close(in, null);
			// Closes the raw HTTP streams beneath the Hessian wrappers before the connection is
			// dropped.
			FileUtil.close(his, hos);
			try {
				conn.disconnect();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
    }

    /** 删除文件  */
    public static boolean removeFile(String fileName, String fileCate, String filePath)
            throws Exception {
        FileUtilInterface util = createUtil();
        return util.removeFile(fileCate + "/" + filePath + fileName);
    }

    public static boolean removeFile(String fullName)
            throws Exception {
        FileUtilInterface util = createUtil();
        return util.removeFile(fullName);
    }

    /** 判断文件是否存在  */
    public static boolean existFile(String fullName)
            throws Exception {
        FileUtilInterface util = createUtil();
        return util.existFile(fullName);
    }
    
    /**
     * 授权文件访问
     * 
     * @param fileName
     * @param fileCate
     * @param filePath
     * @param authMode 授权方式
     * @param authDura 授权时长
     * @return
     */
    public static String grantFile(String fileName, String fileCate, String filePath, String authMode, String authDura,
    		int plantId, String userId) throws Exception {
        FileUtilInterface util = createUtil();
    	// showName and showType are passed as null; plantId and userId are forwarded unchanged,
    	// and the returned string is whatever the remote side produces.
    	return util.grantFile(fileName, fileCate, filePath, null, null, authMode, authDura, plantId, userId);
    }

    /**
     * 授权文件访问
     * 
     * @param fileName
     * @param fileCate
     * @param filePath
     * @param showName 显示时文件名
     * @param showType 显示时文件类型
     * @param authMode 授权方式
     * @param authDura 授权时长
     * @return
     */
    public static String grantFile(String fileName, String fileCate, String filePath, 
    		String showName, String showType, String authMode, String authDura,
    		int plantId, String userId) throws Exception {
        FileUtilInterface util = createUtil();
    	return util.grantFile(fileName, fileCate, filePath, showName, showType, authMode, authDura, plantId, userId);
    }

    /** 创建对应的对象 */
    private static FileUtilInterface createUtil() throws Exception {
        // The base URL is read on every call and the servlet class name is appended directly, so
        // the configured value must end with a path separator.
        String urlBase = Property.getProperty(0, "HESSIAN_URLBASE_FILE");
        ISHessianProxyFactory factory = new ISHessianProxyFactory();
        // Chunked transfer with 8192-byte chunks, the same size as the manual connection in
        // getConnection.
        factory.setChunkedSize(8192);
        return (FileUtilInterface)factory.create(FileUtilInterface.class,
                urlBase + "com.evletix.intserv.basic.runtime.file.remote.FileUtilServlet" );
    }

    /** 创建远程连接 */
    private static HttpURLConnection getConnection() throws Exception {
        String urlBase = Property.getProperty(0, "HESSIAN_URLBASE_FILE");
		URL url = new URL(urlBase + "com.evletix.intserv.basic.runtime.file.remote.FileUtilServlet" );
		HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation
				.openConnection(url.openConnection());
		// The content type marks the body as Hessian. Chunked streaming sends the request body
		// without buffering it whole, and setDoOutput allows a request body to be written.
		conn.setRequestProperty("content-type", "x-application/hessian");
		conn.setChunkedStreamingMode(8192);
		conn.setDoOutput(true);
		return conn;
    }

}
