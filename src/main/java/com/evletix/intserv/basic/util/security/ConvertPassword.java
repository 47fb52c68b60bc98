/*
 * Turns a password into its stored form using a method chosen by the user category, delegating to
 * digest and cipher helpers in the same package. digestPassword takes the category as a string and
 * applies the double MD5 of "101" only when a staff id is present. firstEncrypt takes it as an
 * int, uses "101" without that check, and adds category 120, which RSA-encrypts with a public key
 * loaded once when the class is initialized. Any unmatched category falls back to a single MD5.
 */
package com.evletix.intserv.basic.util.security;

import com.evletix.intserv.basic.runtime.Property;
import com.evletix.intserv.basic.util.Tools;

import java.security.interfaces.RSAPublicKey;

import org.apache.commons.codec.binary.Base64;

public class ConvertPassword {
	
	/**
	 * Loaded from the Base64 property RSA_PUBLIC_KEY_120; if loading throws, the stack trace is
	 * printed and the field stays null.
	 */
	private static RSAPublicKey publicKey120 = null;
	static {
		try {
			String publicKey ="";
			publicKey = Property.getProperty(0, "RSA_PUBLIC_KEY_120");
			byte[] bytes = Base64.decodeBase64(publicKey);
			publicKey120 = (RSAPublicKey) Converter.bytesToObject(bytes);
		} catch(Exception e) {
			e.printStackTrace();

		}
	}
	
	public static String digestPassword(String password, String userCate, String rawStaffId) throws Exception {
		
		String convertPassword;
		
		// A "101" user whose staff id is empty or the text "null" fails this test, matches no
		// later branch and gets a single MD5.
		if("101".equals(userCate) && !"".equals(Tools.toString(rawStaffId)) && !"null".equals(rawStaffId))
			convertPassword = DoubleMsgDigest.DoubleMD5encrypt(password);
		else if("104".equals(userCate)||"110".equals(userCate)) {
			// getBytes() uses the platform default charset, so the digest of a non-ASCII password
			// depends on the server's encoding.
			convertPassword = Signature.digest("SHA", password.getBytes());
		} else if("107".equals(userCate))
			convertPassword = MsgSalt.encryptWithMD5Salt(password);
		else if("108".equals(userCate))
			convertPassword = MsgDigest.MD5encrypt(MsgDigest.MD5encrypt(password).substring(0, 24));
		else if ("109".equals(userCate)) {
			convertPassword = EncryptUtils.encrypt(password);
		} else {
			convertPassword = MsgDigest.MD5encrypt(password);
		}
		
		return convertPassword;
	}

	public static String firstEncrypt(int userCate, String password) throws Exception{
		String encPassword;

		// 用户类别为101时，用户密码为二次加密
		if (userCate == 101)
			encPassword = DoubleMsgDigest.DoubleMD5encrypt(password);
		else if(userCate == 104 || userCate == 110) {
			encPassword = Signature.digest("SHA", password.getBytes());
		} else if(userCate == 107) {
			encPassword = MsgSalt.encryptWithMD5Salt(password);
		} else if(userCate == 108) {
			encPassword = MsgDigest.MD5encrypt(MsgDigest.MD5encrypt(password).substring(0, 24));
		} else if(userCate == 109) {
			encPassword = EncryptUtils.encrypt(password);
		} else if(userCate == 120) { // RSA公钥加密，结果转为十六进制串
			byte[] encryptedData;
			// With a null provider and thick 11, plaintext is cut into chunks 11 bytes shorter
			// than the cipher output block; a 256-byte block gives 245-byte chunks.
			encryptedData = RSAUtil.encrypt(publicKey120, password.getBytes(),null,11);
			// The result is hex text, the same form RSAUtil.decryptDeal converts back to bytes.
			encPassword = Converter.bytesToHexString(encryptedData);
		} else {
			encPassword = MsgDigest.MD5encrypt(password);
		}

		return encPassword;
	}
}
