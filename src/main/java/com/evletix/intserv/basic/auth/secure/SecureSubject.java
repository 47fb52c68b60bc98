/*
 * Describes one security-question subject: its id, whether it is built-in or custom, its text and
 * whether the user picked it; lists of these are passed to and returned by the security-question
 * operations.
 */
package com.evletix.intserv.basic.auth.secure;

import java.io.Serializable;

/**
 * 安全问题主题
 */
public class SecureSubject implements Serializable {

	private static final long serialVersionUID = -9065031647848614184L;
	private Integer subjectId;					// 主题ID
	private Integer subjectCate;				// 主题类型：0 - 系统内置主题/1 - 自定义主题
	private String subjectDesc;
	/**
	 * The setter does not enforce the 0/1 values noted here; null and any other Integer are stored
	 * as given.
	 */
	private Integer selected;					// 是否选择此主题：0 - 不选择/1 - 选择
	
	public Integer getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(Integer subjectId) {
		this.subjectId = subjectId;
	}
	public Integer getSubjectCate() {
		return subjectCate;
	}
	public void setSubjectCate(Integer subjectCate) {
		this.subjectCate = subjectCate;
	}
	public String getSubjectDesc() {
		return subjectDesc;
	}
	public void setSubjectDesc(String subjectDesc) {
		this.subjectDesc = subjectDesc;
	}
	public Integer getSelected() {
		return selected;
	}
	public void setSelected(Integer selected) {
		this.selected = selected;
	}
}
