/*
 * Creates 2048-bit RSA key pairs and encrypts or decrypts data in blocks. In the session flow,
 * generateKeyPair(req) stores the private key under RSA_PRIKEY and returns the modulus text for
 * the page, and decrypt(req, pass) reads that key back, so it must follow key generation in the
 * same session. decryptDeal expects hex ciphertext whose plaintext is a reversed URL-encoded
 * string, and it returns an empty string when decryption or decoding fails.
 */
package com.evletix.intserv.basic.util.security;

import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.servlet.http.HttpServletRequest;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RSAUtil {

	private static Log log = LogFactory.getLog(RSAUtil.class);
	private static final int KEY_SIZE = 2048;
	public final static String RSA_PRIKEY = "RSA_PRIKEY";

	/**
	 * The map holds the modulus text under "pubkey" and the PrivateKey object under "prikey";
	 * checked failures are rethrown as RuntimeException.
	 */
	public static Map<String, Object> generateKeyPair() {
		Map<String, Object> rsKey = new HashMap<String, Object>();
		Object pubkey = null;
		Object prikey = null;
		try {
			KeyPair keyPair = createKeyPair();
			pubkey = getPubKey(keyPair.getPublic());
			prikey = keyPair.getPrivate();
			rsKey.put("pubkey", pubkey);
			rsKey.put("prikey", prikey);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return rsKey;
	}

	/**
	 * 生成密钥对，私钥存入session，返回公钥
	 */
	public static String generateKeyPair(HttpServletRequest req) {
		try {
			KeyPair keyPair = createKeyPair();
			// Each call replaces the session's previous private key, so ciphertext made with an
			// older public key no longer decrypts and decryptDeal returns "".
			req.getSession().setAttribute(RSA_PRIKEY, keyPair.getPrivate());
			// 返回公钥
			return getPubKey(keyPair.getPublic());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 解码
	 * 
	 * @param req
	 * @param pass
	 * @return
	 */
	
	public static String decrypt(HttpServletRequest req, String pass) throws Exception {
		// If the session has no key under RSA_PRIKEY, pk is null, decryption throws, and
		// decryptDeal returns "".
		PrivateKey pk = (PrivateKey) req.getSession().getAttribute(RSA_PRIKEY);
		
		return decryptDeal(pk, pass);
	}
	
	public static String decrypt(PrivateKey pk, String pass) throws Exception {
		return decryptDeal(pk, pass);
	}
	
	private static String decryptDeal(PrivateKey pk, String pass) throws Exception {
		byte[] en_result = Converter.hexStringToByte(pass);
		byte[] de_result = null;
		String rsPass = null;
		try {
			de_result = decrypt(pk, en_result);
		}catch (Exception e) {
			log.error("session过期,私钥失效!", e);
			return "";
		}
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(new String(de_result));
			// The decrypted text is reversed before URL decoding; "bC2%a" becomes "a%2Cb", which
			// decodes to "a,b".
			sb.reverse();
			rsPass = URLDecoder.decode(sb.toString(), "UTF-8");
		}catch (IllegalArgumentException e) {
			log.error("页面无刷新,私钥失效!", e);
			return "";
		}// java.lang.IllegalArgumentException: URLDecoder: Incomplete trailing escape (%) pattern
		return rsPass;
	}

	/**
	 * 取公钥
	 * 
	 * @param pk
	 * @return
	 */
	private static final String getPubKey(PublicKey pk) {
		String pubkeyS = null;
		try {
			pubkeyS = "" + pk;
			// Keeps the key's toString text between the last "modulus: " and "public exponent". If
			// either marker is missing, substring throws, the error is logged, and the whole
			// toString text is returned.
			pubkeyS = pubkeyS.substring(pubkeyS.lastIndexOf("modulus: ") + 9, pubkeyS.indexOf("public exponent"));
			pubkeyS = pubkeyS.trim();
		} catch (Exception e) {
			log.error(e);
		}
		return pubkeyS;
	}

	public static final KeyPair createKeyPair() throws NoSuchAlgorithmException {
		// Passes a new Bouncy Castle provider instance directly instead of looking one up by name.
		return createKeyPair(new org.bouncycastle.jce.provider.BouncyCastleProvider());
	}

	public static final KeyPair createKeyPair(Provider provider) throws NoSuchAlgorithmException {
		KeyPairGenerator keyPairGen;
		if (provider == null) {
			keyPairGen = KeyPairGenerator.getInstance("RSA");
		} else {
			keyPairGen = KeyPairGenerator.getInstance("RSA", provider);
		}
		// A null provider at 407 uses the default installed RSA implementation; each pair is
		// seeded by a new SecureRandom.
		keyPairGen.initialize(KEY_SIZE, new SecureRandom());
		return keyPairGen.generateKeyPair();
	}

	public static final byte[] encrypt(PublicKey pk, byte data[]) throws Exception {
		return encrypt(pk, data, new org.bouncycastle.jce.provider.BouncyCastleProvider(), 0);
	}

	public static final byte[] encrypt(PublicKey pk, byte data[], Provider provider,int thick) throws Exception {
		try {
			Cipher cipher;
			if (provider == null) {
				cipher = Cipher.getInstance("RSA");
			} else {
				cipher = Cipher.getInstance("RSA", provider);
			}
			cipher.init(Cipher.ENCRYPT_MODE, pk);

			// thick>0时，明文分块大小为输出块大小减去thick
			int outputSize = cipher.getOutputSize(data.length);
			int blockSize = cipher.getBlockSize();
			// thick > 0 overrides the cipher's own block size; a 256-byte output block with thick
			// 11 gives 245-byte input chunks.
			if(thick>0){blockSize = outputSize-thick;}
			// Ceiling division: 600 bytes in 245-byte chunks gives 2 full blocks plus 1, so raw is
			// 3 × 256 = 768 bytes.
			int blockCount = data.length / blockSize + ((data.length % blockSize == 0) ? 0 : 1);
			byte[] raw = new byte[outputSize * blockCount];
			// 加密
			int i = 0;
			// Every block but the last is full size, and each output lands at its own outputSize
			// offset.
			for (; i < blockCount - 1; i++) {
				cipher.doFinal(data, i * blockSize, blockSize, raw, i * outputSize);
			}
			// The last block takes the remainder; in the 600-byte case that is 110 bytes from
			// offset 490, written at raw offset 512.
			cipher.doFinal(data, i * blockSize, data.length - i * blockSize, raw, i * outputSize);
			return raw;
		} catch (Exception e) {
			throw e;
		}
	}

	public static final byte[] decrypt(PrivateKey pk, byte raw[]) throws Exception {
		return decrypt(pk, raw, new org.bouncycastle.jce.provider.BouncyCastleProvider(), 0);
	}

	public static final byte[] decrypt(PrivateKey pk, byte raw[], Provider provider, int thick)
			throws Exception {
		try {
			Cipher cipher;
			if (provider == null) {
				cipher = Cipher.getInstance("RSA");
			} else {
				cipher = Cipher.getInstance("RSA", provider);
			}
			cipher.init(Cipher.DECRYPT_MODE, pk);

			// thick>0时，密文分块大小取输出块大小
			int blockSize = cipher.getBlockSize();
			if (thick > 0) {
				// With thick > 0, the ciphertext block is taken as the size of one encrypted
				// block, the same outputSize the encrypt side used.
				blockSize = cipher.getOutputSize(1);
			}

			java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream(64);
			// Reads full blocks while bytes remain, so raw.length must be a multiple of blockSize;
			// 768 bytes with 256-byte blocks takes three doFinal calls.
			for (int j = 0; (raw.length - j * blockSize) > 0; j++) {
				bout.write(cipher.doFinal(raw, j * blockSize, blockSize));
			}
			return bout.toByteArray();
		} catch (Exception e) {
			throw e;
		}
	}

}
