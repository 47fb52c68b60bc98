package com.evletix.intserv.coverage.bmodel;

import java.io.Serializable;

/**
 * 
 * @Description 组模型基本信息
 * @ClassName: CoverBasicBO
 */
public class CoverBasicBO implements Serializable {

	private static final long serialVersionUID = -8095849503935687830L;

	/**
	 * 地区
	 */
	private String reginCate;
	/**
	 * 终身寿险保险期间
	 */
	private String endPeriod;
	/**
	 * 销售渠道
	 */
	private String sellWay;
	/**
	 * 币种
	 */
	private String moneyId;

	/**
	 * 计算组
	 */
	private String liabPkgId;
	/**
	 * 计算版本
	 */
	private String premVersionId;
	/**
	 * 家庭关系
	 */
	private String familyLevel;
	/**
	 * 缴费方式
	 */
	private String payType;

	private String payPeriod;
	private String payYear;
	private String endYear;

	/**
	 * 保证缴费次数
	 */
	private String payEnsure;
	/**
	 * 单利複利
	 */
	private String simpleCompound;
	/**
	 * 递增率
	 */
	private String increaseRate;
	/**
	 * 递增频率
	 */
	private String increaseFreq;
	/**
	 * @return the increaseYear
	 */
	public String getIncreaseYear() {
		return increaseYear;
	}

	/**
	 * @param increaseYear the increaseYear to set
	 */
	public void setIncreaseYear(String increaseYear) {
		this.increaseYear = increaseYear;
	}
	private String increaseYear;

	/**
	 * @return the endPeriod
	 */
	public String getEndPeriod() {
		return endPeriod;
	}

	/**
	 * @param endPeriod
	 *            the endPeriod to set
	 */
	public void setEndPeriod(String endPeriod) {
		this.endPeriod = endPeriod;
	}

	/**
	 * @return the reginCate
	 */
	public String getReginCate() {
		return reginCate;
	}

	/**
	 * @param reginCate
	 *            the reginCate to set
	 */
	public void setReginCate(String reginCate) {
		this.reginCate = reginCate;
	}

	/**
	 * @return the sellWay
	 */
	public String getSellWay() {
		return sellWay;
	}

	/**
	 * @param sellWay
	 *            the sellWay to set
	 */
	public void setSellWay(String sellWay) {
		this.sellWay = sellWay;
	}

	/**
	 * @return the moneyId
	 */
	public String getMoneyId() {
		return moneyId;
	}

	/**
	 * @param moneyId
	 *            the moneyId to set
	 */
	public void setMoneyId(String moneyId) {
		this.moneyId = moneyId;
	}

	/**
	 * @return the liabPkgId
	 */
	public String getLiabPkgId() {
		return liabPkgId;
	}

	/**
	 * @param liabPkgId
	 *            the liabPkgId to set
	 */
	public void setLiabPkgId(String liabPkgId) {
		this.liabPkgId = liabPkgId;
	}

	/**
	 * @return the premVersionId
	 */
	public String getPremVersionId() {
		return premVersionId;
	}

	/**
	 * @param premVersionId
	 *            the premVersionId to set
	 */
	public void setPremVersionId(String premVersionId) {
		this.premVersionId = premVersionId;
	}

	/**
	 * @return the familyLevel
	 */
	public String getFamilyLevel() {
		return familyLevel;
	}

	/**
	 * @param familyLevel
	 *            the familyLevel to set
	 */
	public void setFamilyLevel(String familyLevel) {
		this.familyLevel = familyLevel;
	}

	/**
	 * @return the payPeriod
	 */
	public String getPayPeriod() {
		return payPeriod;
	}

	/**
	 * @param payPeriod
	 *            the payPeriod to set
	 */
	public void setPayPeriod(String payPeriod) {
		this.payPeriod = payPeriod;
	}

	/**
	 * @return the payYear
	 */
	public String getPayYear() {
		return payYear;
	}

	/**
	 * @param payYear
	 *            the payYear to set
	 */
	public void setPayYear(String payYear) {
		this.payYear = payYear;
	}

	/**
	 * @return the endYear
	 */
	public String getEndYear() {
		return endYear;
	}

	/**
	 * @param endYear
	 *            the endYear to set
	 */
	public void setEndYear(String endYear) {
		this.endYear = endYear;
	}

	/**
	 * @return the payEnsure
	 */
	public String getPayEnsure() {
		return payEnsure;
	}

	/**
	 * @param payEnsure
	 *            the payEnsure to set
	 */
	public void setPayEnsure(String payEnsure) {
		this.payEnsure = payEnsure;
	}

	/**
	 * @return the payType
	 */
	public String getPayType() {
		return payType;
	}

	/**
	 * @param payType
	 *            the payType to set
	 */
	public void setPayType(String payType) {
		this.payType = payType;
	}

	/**
	 * @return the simpleCompound
	 */
	public String getSimpleCompound() {
		return simpleCompound;
	}

	/**
	 * @param simpleCompound
	 *            the simpleCompound to set
	 */
	public void setSimpleCompound(String simpleCompound) {
		this.simpleCompound = simpleCompound;
	}

	/**
	 * @return the increaseRate
	 */
	public String getIncreaseRate() {
		return increaseRate;
	}

	/**
	 * @param increaseRate
	 *            the increaseRate to set
	 */
	public void setIncreaseRate(String increaseRate) {
		this.increaseRate = increaseRate;
	}

	/**
	 * @return the increaseFreq
	 */
	public String getIncreaseFreq() {
		return increaseFreq;
	}

	/**
	 * @param increaseFreq
	 *            the increaseFreq to set
	 */
	public void setIncreaseFreq(String increaseFreq) {
		this.increaseFreq = increaseFreq;
	}

}
