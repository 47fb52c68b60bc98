/*
 * Describes one rolling picture tied to a product: its id, the product id, a caption, picture and
 * target URLs, copied product text, a visibility string, integer order and status, a refresh time
 * and a picUrlMd5 string. Every member is a plain accessor with no checks or derived values.
 * SUCCESS and FAILURE hold the strings "1" and "0".
 */
package com.evletix.intserv.coverage.bmodel;

import java.io.Serializable;
import java.util.Date;

public class CoverProductRollPicBO implements Serializable {
	public static final String SUCCESS = "1";
	public static final String FAILURE = "0";
	private static final long serialVersionUID = 3974055288668668731L;
	private String rollPicId;
	private String productId;
	private String picCase;
	private String picUrl;
	/**
	 * The accessors keep the spelling targentUrl, so that is the bean property name.
	 */
	private String targentUrl;
	private String productAbbr;
	private String productIntro;
	/**
	 * The bean property is is_optimize, underscore included, matching CoverProductBO.
	 */
	private String is_optimize;
	/**
	 * rollOrder and rollStatus are Integers, so null means unset.
	 */
	private Integer rollOrder;
	private Integer rollStatus;
	private Date freshTime;
	/**
	 * Held exactly as given; nothing here computes it from picUrl, so the two can disagree if only
	 * one of them is updated.
	 */
	private String picUrlMd5;
	
	
	
	public String getPicUrlMd5() {
		return picUrlMd5;
	}

	public void setPicUrlMd5(String picUrlMd5) {
		this.picUrlMd5 = picUrlMd5;
	}

	public String getRollPicId() {
		return rollPicId;
	}

	public void setRollPicId(String rollPicId) {
		this.rollPicId = rollPicId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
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

	public String getTargentUrl() {
		return targentUrl;
	}

	public void setTargentUrl(String targentUrl) {
		this.targentUrl = targentUrl;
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

	public String getIs_optimize() {
		return is_optimize;
	}

	public void setIs_optimize(String is_optimize) {
		this.is_optimize = is_optimize;
	}

	public Date getFreshTime() {
		return freshTime;
	}

	public void setFreshTime(Date freshTime) {
		this.freshTime = freshTime;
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
