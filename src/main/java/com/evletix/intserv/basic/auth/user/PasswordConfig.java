/*
 * Holds deprecated password-policy settings for one system number, all as strings: change period,
 * maximum, complexity, allowed error count, session time, encryption code and failure period. The
 * deprecated getPwdConfigModel in UserAccess returns it; the setters only store values, so parsing
 * and defaults belong to the caller.
 */
package com.evletix.intserv.basic.auth.user;

import java.io.Serializable;

/**
 * <p>PasswordConfig.java</p>
 * <p>密码配置信息</p>
 */
@Deprecated
public class PasswordConfig implements Serializable {
	
	/**
	 * Identifies the system these settings apply to.
	 */
	private String sysNo;
	private String changeTime;
	/**
	 * Numeric settings are kept as strings, so callers must parse them and handle null or
	 * non-numeric text.
	 */
	private String maximum;
	private String complexity;
	private String errorTimes;
	private String sessionTime;
	/**
	 * Uses the same codes as ISUser's encryption field, listed on the setter below.
	 */
	private String encryption;
	private String failureTime;

	public String getSysNo() {
		return sysNo;
	}
	public void setSysNo(String sysNo) {
		this.sysNo = sysNo;
	}
	public String getChangeTime() {
		return changeTime;
	}
	public void setChangeTime(String changeTime) {
		this.changeTime = changeTime;
	}
	public String getMaximum() {
		return maximum;
	}
	public void setMaximum(String maximum) {
		this.maximum = maximum;
	}
	public String getComplexity() {
		return complexity;
	}
	public void setComplexity(String complexity) {
		this.complexity = complexity;
	}
	public String getErrorTimes() {
		return errorTimes;
	}
	public void setErrorTimes(String errorTimes) {
		this.errorTimes = errorTimes;
	}
	public String getSessionTime() {
		return sessionTime;
	}
	public void setSessionTime(String sessionTime) {
		this.sessionTime = sessionTime;
	}
	public String getEncryption() {
		return encryption;
	}
	/**
	 * 加密方式：1 - MD5；2 - SHA1；3 - ALL
	 * @param encryption 加密方式
	 */
	public void setEncryption(String encryption) {
		this.encryption = encryption;
	}
	public String getFailureTime() {
		return failureTime;
	}
	/**
	 * 失败期限
	 * @param failureTime 失败期限
	 */
	public void setFailureTime(String failureTime) {
		this.failureTime = failureTime;
	}
}
