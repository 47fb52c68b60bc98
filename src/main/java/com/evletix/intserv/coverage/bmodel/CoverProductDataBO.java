/*
 * Holds per-product totals for clicks, shares and reads. All of them are Strings rather than
 * numbers, so any sum or comparison has to parse them first. The members are plain accessors plus
 * a static getter for the serial version id.
 */
package com.evletix.intserv.coverage.bmodel;

import java.io.Serializable;

public class CoverProductDataBO implements Serializable{
	private static final long serialVersionUID = 1820876058306710738L;
	
	private String productId;// 产品编码
	private String showTimes;// 主页点击次数总和
	private String shareTimes;// 分享次数总和
	private String pageViews;// 阅读次数
	
	public String getProductId() {
		return productId;
	}
	
	public void setProductId(String productId) {
		this.productId = productId;
	}
	
	public String getShowTimes() {
		return showTimes;
	}
	
	public void setShowTimes(String showTimes) {
		this.showTimes = showTimes;
	}
	
	public String getShareTimes() {
		return shareTimes;
	}
	
	public void setShareTimes(String shareTimes) {
		this.shareTimes = shareTimes;
	}
	
	public String getPageViews() {
		return pageViews;
	}
	
	public void setPageViews(String pageViews) {
		this.pageViews = pageViews;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	

}
