/*
 * Provides the file operations of FileUtil against S3-compatible object storage. A file in
 * category fileCate lives in bucket bucketPrefix + fileCate under the key filePath + fileName, and
 * a full name "cate/key" is split at its first slash back into those two parts. The static block
 * builds one shared client and access list from properties; if that fails, s3 stays null. isS3
 * lets callers decide per category whether to use this class, and caches each answer in a shared
 * map.
 */
package com.evletix.intserv.basic.runtime.file;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AccessControlList;
import com.amazonaws.services.s3.model.CanonicalGrantee;
import com.amazonaws.services.s3.model.Permission;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.evletix.intserv.basic.runtime.Property;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * 
 * S3文件工具类
 * 
 */
public class S3FileUtil {

	private final static Log log = LogFactory.getLog(S3FileUtil.class);

	private static AmazonS3 s3 = null;

	private static String bucketPrefix = null;
	
	/**
	 * Comma-wrapped list of the categories stored in S3, taken from S3_FILECATES; null when that
	 * property is not set.
	 */
	private static String s3Filecates = null;
	
	/**
	 * Per-category cache of isS3 answers, guarded by isS3 being synchronized.
	 */
	private static HashMap<String, Boolean> s3FilecateMap = new HashMap<String, Boolean>();

	private static AccessControlList s3Acl = new AccessControlList();

