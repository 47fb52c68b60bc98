/*
 * Carries the details of one share action. These are the client address and map point, the share
 * way and target, an info page code, an item id, and payload strings for policy JSON, a PDF and
 * HTML share parameters. Every field is a plain, unchecked accessor, and nothing in this class
 * ties the payload fields to the codes in shareType or infoPage.
 */
package com.evletix.intserv.coverage.bmodel;

import java.io.Serializable;

public class CoverShareBO implements Serializable {
	private static final long serialVersionUID = 406561369407972128L;
	private String clientIp;//客户端ip地址
	private String geoXy;//地图点位坐标
	/**
	 * An Integer here, while CoverOperatorBO keeps a field of the same name as a String, so values
	 * moved between the two need converting.
	 */
	private Integer shareWay;//分享方式
	private String shareTarget;//分享对象
	private Integer infoPage;//资讯页面1,变更测点，变更记录，传入资讯信息条数;2查看记录传入2;3下载pdf5;4立即投保6;5获取pdf传入7，8立即投保
	private String coverPrdId;//测点编号
	/**
	 * policyJson and pdfStr are held as raw strings; no parsing or decoding happens in this class.
	 */
	private String policyJson;//保单字符串json
	private String pdfStr;//只针对拍脸的pdf
	private Integer shareType;//2,立即投保。3,获取pdf。
	private String htmlShareParam;//立即投保的html5投保打包参数
	
	public String getHtmlShareParam() {
		return htmlShareParam;
	}

	public void setHtmlShareParam(String htmlShareParam) {
		this.htmlShareParam = htmlShareParam;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getGeoXy() {
		return geoXy;
	}

	public void setGeoXy(String geoXy) {
		this.geoXy = geoXy;
	}

	public Integer getShareWay() {
		return shareWay;
	}

	public void setShareWay(Integer shareWay) {
		this.shareWay = shareWay;
	}

	public String getShareTarget() {
		return shareTarget;
	}

	public void setShareTarget(String shareTarget) {
		this.shareTarget = shareTarget;
	}

	public Integer getInfoPage() {
		return infoPage;
	}

	public void setInfoPage(Integer infoPage) {
		this.infoPage = infoPage;
	}

	public String getCoverPrdId() {
		return coverPrdId;
	}

	public void setCoverPrdId(String coverPrdId) {
		this.coverPrdId = coverPrdId;
	}

	public String getPolicyJson() {
		return policyJson;
	}

	public void setPolicyJson(String policyJson) {
		this.policyJson = policyJson;
	}

	public String getPdfStr() {
		return pdfStr;
	}

	public void setPdfStr(String pdfStr) {
		this.pdfStr = pdfStr;
	}

	public Integer getShareType() {
		return shareType;
	}

	public void setShareType(Integer shareType) {
		this.shareType = shareType;
	}


	

}
