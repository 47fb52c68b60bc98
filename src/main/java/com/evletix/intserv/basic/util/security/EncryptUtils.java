/*
 * Hashes a password with SHA-256 through MsgDigest, giving 64 hex characters.
 */
package com.evletix.intserv.basic.util.security;

/**
 * 用户类别109的单向密码编码: SHA-256 摘要的小写十六进制串.
 */
public class EncryptUtils {

	public static String encrypt(String password) throws Exception {
		return MsgDigest.encrypt(password, "SHA-256");
	}
}
