/*
 * Encrypts passwords the way the login page does and checks that RSAUtil.decrypt recovers them.
 * The cases are a key pair kept in the HTTP session, a pair returned as a map, a session without a
 * key, and a serialized private key read from a resource for category 120, paired with
 * ConvertPassword.firstEncrypt.
 */
package com.evletix.intserv.basic.util.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evletix.intserv.basic.FakeHttp;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.util.Map;
import java.util.Scanner;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

public class RSAUtilTest {

    /** What the login page does: URL-encode, reverse, raw RSA with the modulus and exponent 10001. */
    private static String pageEncrypt(String modulusHex, String password) throws Exception {
        // Reversed after URL encoding, so "abc" is encrypted as "cba", and decrypt must undo both
        // steps.
        String text = new StringBuilder(URLEncoder.encode(password, "UTF-8")).reverse().toString();
        BigInteger n = new BigInteger(modulusHex, 16);
        // Raw modPow without padding; signum 1 keeps the bytes read as a positive number.
        String hex = new BigInteger(1, text.getBytes("UTF-8")).modPow(BigInteger.valueOf(0x10001), n).toString(16);
        // Left-pads to the modulus width, so a 2048-bit modulus always gives 512 hex digits.
        while (hex.length() < modulusHex.length()) {
            hex = "0" + hex;
        }
        return hex;
    }

    @Test
    public void sessionKeyDecryptsThePagesPassword() throws Exception {
        FakeHttp http = new FakeHttp();
        HttpServletRequest req = http.request();
        // Returns the public modulus in hex and keeps the private key in the session under
        // RSA_PRIKEY.
        String modulus = RSAUtil.generateKeyPair(req);
        assertEquals(2048, new BigInteger(modulus, 16).bitLength());
        assertEquals(((RSAPrivateKey) http.session.get(RSAUtil.RSA_PRIKEY)).getModulus().toString(16), modulus);
        // The space, the non-ASCII characters and the % check the URL-decoding step of the round
        // trip.
        assertEquals("p@ss 口令%1", RSAUtil.decrypt(req, pageEncrypt(modulus, "p@ss 口令%1")));

        // Without a request, the pair comes back as a map holding "pubkey" and "prikey".
        Map<String, Object> pair = RSAUtil.generateKeyPair();
        String modulus2 = (String) pair.get("pubkey");
        assertEquals(((RSAPrivateKey) pair.get("prikey")).getModulus().toString(16), modulus2);
        assertEquals("abc", RSAUtil.decrypt((PrivateKey) pair.get("prikey"), pageEncrypt(modulus2, "abc")));

        // an expired session has no key: "" (logged)
        assertEquals("", RSAUtil.decrypt(new FakeHttp().request(), pageEncrypt(modulus, "abc")));
    }

    @Test
    public void category120PasswordDecryptsWithThePrivateKey() throws Exception {
        String b64;
        try (InputStream in = getClass().getResourceAsStream("/rsa_private_key_120.txt")) {
            // The \A delimiter makes the whole stream a single token, and trim drops a trailing
            // newline.
            b64 = new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim();
        }
        // The decoded bytes are a serialized Java object.
        PrivateKey pk = (PrivateKey) Converter.bytesToObject(Base64.decodeBase64(b64));
        String hex = ConvertPassword.firstEncrypt(120, "Secret#1");
        // 256 lowercase hex digits are 128 bytes, and the hex itself serves as the failure
        // message.
        assertTrue(hex, hex.matches("[0-9a-f]{256}"));
        assertEquals("Secret#1", new String(RSAUtil.decrypt(pk, Converter.hexStringToByte(hex), null, 11), "UTF-8"));
    }
}
