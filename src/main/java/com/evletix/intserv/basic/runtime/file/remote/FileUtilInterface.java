package com.evletix.intserv.basic.runtime.file.remote;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Remote file operations: grantFile and writeFile take the file's name, category and path, the
 * others its full name, fileCate/filePath+fileName.
 */
public interface FileUtilInterface {

	String grantFile(String fileName, String fileCate, String filePath,
			String showName, String showType, String authMode, String authDura,
			int plantId, String userId);

	void writeFile(String fileName, String fileCate, String filePath,
			InputStream in) throws Exception;

	InputStream readFile(String fileName) throws IOException;

	boolean removeFile(String fileName) throws FileNotFoundException;

	boolean existFile(String fileName) throws FileNotFoundException;

}
