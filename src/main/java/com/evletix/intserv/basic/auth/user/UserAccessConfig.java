/*
 * Returns the outcome of a login, cross-platform or hold verification: the user id, a token, and
 * password-policy hints such as the first-login flag, expiry days, session minutes, length limit
 * and complexity. The int fields default to 0 until set, so a reader can't tell an unset value
 * from an explicit 0.
 */
package com.evletix.intserv.basic.auth.user;

import java.io.Serializable;

/**
 * <p>UserAccessConfig.java</p>
 * <p>用户登录信息 MODEL。</p>
 */
public class UserAccessConfig implements Serializable {
	
	/**
	 * Fixed id that keeps serialized results compatible while fields are only added.
	 */
	private static final long serialVersionUID = -2224468717939828987L;
	/**用户ID */
	private String userId;
	/**TOKEN值*/
	private String token;
	/**是否需要更新密码改为激活状态 */
	private int isFirstLogin;	 
	/**密码提示是否必须更新   1：是，-1：否 */
	private int hintChange;
	/**密码有效期天数 */
	private int hintDays;
	/** session有效时间(单位：分)*/
	private int sessionTime;
	/**密码长度限制*/
	private int lengthLimit;	
	/**密码复杂程度*/
	private String complexity;
	
	/**异常提示<br>	异常处于场景序号<br>	   0：异常场景0，秘钥加密文长度异常<br>	1：异常场景1，加密后返回结果长度异常<br>   2：异常场景2，根据key获取用户密码为null*/
	private int abnormal;
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public String getToken() {
		return token;
	}
	
	public int getIsFirstLogin() {
		return isFirstLogin;
	}
	
	public void setIsFirstLogin(int isFirstLogin) {
		this.isFirstLogin = isFirstLogin;
	}
	
	public int getHintChange() {
		return hintChange;
	}

	public void setHintChange(int hintChange) {
		this.hintChange = hintChange;
	}
	
	public void setHintDays(int hintDays) {
		this.hintDays = hintDays;
	}
	
	public int getHintDays() {
		return hintDays;
	}
	
	public int getSessionTime() {
		return sessionTime;
	}
	public void setSessionTime(int sessionTime) {
		this.sessionTime = sessionTime;
	}
	public int getLengthLimit() {
		return lengthLimit;
	}
	public void setLengthLimit(int lengthLimit) {
		this.lengthLimit = lengthLimit;
	}
	public String getComplexity() {
		return complexity;
	}
	public void setComplexity(String complexity) {
		this.complexity = complexity;
	}
	public int getAbnormal() {
		return abnormal;
	}
	public void setAbnormal(int abnormal) {
		this.abnormal = abnormal;
	}
}
