/*
 * Wraps one HTTP request and works out facts about its client: the IP from proxy headers or the
 * remote address, a numeric device type and a browser name parsed from the User-Agent header, and
 * an MD5 device id built from User-Agent plus IP. Each value is computed on first request and kept
 * in a field. parseUserAgent parses the header at most once, and getDeviceType and getBrowserName
 * share that parse.
 */
package com.evletix.intserv.basic.util.web;

import com.evletix.intserv.basic.util.security.MsgDigest;

import eu.bitwalker.useragentutils.DeviceType;
import eu.bitwalker.useragentutils.Manufacturer;
import eu.bitwalker.useragentutils.OperatingSystem;
import eu.bitwalker.useragentutils.UserAgent;

import javax.servlet.http.HttpServletRequest;

public class BrowserUser {
	private HttpServletRequest request = null;
	/**
	 * -1 marks "not computed yet"; getDeviceType always stores a value of 0 or more, so later
	 * calls return the cached code.
	 */
	private int deviceType = -1;
	private String deviceId = null;
	private String geoXy = null;
	private String browserType = null;
	private UserAgent userAgent = null;

	public BrowserUser(HttpServletRequest request) {
		this.request = request;
	}

	public String getIpAddr() {
		return getIpAddr(this.request);
	}

	/**
	 * 依次从代理头和远端地址中取客户端IP。
	 * @param request HttpServletRequest
	 * @return IP地址
	 */
	public static String getIpAddr(HttpServletRequest request) {
		// A header counts as missing when it is null, empty or "unknown", and then the next source
		// is tried. If X-Forwarded-For holds several comma-separated hops, it is returned
		// unchanged as one string.
		String ip = request.getHeader("X-Forwarded-For");
		if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getHeader("Proxy-Client-IP");
		}
		if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getHeader("WL-Proxy-Client-IP");
		}
		if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getRemoteAddr();
		}
		return ip;
	}

	public int getDeviceType() {
		if (this.deviceType >= 0)
			return this.deviceType;

		int type = 0;
		parseUserAgent();

		// The operating system's device type and maker decide the code. For example, a tablet made
		// by APPLE gives 1, a phone by any other maker gives 12, and a computer or unknown device
		// keeps 0.
		OperatingSystem os = this.userAgent.getOperatingSystem();
		DeviceType device = os.getDeviceType();
		Manufacturer manu = os.getManufacturer();

		//type, 0=PC or TV; 1=iPad; 2=iPhone; 3=Android Pad; 4=Android Phone; 11=Tablet; 12=Mobile Phone; 13=Game Console; 14=Wearable;
		if (device == DeviceType.TABLET) { // Tablet 11
			type = 11; // Tablet
			if (manu == Manufacturer.APPLE)
				type = 1; //iPad
			else if (manu == Manufacturer.GOOGLE)
				type = 3; //Android PAD
		} else if (device == DeviceType.MOBILE) { // Mobile 12
			type = 12;
			if (manu == Manufacturer.APPLE)
				type = 2; //iPhone
			else if (manu == Manufacturer.GOOGLE)
				type = 4; //Android Phone
		} else if (device == DeviceType.GAME_CONSOLE) {
			type = 13;
		} else if (device == DeviceType.WEARABLE) {
			type = 14;
		}

		this.deviceType = type;
		return this.deviceType;
	}

	/**
	 * @return 1、3:iPad和Android PAD，11；2、4：iPhone/Android Phone, 12；
	 */
	public int getDeviceType2() {
		// Folds the maker-specific codes into the generic ones, for example 3 becomes 11 and 4
		// becomes 12; every other code passes through unchanged.
		int type = getDeviceType();
		switch (type) {
		case 1:
		case 3:
			type = 11;
			break;

		case 2:
		case 4:
			type = 12;
			break;
		}

		return type;
	}

	/**
	 * 由User-Agent和IP地址生成的MD5设备标识。
	 */
	public String getDeviceId() {
		if (this.deviceId != null)
			return this.deviceId;
		else
			try {
				// The same User-Agent and IP always give the same id. A missing header becomes the
				// text "null" in the hashed input. On an exception the field stays null, so the
				// next call tries again.
				String userAgent = this.request.getHeader("User-Agent");
				this.deviceId = MsgDigest.MD5encrypt(userAgent + "," + getIpAddr());
			} catch (Exception e) {
				e.printStackTrace();
				this.deviceId = null;
			}
		return this.deviceId;
	}

	public String getGeoXy() {
		return this.geoXy;
	}

	public String getBrowserName() {
		if (this.browserType != null)
			return this.browserType;

		parseUserAgent();
		this.browserType = this.userAgent.getBrowser().getName();
		return this.browserType;
	}

	private void parseUserAgent() {
		// Parses lazily and only once, so device type and browser name come from the same
		// UserAgent object.
		if (this.userAgent == null)
			this.userAgent = UserAgent.parseUserAgentString(this.request.getHeader("User-Agent"));
	}
}
