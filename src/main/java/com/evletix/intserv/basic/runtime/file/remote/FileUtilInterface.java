package com.evletix.intserv.basic.runtime.file.remote;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Remote file operations, each addressed by fileName; validDays in grantFile counts whole days.
 */
public interface FileUtilInterface {

	String grantFile(String fileName, String appCode, String bizCode,
			String fileType, String fileKind, String ownerId, String ownerName,
			int validDays, String remark);

	void writeFile(String fileName, String clientIp, String fileKind,
			InputStream iStream) throws Exception;

	InputStream readFile(String fileName) throws IOException;

	boolean removeFile(String fileName) throws FileNotFoundException;

	boolean existFile(String fileName) throws FileNotFoundException;

}
