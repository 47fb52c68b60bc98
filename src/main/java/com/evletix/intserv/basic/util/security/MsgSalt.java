/*
 * MD5-digests the configured salt bytes followed by the UTF-8 password bytes and returns the
 * digest as lowercase hex.
 */
package com.evletix.intserv.basic.util.security;

import com.evletix.intserv.basic.runtime.Property;

import java.security.MessageDigest;

/**
 * MD5盐算法。
 * 默认是MD5算法加上指定位数的盐进行加密编码
 *
 */
public class MsgSalt {
	
	public static String encryptWithMD5Salt(String password) throws Exception {
		String tmp = Property.getProperty(0, "SALTS", "default");
		// SALTS holds comma-separated decimal byte values; an entry outside -128 to 127 makes
		// parseByte throw.
		String[] salttmp = tmp.split(",");
		byte[] salt = new byte[salttmp.length];
		for(int i=0; i<salt.length; i++) {
			salt[i] = Byte.parseByte(salttmp[i]);
		}
		
	    MessageDigest m = MessageDigest.getInstance("MD5");
	    m.update(salt);
	    m.update(password.getBytes("UTF8"));
	    
	    byte s[] = m.digest();
	    
	    String encryptionResult = "";
	    for (int i = 0; i < s.length; i++) {
	    	// The OR fills the upper bits so toHexString always gives eight digits, and
	    	// substring(6) keeps the last two; byte 0x0A gives "ffffff0a" and then "0a".
	    	encryptionResult = encryptionResult + Integer.toHexString(0xFF & s[i] | 0xFFFFFF00).substring(6);
	    }
	    
	    return encryptionResult; 
	}
}
