/*
 * Draws a captcha image as JPEG to a stream and returns the text drawn in it. createImage sizes
 * the canvas from the pattern, drawBackground fills it and adds short random lines, and
 * drawRandomString picks the characters and spaces them evenly across the width. width, height,
 * length and mixed are changed by createImage, so an instance used again starts from the values
 * the previous call left.
 */
package com.evletix.intserv.basic.util.web;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * 验证码值对象
 */
public class VerifyImage {

	/**
	 * One static SecureRandom is shared by all instances for colours, line positions and
	 * characters.
	 */
	private static Random random = new SecureRandom();
	private int width = 60; // 验证码宽度
	private int height = 20;// 验证码高度
	private int length = 4;// 验证码个数
	private int mixed = 0;// 是否字母数字混排

	/**
	 * 生成验证码图片并获取验证码
	 * @param pattern 格式：首个字符表示输出形式；第二个数字表示验证码个数；第三个字符为M时混排。
	 *                输出形式：N=数字；c=小写字母；C=大写字母；G=汉字
	 * @param out 输出流
	 * @return 验证码字符串
	 * @throws Exception IO异常
	 */
	public String createImage(String pattern, OutputStream out) throws Exception {
		// N and c keep 60x20, C widens to 80, and G uses 120x40; any other first character keeps
		// the current size.
		char type = pattern.charAt(0);
		switch (type) {
		case 'C':
			width = 80;
			break;
		case 'G':
			width = 120;
			height = 40;
			break;
		}
		if (pattern.length() > 1) {
			length = Integer.parseInt(pattern.substring(1, 2));
			// Only one digit is read for the count. For example, "C6" gives a width of 80*6/4 =
			// 120, while "N" alone keeps 4 characters.
			width = width * length / 4;
			if (pattern.length() > 2 && "M".equals(pattern.substring(2, 3))) {
				mixed = 1; // 混排
			}
		}
		BufferedImage image = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_BGR);
		Graphics2D g = image.createGraphics();
		drawBackground(g);
		String verifyCode = drawRandomString(g, pattern);
		g.dispose();
		ImageIO.write(image, "JPEG", out);
		return verifyCode;
	}

	/**
	 * 获得随机颜色
	 */
	private Color getRandomColor(int fc, int bc) {
		// Precondition: after clamping, bc must be greater than fc, because nextInt needs a
		// positive bound. For (200, 250) each channel lands in 200 to 249.
		if (fc > 255)
			fc = 200;
		if (bc > 255)
			bc = 255;
		int r = fc + random.nextInt(bc - fc);
		int g = fc + random.nextInt(bc - fc);
		int b = fc + random.nextInt(bc - fc);
		return new Color(r, g, b);
	}

	/**
	 * 绘制背景
	 */
	private void drawBackground(Graphics2D g) {
		// 填充背景
		g.setColor(getRandomColor(200, 250));
		g.fillRect(0, 0, width, height);
		// 加入干扰线条
		int len = height / 4;
		// The canvas gets width*2 lines. At height 20, len is 5, so each line's offsets run from
		// -5 to 4.
		for (int i = 0; i < width * 2; i++) {
			g.setColor(getRandomColor(160, 200));
			int x = random.nextInt(width);
			int y = random.nextInt(height);
			int dx = random.nextInt(len * 2) - len;
			int dy = random.nextInt(len * 2) - len;
			g.drawLine(x, y, x + dx, y + dy);
		}
	}

	/**
	 * 绘制字符串
	 */
	private String drawRandomString(Graphics2D g, String pattern) throws Exception {
		int type = 0;
		if (pattern.startsWith("N")) {
			type = 1;
		} else if (pattern.startsWith("c")) {
			type = 2;
		} else if (pattern.startsWith("C")) {
			type = 3;
		} else if (pattern.startsWith("G")) {
			type = 4;
		}
		StringBuffer buff = new StringBuffer();
		String temp = "";
		for (int i = 0; i < length; i++) {
			// With M, each character draws a kind from 0 to type-1: "C4M" mixes digits, lowercase
			// and uppercase, while "N4M" always gives digits. Without M, every character uses kind
			// type-1.
			switch ((mixed == 1) ? random.nextInt(type) : (type - 1)) {
			case 0: // 数字
				temp = String.valueOf((char) (random.nextInt(10) + '0'));
				break;
			case 1: // 字母
				temp = String.valueOf((char) (random.nextInt(26) + 'a'));
				break;
			case 2: // 大写字母
				temp = String.valueOf((char) (random.nextInt(26) + 'A'));
				break;
			case 3: // 汉字
				byte[] num = new byte[2];
				// Random byte pair decoded as GB2312; the check below redraws any pair that fails
				// to decode.
				num[0] = (byte) (0xB0 + Math.abs(random.nextInt(72)));
				num[1] = (byte) (0xA1 + Math.abs(random.nextInt(94)));
				temp = new String(num, "GB2312");
				break;
			}
			if ("".equals(temp.trim()) || temp.indexOf('\uFFFD') >= 0) { // 空白或GB2312空位(D7FA-D7FE)时重取
				// Decrementing i repeats this slot, so the returned text always has length
				// characters.
				i--;
			} else {
				g.setColor(new Color(20 + random.nextInt(20), 20 + random
						.nextInt(20), 20 + random.nextInt(20)));
				g
						.setFont(new Font(type == 4 ? "宋体" : "Times New Roman",
								Font.PLAIN, 15 + height / 5));
				// Integer division comes first. At width 60 and length 4 each slot is 12 pixels,
				// so i=0 is drawn at x=6 and i=3 at x=42. At height 20, y is 16 minus 0 to 3.
				g.drawString(temp, (int) (width / (length + 1) * (i + .5)),
						(int) (height * .8)
								- random.nextInt((int) (height * .2)));
				buff.append(temp);
			}
		}
		// The graphics are disposed here, and createImage calls dispose again after this returns.
		g.dispose();
		return buff.toString();
	}
}
