/*
 * Serializable product record that keeps almost every value as a String, including order, status,
 * flags and the insert, update and market times; only id and rollOrder are Integer. It adds an
 * openUrl for the link target and carries icon and roll-picture URLs with md5 strings beside them.
 * Accessors are plain getters and setters with no parsing, checks or defaults, so fields stay null
 * until set and any format rules for the string times and numbers fall to callers.
 */
package com.evletix.intserv.coverage.bmodel;

import java.io.Serializable;

public class WebchatProductBO implements Serializable{
	/**
	 * Fixed serialization id; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 9140915528828953086L;
	private Integer id;
	/**
	 * 产品代码
	 */
	private String prodcutCode;
	/**
	 * 产品名称
	 */
	private String prodcutName;
	/**
	 * 产品简称
	 */
	private String prodcutAbbr;
	/**
	 * 产品介绍
	 */
	private String prodcutIntro;
	/**
	 * 跳转地址
	 */
	private String openUrl;
	/**
	 * 显示顺序
	 */
	private String showOrder;
	/**
	 * 显示状态
	 */
	private String showStatus;
	/**
	 * 创建时间
	 */
	private String insertTime;
	/**
	 * 修改时间
	 */
	private String updateTime;
	/**
	 * 是否最新上架
	 */
	private String isNew;
	/**
	 * 上市时间
	 */
	private String marketDate;
	/**
	 * 图标地址
	 */
	private String iconUrl;
	/**
	 * 产品详情URL
	 */
	private String indexUrl;
	/**
	 * 滚动图片类型
	 */
	private String rollPicCase;
	/**
	 * 滚动图片地址
	 */
	private String rollPicUrl;
	/**
	 * 滚动图片跳转地址
	 */
	private String rollTaregtUrl;
	/**
	 * 轮播图标排序
	 */
	private Integer rollOrder;
	/**
	 * 轮播状态
	 */
	private String rollStatus;
	/**
	 * 图标地址md5
	 */
	private String iconUrlMd5;
	/**
	 * 滚动图片Md5
	 */
	private String rollPicUrlMd5;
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
	public String getOpenUrl() {
		return openUrl;
	}
	public void setOpenUrl(String openUrl) {
		this.openUrl = openUrl;
	}
	/**
	 * showOrder is a String, so if callers sort by it as text, "10" comes before "9" unless they
	 * parse it first.
	 */
	public String getShowOrder() {
		return showOrder;
	}
	public void setShowOrder(String showOrder) {
		this.showOrder = showOrder;
	}
	/**
	 * No time format is enforced, so whatever string the setter receives is returned unchanged.
	 */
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
	/**
	 * rollOrder is the one ordering field kept as Integer, unlike showOrder, so it compares
	 * numerically.
	 */
	public Integer getRollOrder() {
		return rollOrder;
	}
	public void setRollOrder(Integer rollOrder) {
		this.rollOrder = rollOrder;
	}
	public String getRollStatus() {
		return rollStatus;
	}
	/**
	 * rollStatus and showStatus are free text, and no set of allowed values is checked.
	 */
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
	/**
	 * The md5 strings are stored as given and are never computed here or checked against the URLs.
	 */
	public String getRollPicUrlMd5() {
		return rollPicUrlMd5;
	}
	public void setRollPicUrlMd5(String rollPicUrlMd5) {
		this.rollPicUrlMd5 = rollPicUrlMd5;
	}

}
