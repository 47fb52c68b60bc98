package com.evletix.intserv.coverage.bmodel;

import java.io.Serializable;

/**
 * <p>
 * 名称: CoverExemptedBO.java
 * </p>
 * <p>
 * 说明: 减投数据传入模型
 * </p>
 */
public class CoverExemptedBO implements Serializable {
	private static final long serialVersionUID = 279547331323540377L;
	/**
	 * 产品代码
	 */
	private String productId;
	/**
	 * 性别
	 */
	private String gender = "M";
	/**
	 * 年龄
	 */
	private String age;
	/**
	 * 保险金额
	 */
	private String amount;
	/**
	 * 减投产品代码
	 */
	private String exemptedPrdId;
	/**
	 * 减投交费类型
	 */
	private String exemptedChargeType;
	/**
	 * 减投交费年期
	 */
	private String exemptedChargeYear;
	/**
	 * 减投交费期间
	 */
	private String exemptedChargePeriod;
	/**
	 * 减投产品的受益人年龄
	 */
	private String exemptedAge;
	/**
	 * 减投产品的关联关系
	 */
	private String relative = "0";

	/**
	 * 减投金额
	 */
	private String exemptedAmount;

	/**
	 * 减投保费
	 */
	private String exemptedPrem;

	/**
	 * @return the productId
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * @param productId
	 *            the productId to set
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * @return the gender
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * @param gender
	 *            the gender to set
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * @return the age
	 */
	public String getAge() {
		return age;
	}

	/**
	 * @param age
	 *            the age to set
	 */
	public void setAge(String age) {
		this.age = age;
	}

	/**
	 * @return the amount
	 */
	public String getAmount() {
		return amount;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * @return the exemptedPrdId
	 */
	public String getExemptedPrdId() {
		return exemptedPrdId;
	}

	/**
	 * @param exemptedPrdId
	 *            the exemptedPrdId to set
	 */
	public void setExemptedPrdId(String exemptedPrdId) {
		this.exemptedPrdId = exemptedPrdId;
	}

	/**
	 * @return the exemptedChargeType
	 */
	public String getExemptedChargeType() {
		return exemptedChargeType;
	}

	/**
	 * @param exemptedChargeType
	 *            the exemptedChargeType to set
	 */
	public void setExemptedChargeType(String exemptedChargeType) {
		this.exemptedChargeType = exemptedChargeType;
	}

	/**
	 * @return the exemptedChargeYear
	 */
	public String getExemptedChargeYear() {
		return exemptedChargeYear;
	}

	/**
	 * @param exemptedChargeYear
	 *            the exemptedChargeYear to set
	 */
	public void setExemptedChargeYear(String exemptedChargeYear) {
		this.exemptedChargeYear = exemptedChargeYear;
	}

	/**
	 * @return the exemptedChargePeriod
	 */
	public String getExemptedChargePeriod() {
		return exemptedChargePeriod;
	}

	/**
	 * @param exemptedChargePeriod
	 *            the exemptedChargePeriod to set
	 */
	public void setExemptedChargePeriod(String exemptedChargePeriod) {
		this.exemptedChargePeriod = exemptedChargePeriod;
	}

	/**
	 * @return the exemptedAge
	 */
	public String getExemptedAge() {
		return exemptedAge;
	}

	/**
	 * @param exemptedAge
	 *            the exemptedAge to set
	 */
	public void setExemptedAge(String exemptedAge) {
		this.exemptedAge = exemptedAge;
	}

	/**
	 * @return the relative
	 */
	public String getRelative() {
		return relative;
	}

	/**
	 * @param relative
	 *            the relative to set
	 */
	public void setRelative(String relative) {
		this.relative = relative;
	}

	/**
	 * @return the exemptedAmount
	 */
	public String getExemptedAmount() {
		return exemptedAmount;
	}

	/**
	 * @param exemptedAmount
	 *            the exemptedAmount to set
	 */
	public void setExemptedAmount(String exemptedAmount) {
		this.exemptedAmount = exemptedAmount;
	}

	/**
	 * @return the exemptedPrem
	 */
	public String getExemptedPrem() {
		return exemptedPrem;
	}

	/**
	 * @param exemptedPrem
	 *            the exemptedPrem to set
	 */
	public void setExemptedPrem(String exemptedPrem) {
		this.exemptedPrem = exemptedPrem;
	}

}
