package com.evletix.intserv.basic.util.security;

/**
 * 双重摘要加密算法。
 * <br>为业务提供的一些摘要加密算法。
 * 此类为双重MD5加密，即先进行MD5加密，对加密后的结果进行截取，再进行MD5加密处理。
 * 
 */
public class DoubleMsgDigest{
	
	/**
	 * 双重MD5加密算法。
	 * @param message	要进行MD5加密的信息
	 * @return 加密后的信息
	 * @exception java.lang.Exception
	 */
	public static String DoubleMD5encrypt(String message) throws Exception {
		return doubleEncrypt(message, "MD5");
	}
	
	//对消息message进行算法为algorithm的双重摘要加密
	private static String doubleEncrypt(String message, String algorithm) throws Exception {
		return MsgDigest.encrypt(MsgDigest.encrypt(message, algorithm).substring(0, 24), algorithm);
	}
}
