/*
 * Describes one product for display: its identity, type, names and intro, plus display flags, a
 * picture, an order and a refresh time. Every member is a plain accessor with no checks, so any
 * field may be null until it is set. Two public constants hold the strings "1" and "0" under the
 * names SUCCESS and FAILURE.
 */
package com.evletix.intserv.coverage.bmodel;

import java.io.Serializable;
import java.util.Date;

/**
 * 产品定义
 *
 */
public class CoverProductBO implements Serializable {
	public static final String SUCCESS = "1";
	public static final String FAILURE = "0";
	private static final long serialVersionUID = -7289929001299364417L;
	private String productId;// 产品编码
	private String productType;// 产品类型（10寿险,20医疗险,30车险）
	private String productName;// 产品全称
	private String productAbbr;// 产品简称
	private String productIntro;// 产品介绍

	/**
	 * The accessors getIs_optimize and setIs_optimize keep the underscore, so the bean property is
	 * named is_optimize.
	 */
	private String is_optimize;// 可见状态
	/**
	 * isNew and isRcmd are Integer flags while is_optimize is a String, so code reading these
	 * flags compares different types.
	 */
	private Integer isNew;// 精品推荐
	private Integer isRcmd;// 是否是推荐
	private String picUrl;// 产品主页图
	private String picCase;// 产品主页图标题
	/**
	 * Integer, so code that sorts by this field meets null when no order has been set.
	 */
	private Integer showOrder;// 产品展示顺序
	private Date freshTime;// 最后刷新时
	private Integer showStatus;

	public String getIs_optimize() {
		return is_optimize;
	}

	public void setIs_optimize(String is_optimize) {
		this.is_optimize = is_optimize;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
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

	public Integer getIsNew() {
		return isNew;
	}

	public void setIsNew(Integer isNew) {
		this.isNew = isNew;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public Date getFreshTime() {
		return freshTime;
	}

	public void setFreshTime(Date freshTime) {
		this.freshTime = freshTime;
	}

	public Integer getShowStatus() {
		return showStatus;
	}

	public void setShowStatus(Integer showStatus) {
		this.showStatus = showStatus;
	}

	public Integer getIsRcmd() {
		return isRcmd;
	}

	public void setIsRcmd(Integer isRcmd) {
		this.isRcmd = isRcmd;
	}

	public String getPicCase() {
		return picCase;
	}

	public void setPicCase(String picCase) {
		this.picCase = picCase;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public Integer getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(Integer showOrder) {
		this.showOrder = showOrder;
	}

}
