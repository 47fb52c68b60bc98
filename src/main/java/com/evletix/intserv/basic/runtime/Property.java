package com.evletix.intserv.basic.runtime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

/**
 * Reads intserv.properties and other bundles from the configuration folder: the folder named by
 * the system property "intserv.config.dir", else the root of the class path. Each read loads
 * the file again, so edits take effect at once.
 */
public class Property {

	/**
	 * The configuration folder, with no leading slash (MQConfigServlet prefixes one).
	 */
	public static String getRootPath() throws IOException {
		String dir = System.getProperty("intserv.config.dir");
		if (dir == null || "".equals(dir)) {
			URL url = Property.class.getClassLoader().getResource("intserv.properties");
			if (url == null) {
				throw new IOException("intserv.properties not found on the class path");
			}
			dir = new File(url.getPath()).getParent();
		}
		dir = new File(dir).getAbsolutePath().replace('\\', '/');
		while (dir.startsWith("/")) {
			dir = dir.substring(1);
		}
		return dir;
	}

	/**
	 * @param sys the system number; 0, intserv.properties, is the only one
	 */
	public static String getProperty(int sys, String key) throws IOException {
		return getProperty("intserv", key);
	}

	public static String getProperty(int sys, String key, String dflt) throws IOException {
		String value = getProperty(sys, key);
		return value == null ? dflt : value;
	}

	public static String getProperty(String bundleName, String key) throws IOException {
		return load(bundleName).getProperty(key);
	}

	private static Properties load(String bundleName) throws IOException {
		Properties props = new Properties();
		InputStream in = new FileInputStream("/" + getRootPath() + "/" + bundleName + ".properties");
		try {
			props.load(new InputStreamReader(in, "UTF-8"));
		} finally {
			in.close();
		}
		return props;
	}
}
