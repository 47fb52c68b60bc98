package com.evletix.intserv.coverage.bmodel;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @Description 计算方法组入参
 * @ClassName: CoverCalBO
 */
public class CoverCalBO implements Serializable {

	private static final long serialVersionUID = 6855798215114761629L;
	/**
	 * 产品代码
	 */
	private String productId;

	private String bindProductId;

	private String addProductId;
	
	private String purePrem;

	/**
	 * 性别
	 */
	private String gender;
	/**
	 * 年龄
	 */
	private String age;
	/**
	 * 核保年龄
	 */
	private String cvAge;
	/**
	 * 交费期间
	 */
	private String chargePeriod;
	/**
	 * 交费年期
	 */
	private String chargeYear;
	/**
	 * 交费方式
	 */
	private String chargeType;

	/**
	 * 保险期间
	 */
	private String coveragePeriod;
	/**
	 * 保险年期
	 */
	private String coverageYear;
	/**
	 * 保险金额额
	 */
	private String amount;
	/**
	 * 附加险金额
	 */
	private String additionalAmount;

	/**
	 * 开户费用
	 */
	private String openAccountFee;

	/**
	 * 是否投保附加险（Y 是，N 否）
	 */
	private String isAdditional;

	/**
	 * 保障单位
	 */
	private String units;

	private String level;

	/**
	 * 保费
	 */
	private String premiumType;
	/**
	 * 本体险&附加险关联
	 */
	private String CalCorrelation;
	
	/**
	 * 产品组合-绑定产品保险期间
	 */
	private String bindCoveragePeriod;
	/**
	 * 产品组合-绑定产品保险年期
	 */
	private String bindCoverageYear;
	/**
	 * 万能险-保险期间
	 */
	private String universalCoveragePeriod;
	/**
	 * 万能险-保险年期
	 */
	private String universalCoverageYear;

	private String isSmoking;

	/**
	 * 挑选档次，享受百分比，如果传入“0”，不挑选
	 */
	private String chooseLevel;

	/**
	 * 试算方法(万能险专用) 1：固定保额法2：固定保费法
	 */
	private String calcNum;

	/**
	 * 是否附加万能（Y 是，N否）
	 */
	private String isAddUniversal;

	/**
	 * 本产品代码
	 */
	private String coverPrdId;

	private List<CoverWithDrawBO> withdrawList;

	private String isDistill;

	private String endYear;
	
	private String payYear;
	
	private String job;

	/**
	 * @return the endYear
	 */
	public String getEndYear() {
		return endYear;
	}

	/**
	 * @param endYear the endYear to set
	 */
	public void setEndYear(String endYear) {
		this.endYear = endYear;
	}

	/**
	 * @return the premiumType
	 */
	public String getPremiumType() {
		return premiumType;
	}

	/**
	 * @param premiumType
	 *            the premiumType to set
	 */
	public void setPremiumType(String premiumType) {
		this.premiumType = premiumType;
	}

	/**
	 * @return the calCorrelation
	 */
	public String getCalCorrelation() {
		return CalCorrelation;
	}

	/**
	 * @param calCorrelation
	 *            the calCorrelation to set
	 */
	public void setCalCorrelation(String calCorrelation) {
		CalCorrelation = calCorrelation;
	}

	/**
	 * @return the bindCoverageYear
	 */
	public String getBindCoverageYear() {
		return bindCoverageYear;
	}

	/**
	 * @param bindCoverageYear
	 *            the bindCoverageYear to set
	 */
	public void setBindCoverageYear(String bindCoverageYear) {
		this.bindCoverageYear = bindCoverageYear;
	}

	/**
	 * @return the bindCoveragePeriod
	 */
	public String getBindCoveragePeriod() {
		return bindCoveragePeriod;
	}

	/**
	 * @param bindCoveragePeriod
	 *            the bindCoveragePeriod to set
	 */
	public void setBindCoveragePeriod(String bindCoveragePeriod) {
		this.bindCoveragePeriod = bindCoveragePeriod;
	}

	/**
	 * @return the universalCoverageYear
	 */
	public String getUniversalCoverageYear() {
		return universalCoverageYear;
	}

	/**
	 * @param universalCoverageYear
	 *            the universalCoverageYear to set
	 */
	public void setUniversalCoverageYear(String universalCoverageYear) {
		this.universalCoverageYear = universalCoverageYear;
	}

	/**
	 * @return the universalCoveragePeriod
	 */
	public String getUniversalCoveragePeriod() {
		return universalCoveragePeriod;
	}

	/**
	 * @param universalCoveragePeriod
	 *            the universalCoveragePeriod to set
	 */
	public void setUniversalCoveragePeriod(String universalCoveragePeriod) {
		this.universalCoveragePeriod = universalCoveragePeriod;
	}

	/**
	 * @return the coverPrdId
	 */
	public String getCoverPrdId() {
		return coverPrdId;
	}

	/**
	 * @param coverPrdId
	 *            the coverPrdId to set
	 */
	public void setCoverPrdId(String coverPrdId) {
		this.coverPrdId = coverPrdId;
	}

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
	 * @return the bindProductId
	 */
	public String getBindProductId() {
		return bindProductId;
	}

	/**
	 * @param bindProductId
	 *            the bindProductId to set
	 */
	public void setBindProductId(String bindProductId) {
		this.bindProductId = bindProductId;
	}

