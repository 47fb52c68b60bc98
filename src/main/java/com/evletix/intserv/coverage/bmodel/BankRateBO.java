package com.evletix.intserv.coverage.bmodel;

import java.io.Serializable;

/**
 * 
 * @Description 理财产品投保根据条件匹配费率
 *              ClassName: BankRateBO
 */
public class BankRateBO implements Serializable {

	private static final long serialVersionUID = -6712247743428436052L;
	/**
	 * 理财产品类别
	 */
	private String cateName;
	/**
	 * 理财产品时间
	 */
	private String cateYear;
	/**
	 * 理财产品费率
	 */
	private String cateRate;

	/**
	 * @return the cateName
	 */
	public String getCateName() {
		return cateName;
	}

	/**
	 * @param cateName
	 *            the cateName to set
	 */
	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	/**
	 * @return the cateYear
	 */
	public String getCateYear() {
		return cateYear;
	}

	/**
	 * @param cateYear
	 *            the cateYear to set
	 */
	public void setCateYear(String cateYear) {
		this.cateYear = cateYear;
	}

	/**
	 * @return the cateRate
	 */
	public String getCateRate() {
		return cateRate;
	}

	/**
	 * @param cateRate
	 *            the cateRate to set
	 */
	public void setCateRate(String cateRate) {
		this.cateRate = cateRate;
	}

}
