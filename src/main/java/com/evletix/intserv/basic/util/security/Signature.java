package com.evletix.intserv.basic.util.security;

import java.security.MessageDigest;

/**
 * 数据摘要签名
 */
public class Signature {

	/**
	 * The lower-case hex digest of data, e.g. algorithm "SHA" (SHA-1).
	 */
	public static String digest(String algorithm, byte[] data) throws Exception {
		return Converter.bytesToHexString(MessageDigest.getInstance(algorithm).digest(data));
	}
}
