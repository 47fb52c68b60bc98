/*
 * Holds one recorded user operation as a serializable set of fields, read and written through
 * plain getters and setters with no checks, derived values or shared state. The fields above
 * connectId describe the action and where it came from. The fields from connectId down add a link
 * id, an asset flag, a date kept as text, a count and two timestamps. Every reference field stays
 * null until a caller sets it.
 */
package com.evletix.intserv.coverage.bmodel;

import java.io.Serializable;
import java.util.Date;

public class CoverOperatorBO implements Serializable {
	private static final long serialVersionUID = 4187635804531302562L;
	/**
	 * The category is a String, so its codes are compared as text, not as numbers.
	 */
	private String operatorCate;//操作类型：0:查看申请渠道入口页，1:点击申请在线渠道，2:点击申请地推渠道，3:点击申请第三方合作平台，4:活动页面更新，5:活动页面分享，6:点击图片, 7:点击去官网，8:分享图片红包
	private String organId;//报盘机构
	private String operatorUrl;//操作url
	private String shareWay;//分享方式
	private String geoXY;//地图点位坐标
	private String clientIp;//客户端ip地址
	
	private String connectId;
	/**
	 * A primitive boolean, so it reads false until set; its accessors are isAsset() and
	 * setAsset(), which bean tools expose as the property asset.
	 */
	private boolean isAsset;
    private String operatorDate;
	/**
	 * Integer rather than int, so null means no count has been set.
	 */
	private Integer operatorTimes;
	private Date fstTime;
	private Date lstTime;
	
	public boolean isAsset() {
		return isAsset;
	}
	public void setAsset(boolean isAsset) {
		this.isAsset = isAsset;
	}
	public String getOperatorDate() {
		return operatorDate;
	}
	public void setOperatorDate(String operatorDate) {
		this.operatorDate = operatorDate;
	}
	public Integer getOperatorTimes() {
		return operatorTimes;
	}
	public void setOperatorTimes(Integer operatorTimes) {
		this.operatorTimes = operatorTimes;
	}
	public String getConnectId() {
		return connectId;
	}
	public void setConnectId(String connectId) {
		this.connectId = connectId;
	}
	public String getClientIp() {
		return clientIp;
	}
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}
	public String getGeoXY() {
		return geoXY;
	}
	public void setGeoXY(String geoXY) {
		this.geoXY = geoXY;
	}
	public String getShareWay() {
		return shareWay;
	}
	public void setShareWay(String shareWay) {
		this.shareWay = shareWay;
	}
	public String getOperatorUrl() {
		return operatorUrl;
	}
	public void setOperatorUrl(String operatorUrl) {
		this.operatorUrl = operatorUrl;
	}
	public String getOperatorCate() {
		return operatorCate;
	}
	public void setOperatorCate(String operatorCate) {
		this.operatorCate = operatorCate;
	}
	public String getOrganId() {
		return organId;
	}
	public void setOrganId(String organId) {
		this.organId = organId;
	}
	public Date getFstTime() {
		return fstTime;
	}
	public void setFstTime(Date fstTime) {
		this.fstTime = fstTime;
	}

	public Date getLstTime() {
		return lstTime;
	}
	public void setLstTime(Date lstTime) {
		this.lstTime = lstTime;
	}
	/**
	 * Static, so bean-style property lookup does not list it as a property of an instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
