/*
 * Carries one user's record: identity, organization, password and lock state, plus the user's role
 * list, module list and set of module URLs. UserAccessClient.checkURI reads the URL set to decide
 * whether a request path is allowed, while the other fields are plain values filled by whoever
 * builds the object. Flags, counters and codes are kept as strings, so any numeric or boolean use
 * needs parsing by the caller.
 */
package com.evletix.intserv.basic.auth.user;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;
import java.util.Set;

/**
 * <p>ISUser.java</p>
 * <p>USER model</p>
 */
public class ISUser implements Serializable {

	/**
	 * Fixed id that keeps serialized users compatible while fields are only added.
	 */
	private static final long serialVersionUID = 2146824021518278950L;
	private String userId;
	private String userName;
	/**
	 * Held and returned exactly as set; the getter hands back the stored string.
	 */
	private String password;
	private String realName;
	private String certiCode;
	private String userCate;
	private String headId;
	private String organId;
	private String deptCode;
	private String rawStaffId;
	private String rawStaffCode;
	/**
	 * The flags from here to isLocked are strings, so comparisons must use string values, and null
	 * is possible when a flag was never set.
	 */
	private String disabled;
	private String pwdNeedChange;
	private String isFirstLogin;
	private String isLocked;
	/**
	 * Stored as a string, so counting failures needs a parse; a null or non-numeric value makes
	 * Integer.parseInt throw.
	 */
	private String failTimes;
	private String encryption;
	/**
	 * These Timestamp fields stay null until set; nothing here fills them.
	 */
	private Timestamp latestLoginTime;
	private Timestamp pwdChange;
	private Timestamp lockedTime;
	private String lockedType;
	/**
	 * 用户角色列表
	 */
	private List roleList;
	/**
	 * 用户模块列表
	 */
	private List moduleList;
	/**
	 * 模块urlset
	 */
	private Set<String> moduleUrlSet;
	public String getLockedType() {
		return lockedType;
	}
	public void setLockedType(String lockedType) {
		this.lockedType = lockedType;
	}
	public Timestamp getLockedTime() {
		return lockedTime;
	}
	public void setLockedTime(Timestamp lockedTime) {
		this.lockedTime = lockedTime;
	}
	public Timestamp getPwdChange() {
		return pwdChange;
	}
	public void setPwdChange(Timestamp pwdChange) {
		this.pwdChange = pwdChange;
	}
	public Timestamp getLatestLoginTime() {
		return latestLoginTime;
	}
	public void setLatestLoginTime(Timestamp latestLoginTime) {
		this.latestLoginTime = latestLoginTime;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getCertiCode() {
		return certiCode;
	}
	public void setCertiCode(String certiCode) {
		this.certiCode = certiCode;
	}
	public String getUserCate() {
		return userCate;
	}
	public void setUserCate(String userCate) {
		this.userCate = userCate;
	}
	public String getHeadId() {
		return headId;
	}
	public void setHeadId(String headId) {
		this.headId = headId;
	}
	public String getOrganId() {
		return organId;
	}
	public void setOrganId(String organId) {
		this.organId = organId;
	}
	public String getDeptCode() {
		return deptCode;
	}
	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}
	public String getRawStaffId() {
		return rawStaffId;
	}
	public void setRawStaffId(String rawStaffId) {
		this.rawStaffId = rawStaffId;
	}
	public String getRawStaffCode() {
		return rawStaffCode;
	}
	public void setRawStaffCode(String rawStaffCode) {
		this.rawStaffCode = rawStaffCode;
	}
	public String getDisabled() {
		return disabled;
	}
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
	public String getPwdNeedChange() {
		return pwdNeedChange;
	}
	public void setPwdNeedChange(String pwdNeedChange) {
		this.pwdNeedChange = pwdNeedChange;
	}
	/**
	 * Returns the stored list itself, so changes made through the result change this user.
	 */
	public List getRoleList() {
		return roleList;
	}
	public void setRoleList(List roleList) {
		this.roleList = roleList;
	}
	public List getModuleList() {
		return moduleList;
	}
	public void setModuleList(List moduleList) {
		this.moduleList = moduleList;
	}
	/**
	 * Returns the stored set itself, so adding an entry through the result widens what checkURI
	 * accepts for this user.
	 */
	public Set<String> getModuleUrlSet() {
		return moduleUrlSet;
	}
	public void setModuleUrlSet(Set<String> moduleUrlSet) {
		this.moduleUrlSet = moduleUrlSet;
	}
	public String getIsFirstLogin() {
		return isFirstLogin;
	}
	public void setIsFirstLogin(String isFirstLogin) {
		this.isFirstLogin = isFirstLogin;
	}
	public String getIsLocked() {
		return isLocked;
	}
	public void setIsLocked(String isLocked) {
		this.isLocked = isLocked;
	}
	public String getFailTimes() {
		return failTimes;
	}
	public void setFailTimes(String failTimes) {
		this.failTimes = failTimes;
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
}