	/**
	 * @return the addProductId
	 */
	public String getAddProductId() {
		return addProductId;
	}

	/**
	 * @param addProductId
	 *            the addProductId to set
	 */
	public void setAddProductId(String addProductId) {
		this.addProductId = addProductId;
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
	 * @return the cvAge
	 */
	public String getCvAge() {
		return cvAge;
	}

	/**
	 * @param cvAge
	 *            the cvAge to set
	 */
	public void setCvAge(String cvAge) {
		this.cvAge = cvAge;
	}

	/**
	 * @return the chargePeriod
	 */
	public String getChargePeriod() {
		return chargePeriod;
	}

	/**
	 * @param chargePeriod
	 *            the chargePeriod to set
	 */
	public void setChargePeriod(String chargePeriod) {
		this.chargePeriod = chargePeriod;
	}

	/**
	 * @return the chargeYear
	 */
	public String getChargeYear() {
		return chargeYear;
	}

	/**
	 * @param chargeYear
	 *            the chargeYear to set
	 */
	public void setChargeYear(String chargeYear) {
		this.chargeYear = chargeYear;
	}

	/**
	 * @return the chargeType
	 */
	public String getChargeType() {
		return chargeType;
	}

	/**
	 * @param chargeType
	 *            the chargeType to set
	 */
	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	/**
	 * @return the coveragePeriod
	 */
	public String getCoveragePeriod() {
		return coveragePeriod;
	}

	/**
	 * @param coveragePeriod
	 *            the coveragePeriod to set
	 */
	public void setCoveragePeriod(String coveragePeriod) {
		this.coveragePeriod = coveragePeriod;
	}

	/**
	 * @return the coverageYear
	 */
	public String getCoverageYear() {
		return coverageYear;
	}

	/**
	 * @param coverageYear
	 *            the coverageYear to set
	 */
	public void setCoverageYear(String coverageYear) {
		this.coverageYear = coverageYear;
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
	 * @return the additionalAmount
	 */
	public String getAdditionalAmount() {
		return additionalAmount;
	}

	/**
	 * @param additionalAmount
	 *            the additionalAmount to set
	 */
	public void setAdditionalAmount(String additionalAmount) {
		this.additionalAmount = additionalAmount;
	}

	/**
	 * @return the openAccountFee
	 */
	public String getOpenAccountFee() {
		return openAccountFee;
	}

	/**
	 * @param openAccountFee
	 *            the openAccountFee to set
	 */
	public void setOpenAccountFee(String openAccountFee) {
		this.openAccountFee = openAccountFee;
	}

	/**
	 * @return the isAdditional
	 */
	public String getIsAdditional() {
		return isAdditional;
	}

	/**
	 * @param isAdditional
	 *            the isAdditional to set
	 */
	public void setIsAdditional(String isAdditional) {
		this.isAdditional = isAdditional;
	}

	/**
	 * @return the units
	 */
	public String getUnits() {
		return units;
	}

	/**
	 * @param units
	 *            the units to set
	 */
	public void setUnits(String units) {
		this.units = units;
	}

	/**
	 * @return the level
	 */
	public String getLevel() {
		return level;
	}

	/**
	 * @param level
	 *            the level to set
	 */
	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * @return the purePrem
	 */
	public String getPurePrem() {
		return purePrem;
	}

	/**
	 * @param purePrem
	 *            the purePrem to set
	 */
	public void setPurePrem(String purePrem) {
		this.purePrem = purePrem;
	}

	/**
	 * @return the isAddUniversal
	 */
	public String getIsAddUniversal() {
		return isAddUniversal;
	}

	/**
	 * @param isAddUniversal
	 *            the isAddUniversal to set
	 */
	public void setIsAddUniversal(String isAddUniversal) {
		this.isAddUniversal = isAddUniversal;
	}

	/**
	 * @return the calcNum
	 */
	public String getCalcNum() {
		return calcNum;
	}

	/**
	 * @param calcNum
	 *            the calcNum to set
	 */
	public void setCalcNum(String calcNum) {
		this.calcNum = calcNum;
	}

	/**
	 * @return the chooseLevel
	 */
	public String getChooseLevel() {
		return chooseLevel;
	}

	/**
	 * @param chooseLevel
	 *            the chooseLevel to set
	 */
	public void setChooseLevel(String chooseLevel) {
		this.chooseLevel = chooseLevel;
	}

	/**
	 * @return the isSmoking
	 */
	public String getIsSmoking() {
		return isSmoking;
	}

	/**
	 * @param isSmoking
	 *            the isSmoking to set
	 */
	public void setIsSmoking(String isSmoking) {
		this.isSmoking = isSmoking;
	}

	/**
	 * @return the withdrawList
	 */
	public List<CoverWithDrawBO> getWithdrawList() {
		return withdrawList;
	}

	/**
	 * @param withdrawList
	 *            the withdrawList to set
	 */
	public void setWithdrawList(List<CoverWithDrawBO> withdrawList) {
		this.withdrawList = withdrawList;
	}

	/**
	 * @return the isDistill
	 */
	public String getIsDistill() {
		return isDistill;
	}

	/**
	 * @param isDistill
	 *            the isDistill to set
	 */
	public void setIsDistill(String isDistill) {
		this.isDistill = isDistill;
	}

	public String getPayYear() {
		return payYear;
	}

	public void setPayYear(String payYear) {
		this.payYear = payYear;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

}
