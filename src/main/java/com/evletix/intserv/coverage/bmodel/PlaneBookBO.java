/*
 * Serializable record of one share event, holding its time, product name, target, page view count
 * and channel code as strings behind plain getters and setters that do no checking.
 */
package com.evletix.intserv.coverage.bmodel;

import java.io.Serializable;

public class PlaneBookBO implements Serializable {
	/**
	 * Fixed serialization id; altering it breaks reading instances serialized before the change.
	 */
	private static final long serialVersionUID = 5842576001169508845L;

	/**
	 * 分享时间
	 */
	private String shareTime;
	/**
	 * 产品名称
	 */
	private String productName;
	/**
	 * 分享目标
	 */
	private String shareTarget;
	/**
	 * 页面浏览量
	 */
	private String pageViews;
	/**
	 * 分享渠道代码
	 */
	private String shareCode;

	public String getShareTime() {
		return shareTime;
	}

	public void setShareTime(String shareTime) {
		this.shareTime = shareTime;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getShareTarget() {
		return shareTarget;
	}

	public void setShareTarget(String shareTarget) {
		this.shareTarget = shareTarget;
	}

	/**
	 * Page views are kept as a string, so callers must parse the value themselves before doing any
	 * arithmetic with it.
	 */
	public String getPageViews() {
		return pageViews;
	}

	public void setPageViews(String pageViews) {
		this.pageViews = pageViews;
	}

	public String getShareCode() {
		return shareCode;
	}

	public void setShareCode(String shareCode) {
		this.shareCode = shareCode;
	}

}
