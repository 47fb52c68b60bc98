/*
 * Records a visit: the client address, map point, info page code, item id, visit time and visit
 * count. The fields are plain, unchecked accessors, and showNo is an Integer, so null means no
 * count was set.
 */
package com.evletix.intserv.coverage.bmodel;

import java.io.Serializable;
import java.util.Date;

public class CoverShowBO implements Serializable {
	private static final long serialVersionUID = 9071255220615486630L;
	private String clientIp;//客户端ip地址
	private String geoXy;//地图点位坐标
	/**
	 * The same kind of code field as CoverShareBO.infoPage, also held as an Integer.
	 */
	private Integer infoPage;//资讯页面1,变更测点，变更记录，传入资讯信息条数;2查看记录传入2;3下载pdf5;4立即投保6;5获取pdf传入7
	private String coverPrdId;//测点编号
	/**
	 * A mutable java.util.Date; the getter returns the stored object, so changing it changes this
	 * record.
	 */
	private Date showTime;//访问时间
	private Integer showNo;//访问次数
	public Integer getShowNo() {
		return showNo;
	}
	public void setShowNo(Integer showNo) {
		this.showNo = showNo;
	}
	public Date getShowTime() {
		return showTime;
	}
	public void setShowTime(Date showTime) {
		this.showTime = showTime;
	}
	public String getCoverPrdId() {
		return coverPrdId;
	}
	public void setCoverPrdId(String coverPrdId) {
		this.coverPrdId = coverPrdId;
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
	public Integer getInfoPage() {
		return infoPage;
	}
	public void setInfoPage(Integer infoPage) {
		this.infoPage = infoPage;
	}

}
