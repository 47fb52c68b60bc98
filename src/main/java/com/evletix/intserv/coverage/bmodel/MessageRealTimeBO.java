/*
 * Holds one notice: its id, picture link, h5url, a start and an end time, two frequency strings, a
 * title, a description, a category and a link type. All members are plain accessors with no
 * checks. bgnTime and endTime are stored as given, and this class never compares them with each
 * other.
 */
package com.evletix.intserv.coverage.bmodel;

import java.io.Serializable;
import java.util.Date;

public class MessageRealTimeBO implements Serializable {
	private static final long serialVersionUID = -8349536381716522170L;
	private String noticeId;// 消息编号
	private String noticePicUrl;// 消息图片链接
	private String h5url;// h5链接
	/**
	 * Both times are mutable Date objects returned as stored, so changing a returned Date changes
	 * this notice.
	 */
	private Date bgnTime;// 消息生效开始时间
	private Date endTime;// 消息生效结束时间
	/**
	 * promrtFreq and readFreq keep that spelling in their accessors and are Strings, so any
	 * numeric use needs parsing.
	 */
	private String promrtFreq;// 提示频度
	private String readFreq;// 查看频度
	private String noticeTitle; // 消息标题
	private String noticeDesc; // 消息描述
	private String noticeCate; // 消息类型
	private String linkType; // 图片有否链接
	
	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	/**
	 * Static, so bean-style property lookup does not treat it as a property of a notice.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public  String getNoticeId() {
		return noticeId;
	}

	public  void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public  String getNoticePicUrl() {
		return noticePicUrl;
	}

	public  void setNoticePicUrl(String noticePicUrl) {
		this.noticePicUrl = noticePicUrl;
	}

	public String getH5url() {
		return h5url;
	}

	public void setH5url(String h5url) {
		this.h5url = h5url;
	}

	public Date getBgnTime() {
		return bgnTime;
	}

	public  void setBgnTime(Date bgnTime) {
		this.bgnTime = bgnTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public  void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getPromrtFreq() {
		return promrtFreq;
	}

	public void setPromrtFreq(String promrtFreq) {
		this.promrtFreq = promrtFreq;
	}

	public String getReadFreq() {
		return readFreq;
	}

	public void setReadFreq(String readFreq) {
		this.readFreq = readFreq;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public String getNoticeDesc() {
		return noticeDesc;
	}

	public void setNoticeDesc(String noticeDesc) {
		this.noticeDesc = noticeDesc;
	}

	public String getNoticeCate() {
		return noticeCate;
	}

	public void setNoticeCate(String noticeCate) {
		this.noticeCate = noticeCate;
	}

}
