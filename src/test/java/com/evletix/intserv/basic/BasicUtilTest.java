/*
 * Tests four utility areas: reading settings from the folder named by the `intserv.config.dir`
 * system property, hex conversion of arrays and objects, password digests chosen by a numeric user
 * category, and lenient integer parsing. Each test builds its expected value with Commons Codec or
 * `MessageDigest` and compares it with the library's result. The property test sets the system
 * property and clears it in a finally block, so later tests do not read the temporary folder.
 */
package com.evletix.intserv.basic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evletix.intserv.basic.runtime.Property;
import com.evletix.intserv.basic.util.Tools;
import com.evletix.intserv.basic.util.security.ConvertPassword;
import com.evletix.intserv.basic.util.security.Converter;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BasicUtilTest {

    /**
     * Gives each test a fresh temporary folder, deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void propertyReadsValueDefaultAndBundleFromConfigFolder() throws Exception {
        File dir = tmp.newFolder();
        // Bundle 0 resolves to `intserv.properties` in the config folder: `A_KEY` exists only
        // there and is read through index 0 below.
        Files.write(new File(dir, "intserv.properties").toPath(), "A_KEY=a value\n".getBytes("UTF-8"));
        Files.write(new File(dir, "other.properties").toPath(), "B_KEY=b\n".getBytes("UTF-8"));
        // Must be set before `Property` reads anything, since the config folder is looked up from
        // this system property.
        System.setProperty("intserv.config.dir", dir.getPath());
        try {
            assertEquals("a value", Property.getProperty(0, "A_KEY"));
            // A missing key without a default yields null; the three-argument form returns the
            // default only when the key is absent.
            assertNull(Property.getProperty(0, "MISSING"));
            assertEquals("dflt", Property.getProperty(0, "MISSING", "dflt"));
            assertEquals("a value", Property.getProperty(0, "A_KEY", "dflt"));
            // A bundle given by name is read from `<name>.properties` in the same folder.
            assertEquals("b", Property.getProperty("other", "B_KEY"));
            // `getRootPath` returns the folder's path without its leading slash, so a slash is
            // prepended before comparing.
            assertEquals(dir.getAbsolutePath(), "/" + Property.getRootPath());
        } finally {
            System.clearProperty("intserv.config.dir");
        }
    }

    @Test
    public void converterRoundTripsAnArgumentArray() throws Exception {
        Object[] args = new Object[] {"k1", 42, new byte[] {1, -2}};
        // Round trip: the array is serialized to a hex string and read back, and the String, boxed
        // Integer and byte[] keep their types.
        Object[] back = (Object[]) Converter.hexStringToObject(Converter.objectToHexString(args), null);
        assertEquals("k1", back[0]);
        assertEquals(42, back[1]);
        assertArrayEquals(new byte[] {1, -2}, (byte[]) back[2]);
        // Each byte becomes two lowercase hex digits, with negative bytes taken unsigned: -1 gives
        // "ff" and 127 gives "7f".
        assertEquals("00ff7f", Converter.bytesToHexString(new byte[] {0, -1, 127}));
        // Parsing accepts either case, so "FF" and "7f" decode to the same bytes as the lowercase
        // form.
        assertArrayEquals(new byte[] {0, -1, 127}, Converter.hexStringToByte("00FF7f"));
    }

    @Test
    public void passwordEncodingPerUserCategory() throws Exception {
        String pw = "Secret#1";
        String md5 = DigestUtils.md5Hex(pw);
        // Category 100 is a plain MD5 hex digest of the password.
        assertEquals(md5, ConvertPassword.firstEncrypt(100, pw));
        // Categories 101 and 108 hash the first 24 of the 32 hex digits of the MD5 again with MD5.
        assertEquals(DigestUtils.md5Hex(md5.substring(0, 24)), ConvertPassword.firstEncrypt(101, pw));
        assertEquals(DigestUtils.md5Hex(md5.substring(0, 24)), ConvertPassword.firstEncrypt(108, pw));
        // Categories 104 and 110 use SHA-1 hex, and 109 uses SHA-256 hex.
        assertEquals(DigestUtils.sha1Hex(pw), ConvertPassword.firstEncrypt(104, pw));
        assertEquals(DigestUtils.sha1Hex(pw), ConvertPassword.firstEncrypt(110, pw));
        assertEquals(DigestUtils.sha256Hex(pw), ConvertPassword.firstEncrypt(109, pw));

        // Category 107 expects MD5 over a fixed 8-byte prefix followed by the UTF-8 password
        // bytes.
        MessageDigest salted = MessageDigest.getInstance("MD5");
        salted.update(new byte[] {23, -41, 87, 5, -110, 64, 9, -3});
        salted.update(pw.getBytes("UTF-8"));
        assertEquals(Hex.encodeHexString(salted.digest()), ConvertPassword.firstEncrypt(107, pw));

        // digestPassword agrees with firstEncrypt, but takes 101 as double MD5 only with a staff id
        assertEquals(DigestUtils.md5Hex(md5.substring(0, 24)), ConvertPassword.digestPassword(pw, "101", "E01"));
        // The literal string "null" counts as no staff id, so category 101 falls back to a single
        // MD5.
        assertEquals(md5, ConvertPassword.digestPassword(pw, "101", "null"));
        // A real null staff id leaves category 110 as SHA-1.
        assertEquals(DigestUtils.sha1Hex(pw), ConvertPassword.digestPassword(pw, "110", null));
    }

    @Test
    public void toIntegerGivesZeroForBlankOrText() {
        // Null, blank and non-numeric text all give 0; surrounding spaces are trimmed before
        // parsing, as " 12 " gives 12.
        assertEquals(0, Tools.toInteger(null));
        assertEquals(0, Tools.toInteger("  "));
        assertEquals(0, Tools.toInteger("x1"));
        assertEquals(12, Tools.toInteger(" 12 "));
    }
}
