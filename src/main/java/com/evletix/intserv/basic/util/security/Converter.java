/*
 * Converts bytes to lower-case hex and back, and objects to hex through Java serialization; the
 * reverse path decodes hex to bytes and reads one object under an optional ObjectInputFilter.
 */
package com.evletix.intserv.basic.util.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 字节、十六进制串与对象(Java序列化)之间的转换
 */
public class Converter {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String bytesToHexString(byte[] bytes) {
		StringBuilder buff = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The shift sign-extends negative bytes, so the mask is needed: byte -1 yields 15 for
			// both digits, giving "ff".
			buff.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
		}
		return buff.toString();
	}

	public static byte[] hexStringToByte(String hex) {
		// An odd trailing digit is ignored; a pair that is not hex throws NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	public static String objectToHexString(Object obj) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bos);
		out.writeObject(obj);
		// Closing flushes the buffered data into bos, so it must come before toByteArray.
		out.close();
		return bytesToHexString(bos.toByteArray());
	}

	/** filter: 只读出其允许的类型，null 时不过滤 */
	public static Object hexStringToObject(String hex, ObjectInputFilter filter) throws IOException, ClassNotFoundException {
		return bytesToObject(hexStringToByte(hex), filter);
	}

	public static Object bytesToObject(byte[] bytes) throws IOException, ClassNotFoundException {
		return bytesToObject(bytes, null);
	}

	public static Object bytesToObject(byte[] bytes, ObjectInputFilter filter) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			// Must happen before readObject; the JDK rejects a filter that is set after reading
			// has started.
			if (filter != null) in.setObjectInputFilter(filter);
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
