/*
 * Hashes a string's UTF-8 bytes with a named JDK digest algorithm.
 */
package com.evletix.intserv.basic.util.security;

import java.security.MessageDigest;

/**
 * 摘要加密算法: 结果为小写十六进制串
 */
public class MsgDigest {

	public static String encrypt(String message, String algorithm) throws Exception {
		MessageDigest md = MessageDigest.getInstance(algorithm);
		// An unknown algorithm name throws NoSuchAlgorithmException; a null message throws
		// NullPointerException.
		return Converter.bytesToHexString(md.digest(message.getBytes("UTF-8")));
	}

	public static String MD5encrypt(String message) throws Exception {
		return encrypt(message, "MD5");
	}
}
