/*
 * Describes one product row: a numeric id, the product code, names and intro, a new flag, icon and
 * rolling-picture data, a display order and status, and three dates. Unlike CoverProductBO, the
 * flags, show order and all dates are Strings, while id and rollOrder are Integers. The accessors
 * are plain and unchecked, and no field has an initial value, so each status field is null until
 * it is set.
 */
package com.evletix.intserv.coverage.bmodel;

import java.io.Serializable;

public class EndoProductBO implements Serializable {
	private static final long serialVersionUID = 4384953563065094181L;

	private Integer id;// 主键id
	/**
	 * The fields and their accessors spell prodcut, so the bean properties are prodcutCode,
	 * prodcutName, prodcutAbbr and prodcutIntro.
	 */
	private String prodcutCode;// 产品编码
	private String prodcutName;// 产品全称
	private String prodcutAbbr;// 产品简称
	private String prodcutIntro;// 产品介绍
	private String isNew;// 是否新品:0.否; 1：是
	private String iconUrl;// 图标预览地址
	/**
	 * The Md5 fields are stored strings; nothing here derives them from iconUrl or rollPicUrl, so
	 * each pair has to be set together to stay matched.
	 */
	private String iconUrlMd5;// 图标地址MD5
	private String rollPicCase;// 轮滚图片标题
	private String rollPicUrl;// 轮滚图预览地址
	private String rollPicUrlMd5;// 轮滚图片地址MD5
	/**
	 * The accessors keep the spelling rollTaregtUrl, which is therefore the bean property name.
	 */
	private String rollTaregtUrl;//天猫链接
	private String indexUrl;//天猫链接
	/**
	 * rollOrder is an Integer but showOrder is a String, so ordering by showOrder compares text;
	 * for example "10" sorts before "9".
	 */
	private Integer rollOrder;//轮滚图顺序
	private String rollStatus;// 轮滚图展示状态:0.否; 1.是,默认1
	private String showOrder;// 产品展示顺序
	private String showStatus;// 产品展示状态:0.否; 1.是,默认1
	/**
	 * marketDate, insertTime and updateTime are Strings that are never parsed here, so their
	 * format is whatever the setter was given.
	 */
	private String marketDate;// 上市日期
	private String insertTime;// 数据插入时间
	private String updateTime;// 数据更新时间
	
	
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getProdcutCode() {
		return prodcutCode;
	}

	public void setProdcutCode(String prodcutCode) {
		this.prodcutCode = prodcutCode;
	}

	public String getProdcutName() {
		return prodcutName;
	}

	public void setProdcutName(String prodcutName) {
		this.prodcutName = prodcutName;
	}

	public String getProdcutAbbr() {
		return prodcutAbbr;
	}

	public void setProdcutAbbr(String prodcutAbbr) {
		this.prodcutAbbr = prodcutAbbr;
	}

	public String getProdcutIntro() {
		return prodcutIntro;
	}

	public void setProdcutIntro(String prodcutIntro) {
		this.prodcutIntro = prodcutIntro;
	}

	public String getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(String showOrder) {
		this.showOrder = showOrder;
	}

	public String getInsertTime() {
		return insertTime;
	}

	public String getShowStatus() {
		return showStatus;
	}

	public void setShowStatus(String showStatus) {
		this.showStatus = showStatus;
	}

	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public String getMarketDate() {
		return marketDate;
	}

	public void setMarketDate(String marketDate) {
		this.marketDate = marketDate;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getRollPicCase() {
		return rollPicCase;
	}

	public void setRollPicCase(String rollPicCase) {
		this.rollPicCase = rollPicCase;
	}

	public String getRollPicUrl() {
		return rollPicUrl;
	}

	public void setRollPicUrl(String rollPicUrl) {
		this.rollPicUrl = rollPicUrl;
	}

	public String getRollTaregtUrl() {
		return rollTaregtUrl;
	}

	public void setRollTaregtUrl(String rollTaregtUrl) {
		this.rollTaregtUrl = rollTaregtUrl;
	}

	public Integer getRollOrder() {
		return rollOrder;
	}

	public void setRollOrder(Integer rollOrder) {
		this.rollOrder = rollOrder;
	}

	public String getRollStatus() {
		return rollStatus;
	}

	public void setRollStatus(String rollStatus) {
		this.rollStatus = rollStatus;
	}
	public String getIndexUrl() {
		return indexUrl;
	}

	public void setIndexUrl(String indexUrl) {
		this.indexUrl = indexUrl;
	}

	public String getIconUrlMd5() {
		return iconUrlMd5;
	}

	public void setIconUrlMd5(String iconUrlMd5) {
		this.iconUrlMd5 = iconUrlMd5;
	}

	public String getRollPicUrlMd5() {
		return rollPicUrlMd5;
	}

	public void setRollPicUrlMd5(String rollPicUrlMd5) {
		this.rollPicUrlMd5 = rollPicUrlMd5;
	}
	

}
