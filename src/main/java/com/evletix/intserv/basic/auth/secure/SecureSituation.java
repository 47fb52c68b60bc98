/*
 * Holds one user's security-settings snapshot as a serializable bean: on/off flags for the
 * security question, the login warning and the phone, email, name and agent-code accounts, plus
 * masked contact values, a security level and a hint. Every field is a nullable wrapper or string
 * set through plain setters with no checks, so whoever fills the object decides what each value
 * means.
 */
package com.evletix.intserv.basic.auth.secure;

import java.io.Serializable;

/**
 * 用户安全设置情况Model
 */
public class SecureSituation implements Serializable{

	/**
	 * Fixed so that serialized instances stay readable while fields are only added; changing it
	 * makes older serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = -6057882661273044687L;
	/**
	 * The flags are Integer rather than int, so an unset flag reads as null, not 0, and callers
	 * must check for null before unboxing.
	 */
	private Integer secureQuestionOn;	// 安全问题是否开启
	private Integer secureWarningOn;	// 登录异地提示是否开启
	private Integer userAccountPhoneOn;	// 账号手机设置
	private Integer userAccountEmailOn;	// 账号邮箱设置
	/**
	 * Stored exactly as set: the setter applies no masking, so the masked form must be produced
	 * before it is stored here.
	 */
	private String maskMobile;			// 手机号
	private String maskEmail;			// 邮箱
	/**
	 * No range is enforced here; any Integer, including null, is accepted.
	 */
	private Integer secureLevel;		// 安全等级
	private String secureHint;			// 登录提示
	private Integer userAccountNameOn;  // 用户名状态
	private Integer userAccountAgentCodeOn; // 代理人编码账号状态
	
	public String getMaskMobile() {
		return maskMobile;
	}
	public void setMaskMobile(String maskMobile) {
		this.maskMobile = maskMobile;
	}
	public String getMaskEmail() {
		return maskEmail;
	}
	public void setMaskEmail(String maskEmail) {
		this.maskEmail = maskEmail;
	}
	public String getSecureHint() {
		return secureHint;
	}
	public void setSecureHint(String secureHint) {
		this.secureHint = secureHint;
	}
	public Integer getSecureQuestionOn() {
		return secureQuestionOn;
	}
	public void setSecureQuestionOn(Integer secureQuestionOn) {
		this.secureQuestionOn = secureQuestionOn;
	}
	public Integer getSecureWarningOn() {
		return secureWarningOn;
	}
	public void setSecureWarningOn(Integer secureWarningOn) {
		this.secureWarningOn = secureWarningOn;
	}
	public Integer getUserAccountPhoneOn() {
		return userAccountPhoneOn;
	}
	public void setUserAccountPhoneOn(Integer userAccountPhoneOn) {
		this.userAccountPhoneOn = userAccountPhoneOn;
	}
	public Integer getUserAccountEmailOn() {
		return userAccountEmailOn;
	}
	public void setUserAccountEmailOn(Integer userAccountEmailOn) {
		this.userAccountEmailOn = userAccountEmailOn;
	}
	public Integer getSecureLevel() {
		return secureLevel;
	}
	public void setSecureLevel(Integer secureLevel) {
		this.secureLevel = secureLevel;
	}
	public Integer getUserAccountNameOn() {
		return userAccountNameOn;
	}
	public void setUserAccountNameOn(Integer userAccountNameOn) {
		this.userAccountNameOn = userAccountNameOn;
	}
	public Integer getUserAccountAgentCodeOn() {
		return userAccountAgentCodeOn;
	}
	public void setUserAccountAgentCodeOn(Integer userAccountAgentCodeOn) {
		this.userAccountAgentCodeOn = userAccountAgentCodeOn;
	}
}
