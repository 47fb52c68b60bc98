/*
 * Groups the lists that make up an information view: three lists of CoverInformationBO split by
 * kind, one list of CoverUniversalBO and one of BankRateBO, plus a title string. The lists start
 * null, and the setters store the very list objects that callers pass in.
 */
package com.evletix.intserv.coverage.bmodel;

import java.io.Serializable;
import java.util.List;

public class InformationBO implements Serializable {
	private static final long serialVersionUID = 8295704170117693918L;
	/**
	 * title starts as "1" and is the only field with an initial value. Its accessors are
	 * getInitTitle and setInitTitle, so bean tools see a property named initTitle, not title.
	 */
	private String title="1";
	private List<CoverInformationBO> productDynamic;//资讯种类，产品动态：1
	private List<CoverInformationBO> claimCase;//资讯种类，理赔案例：2
	private List<CoverInformationBO> companyIntroduce;//资讯种类，公司介绍：3
	private List<CoverUniversalBO> universalSet;//通用设置
	private List<BankRateBO> bankRate;//银行利率
	
	public String getInitTitle() {
		return title;
	}
	public void setInitTitle(String title) {
		this.title = title;
	}
	public List<CoverInformationBO> getProductDynamic() {
		return productDynamic;
	}
	public void setProductDynamic(List<CoverInformationBO> productDynamic) {
		this.productDynamic = productDynamic;
	}
	public List<CoverInformationBO> getClaimCase() {
		return claimCase;
	}
	public void setClaimCase(List<CoverInformationBO> claimCase) {
		this.claimCase = claimCase;
	}
	public List<CoverInformationBO> getCompanyIntroduce() {
		return companyIntroduce;
	}
	public void setCompanyIntroduce(List<CoverInformationBO> companyIntroduce) {
		this.companyIntroduce = companyIntroduce;
	}
	public List<CoverUniversalBO> getUniversalSet() {
		return universalSet;
	}
	public void setUniversalSet(List<CoverUniversalBO> universalSet) {
		this.universalSet = universalSet;
	}
	public List<BankRateBO> getBankRate() {
		return bankRate;
	}
	public void setBankRate(List<BankRateBO> bankRate) {
		this.bankRate = bankRate;
	}

	

}
