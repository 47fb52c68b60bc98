/*
 * A serializable record of the acting user, token, address, device, location and plant id, with
 * plain accessors; deviceType and plantId are Integer fields set through int setters, so their
 * getters return null only until set.
 */
package com.evletix.intserv.basic.auth.secure;

import java.io.Serializable;

/**
 * 当前操作人信息, sent with remote calls.
 */
public class Operator implements Serializable {

	/**
	 * Fixed, so serialized copies stay compatible while the fields do.
	 */
	private static final long serialVersionUID = -3052316209417851374L;

	private String userId;
	private String authToken;
	private String ipAddr;
	private Integer deviceType;
	private String deviceId;
	private String geoXy;
	private Integer plantId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getIpAddr() {
		return ipAddr;
	}

	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}

	public Integer getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getGeoXy() {
		return geoXy;
	}

	public void setGeoXy(String geoXy) {
		this.geoXy = geoXy;
	}

	public Integer getPlantId() {
		return plantId;
	}

	public void setPlantId(int plantId) {
		this.plantId = plantId;
	}
}
