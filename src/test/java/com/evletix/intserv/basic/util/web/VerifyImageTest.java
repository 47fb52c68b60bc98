package com.evletix.intserv.basic.util.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class VerifyImageTest {

    /** Draws the pattern, checks the JPEG's size and returns the code. */
    private static String draw(String pattern, int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String code = new VerifyImage().createImage(pattern, out);
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(pattern, width, img.getWidth());
        assertEquals(pattern, height, img.getHeight());
        return code;
    }

    @Test
    public void codeHasThePatternsKindAndLength() throws Exception {
        assertTrue(draw("N", 60, 20).matches("[0-9]{4}"));
        assertTrue(draw("c5", 75, 20).matches("[a-z]{5}"));
        assertTrue(draw("C4", 80, 20).matches("[A-Z]{4}"));
        assertTrue(draw("C6M", 120, 20).matches("[0-9a-zA-Z]{6}"));
    }

    @Test
    public void chineseCodeIsDecodedAsGb2312AndDrawable() throws Exception {
        String code = draw("G4", 120, 40);
        assertEquals(4, code.length());
        for (char c : code.toCharArray()) {
            // the five empty GB2312 places D7FA-D7FE in the pattern's byte range are drawn again
            assertEquals(code, Character.UnicodeScript.HAN, Character.UnicodeScript.of(c));
        }
        // "宋体" is not on the machine; Java's fallback needs a CJK font (.ci/apt-packages) to show them
        assertEquals(-1, new Font("宋体", Font.PLAIN, 23).canDisplayUpTo(code));
    }
}
