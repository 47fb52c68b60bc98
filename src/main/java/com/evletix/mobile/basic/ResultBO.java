/*
 * Carries one service response: an error, paging data and a result object of any type, each null
 * until it is set.
 */
package com.evletix.mobile.basic;

import java.io.Serializable;

/**
 * 
 * 文件名：ResultBO.java
 * 
 * @description: 结果集
 */
public class ResultBO implements Serializable {

	/**
	 * A fixed version id keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -6060854510943640915L;

	/** 错误信息 */
	private Error              error;

	/** 分页信息 */
	private PageInfo           pageInfo;

	/** 结果集 */
	private Object             resultObj;

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	public Object getResultObj() {
		return resultObj;
	}

	public void setResultObj(Object resultObj) {
		this.resultObj = resultObj;
	}

}
