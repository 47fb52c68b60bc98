package com.evletix.intserv.basic.util;

import com.evletix.intserv.basic.runtime.Property;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 文件工具
 */
public class FileTools
{
	/**
	 * The whole file as text; a relative name is taken from the configuration folder, a null
	 * charset means UTF-8.
	 */
	public static String toString(String fileName, String charset) throws IOException
	{
		File file = new File(fileName);
		if (!file.isAbsolute())
		{
			file = new File("/" + Property.getRootPath(), fileName);
		}
		return new String(Files.readAllBytes(file.toPath()), charset == null ? "UTF-8" : charset);
	}
}
