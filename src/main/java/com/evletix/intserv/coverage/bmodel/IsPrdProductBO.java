/*
 * Describes one product for a listing together with its banner data: the id, short name, state,
 * picture, hot and new flags, intro, order, target URL, caption, roll status and order, refresh
 * time and a picUrlMd5 string. The accessors are plain and unchecked. SUCCESS and FAILURE hold "1"
 * and "0", and the static getSuccess returns SUCCESS.
 */
package com.evletix.intserv.coverage.bmodel;

import java.io.Serializable;
import java.util.Date;

public class IsPrdProductBO implements Serializable {
	public static final String SUCCESS = "1";
	public static final String FAILURE = "0";
	private static final long serialVersionUID = -7289929001299364417L;
	private String productId;// 产品编码
	private String productAbbr;// 产品简称
	private String state;// 可见状态
	private String picUrl;//产品预览图
	/**
	 * isHot and isNew are Strings, so a check for a set flag compares text, as in
	 * "1".equals(isHot).
	 */
	private String isHot;//是否热销产品1：是   0：否
	private String productIntro;
	private String isNew;//是否为新 1：新   0：否
	/**
	 * showOrder, rollStatus and rollOrder are Integers, so null means unset.
	 */
	private Integer showOrder;
	private String targetUrl;//天猫地址
	private String picCase;
	private Integer rollStatus;
	private Integer rollOrder;//banner顺序
	private Date freshTime;			//最后刷新时间
	
	private String picUrlMd5;// banner图路径md5校验
	 
	public Date getFreshTime() {
		return freshTime;
	}

	public void setFreshTime(Date freshTime) {
		this.freshTime = freshTime;
	}

	public String getPicUrlMd5() {
		return picUrlMd5;
	}

	public void setPicUrlMd5(String picUrlMd5) {
		this.picUrlMd5 = picUrlMd5;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductAbbr() {
		return productAbbr;
	}

	public void setProductAbbr(String productAbbr) {
		this.productAbbr = productAbbr;
	}

	public String getProductIntro() {
		return productIntro;
	}

	public void setProductIntro(String productIntro) {
		this.productIntro = productIntro;
	}

	public Integer getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(Integer showOrder) {
		this.showOrder = showOrder;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	/**
	 * The parameter name differs from the field, but the value goes into targetUrl, so the bean
	 * property is targetUrl.
	 */
	public void setTargetUrl(String targentUrl) {
		this.targetUrl = targentUrl;
	}

	public static String getSuccess() {
		return SUCCESS;
	}

	public String getPicCase() {
		return picCase;
	}

	public void setPicCase(String picCase) {
		this.picCase = picCase;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public String getIsNew() {
		return isNew;
	}

	public String getIsHot() {
		return isHot;
	}

	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}
	
	public Integer getRollStatus() {
		return rollStatus;
	}

	public void setRollStatus(Integer rollStatus) {
		this.rollStatus = rollStatus;
	}

	public Integer getRollOrder() {
		return rollOrder;
	}

	public void setRollOrder(Integer rollOrder) {
		this.rollOrder = rollOrder;
	}
}