	static {
		try {
			// 初始化S3
			String accessKey = Property.getProperty(0, "S3_ACCESS_KEY");
	        String secretKey = Property.getProperty(0, "S3_SECRET_KEY");
	        String endpoint = Property.getProperty(0, "S3_ENDPOINT");
	        bucketPrefix = Property.getProperty(0, "S3_BUCKET_PREFIX");
	        s3Filecates = Property.getProperty(0, "S3_FILECATES");
	        // A missing prefix becomes empty, so bucket names are just the category and never
	        // start with "null".
	        if (bucketPrefix == null) {
	        	bucketPrefix = "";
	        }
	        if (s3Filecates != null) {
	        	// Wrapping in commas lets isS3 match whole entries: "img,doc" becomes ",img,doc,",
	        	// so "doc" matches ",doc," but "do" does not.
	        	s3Filecates = "," + s3Filecates + ",";
	        }

	        // 基本设置
	        AWSCredentials credes = new BasicAWSCredentials(accessKey, secretKey);
			s3 = new AmazonS3Client(credes);
			s3.setEndpoint(endpoint);

			// ACL设置
			s3Acl.grantPermission(new CanonicalGrantee(accessKey), Permission.FullControl);
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e);
		}
	}

	/** 写文件 */
	public static String writeFile(InputStream in, String fileName,
			String fileCate) throws Exception {
		// The date directory still comes from the database through FileUtil.newHashPath.
		String filePath = FileUtil.newHashPath(fileCate);
		writeFile(in, fileName, fileCate, filePath);
		return filePath;
	}

	public static void writeFile(InputStream in, String fileName,
			String fileCate, String filePath) throws Exception {
		log.info("write file:" + fileCate + "/" + filePath + fileName);

		// 上传S3
		String bucketName = bucketPrefix + fileCate;
		String objectName = filePath + fileName;
		// A FileInputStream is uploaded directly; any other stream is first spooled to a local
		// file.
		if (in instanceof FileInputStream) {
			PutObjectRequest object = new PutObjectRequest(bucketName,
					objectName, in, null);
			object.withAccessControlList(s3Acl);
			s3.putObject(object);
			
		} else { // 如果流不是文件时，先存到磁盘上再上传
			try {
				// The temporary copy is fileName + ".tmp" in the same category and date directory
				// under the FileUtil root, and it is reopened as a file stream for the upload.
				FileUtil.writeFile(in, fileName + ".tmp", fileCate, filePath);
				InputStream in2 = FileUtil.readFile(fileCate + "/" + filePath + fileName + ".tmp");
				
				PutObjectRequest object = new PutObjectRequest(bucketName,
					objectName, in2, null);
				object.withAccessControlList(s3Acl);
				s3.putObject(object);
			} finally {
				// 删除磁盘文件
				FileUtil.removeFile(fileName + ".tmp", fileCate, filePath);
			}
		}

	}

	/** 读文件 */
	public static void readFile(OutputStream out, String fileName,
			String fileCate, String filePath) throws IOException {
		readFile(out, fileCate + "/" + filePath + fileName);
	}

	/**
	 * Streams the object's content into out, closing the S3 stream but leaving out open.
	 */
	@SuppressWarnings("resource")
	public static void readFile(OutputStream out, String fullName)
			throws IOException {
		InputStream in = readFile(fullName);
		try {
			FileUtil.rw(in, out);
		} finally {
			FileUtil.close(in, null);
		}
	}
	
	public static InputStream readFile(String fullName)
	        throws IOException {
        log.info("read file:" + fullName);

        // Example: "img/a/b.png" gives bucket bucketPrefix + "img" and key "a/b.png".
        String bucketName = bucketPrefix + getBucketName(fullName);
        String objectName = getObjectName(fullName);
        S3Object object = s3.getObject(bucketName, objectName);
        // The returned stream keeps the object open; the caller must close it.
        return object.getObjectContent();
    }

	public static S3Object readS3Object(String fullName)
        throws IOException {
        log.info("read object:" + fullName);

        String bucketName = bucketPrefix + getBucketName(fullName);
        String objectName = getObjectName(fullName);
        // Returns the whole S3Object so callers also get its metadata; its content stream must
        // still be closed by the caller.
        return s3.getObject(bucketName, objectName);
    }


	/** 删除文件 */
	public static boolean removeFile(String fileName, String fileCate,
			String filePath) {
		log.info("remove file:" + fileCate + "/" + filePath + fileName);

		String bucketName = bucketPrefix + fileCate;
		String objectName = filePath + fileName;

		// Deletion happens only when the object exists; true is returned either way, so the result
		// never reports a failure.
		if (s3.doesObjectExist(bucketName, objectName)) {
			s3.deleteObject(bucketName, objectName);
		}
		return true;
	}

	public static boolean removeFile(String fullName) {
		log.info("remove file:" + fullName);

		String bucketName = bucketPrefix + getBucketName(fullName);
		String objectName = getObjectName(fullName);

		if (s3.doesObjectExist(bucketName, objectName)) {
			s3.deleteObject(bucketName, objectName);
		}
		return true;
	}

	/** 判断文件是否存在 */
	public static boolean existFile(String fullName) {
		log.info("check file:" + fullName);

		String bucketName = bucketPrefix + getBucketName(fullName);
		String objectName = getObjectName(fullName);
		
		return s3.doesObjectExist(bucketName, objectName);
	}


	/** 是否是S3 */
	public static synchronized boolean isS3(String fileCate){
		// A cached result is reused. Otherwise the comma-wrapped list is searched once and the
		// answer is stored, including false for unlisted categories and for every category when
		// S3_FILECATES is unset.
		Boolean result = s3FilecateMap.get(fileCate);
		if (result == null) {
			if (s3Filecates != null && s3Filecates.contains("," + fileCate + ",")) {
				result = true;
			} else {
				result = false;
			}
			s3FilecateMap.put(fileCate, result);
		}
		
		return result;
	}
	
	/** BucketName 取得 */
	private static String getBucketName(String fullName) {
		String s;
		if (fullName != null && !"".equals(fullName)) {
			int pos = fullName.indexOf("/");
			// The bucket part is everything before the first slash; null or empty input yields
			// null.
			s = fullName.substring(0, pos);
		} else {
			s = null;
		}
		return s;
	}

	/** ObjectName 取得 */
	private static String getObjectName(String fullName) {
		String s;
		if (fullName != null && !"".equals(fullName)) {
			int pos = fullName.indexOf("/");
			// The key is everything after the first slash, so any later slashes stay in the key.
			s = fullName.substring(pos + 1);
		} else {
			s = null;
		}
		return s;
	}

}
