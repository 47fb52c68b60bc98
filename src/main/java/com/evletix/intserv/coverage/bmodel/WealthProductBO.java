/*
 * Serializable product record holding a numeric id, the product code, name, abbreviation and
 * intro, ordering and status flags, timestamps, icon and detail URLs, and a group of roll-picture
 * fields, with md5 strings stored beside the icon and picture URLs. Every accessor is a plain
 * getter or setter with no validation or defaulting, so any field may be null. Numeric and date
 * fields use the boxed Integer and Date types, which lets null stand for an unset value instead of
 * zero.
 */
package com.evletix.intserv.coverage.bmodel;

import java.io.Serializable;
import java.util.Date;

public class WealthProductBO implements Serializable {

  /**
   * Fixed serialization id; changing it makes instances serialized earlier fail to deserialize.
   */
  private static final long serialVersionUID = -3737870021550534892L;
  /**
   * Boxed, so the id may be null until it is assigned.
   */
  private Integer id;
  /**
   * 产品代码
   */
  private String prodcutCode;
  /**
   * 产品名称
   */
  private String prodcutName;
  /**
   * 产品简称
   */
  private String prodcutAbbr;
  /**
   * 产品介绍
   */
  private String prodcutIntro;
  /**
   * 显示顺序
   */
  private Integer showOrder;
  /**
   * 显示状态
   */
  private Integer showStatus;
  /**
   * 创建时间
   */
  private Date insertTime;
  /**
   * 修改时间
   */
  private Date updateTime;
  /**
   * 是否最新上架
   */
  private Integer isNew;
  /**
   * 上市时间
   */
  private Date marketDate;
  /**
   * 图标地址
   */
  private String iconUrl;
  /**
   * 产品详情URL
   */
  private String indexUrl;
  /**
   * 是否在车行中显示
   */
  private String isCar;
  /**
   * 滚动图片类型
   */
  private Integer rollPicCase;
  /**
   * 滚动图片地址
   */
  private String rollPicUrl;
  /**
   * 滚动图片跳转地址
   */
  private String rollTaregtUrl;
  /**
   * 轮播图标排序
   */
  private Integer rollOrder;
  /**
   * 轮播状态
   */
  private Integer rollStatus;
  /**
   * 图标地址md5
   */
  private String iconUrlMd5;
  /**
   * 滚动图片Md5
   */
  private String rollPicUrlMd5;

  public String getRollPicUrlMd5() {
    return rollPicUrlMd5;
  }

  public void setRollPicUrlMd5(String rollPicUrlMd5) {
    this.rollPicUrlMd5 = rollPicUrlMd5;
  }

  public String getIconUrlMd5() {
    return iconUrlMd5;
  }

  public void setIconUrlMd5(String iconUrlMd5) {
    this.iconUrlMd5 = iconUrlMd5;
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public String getProdcutCode() {
    return prodcutCode;
  }

  public void setProdcutCode(String prodcutCode) {
    this.prodcutCode = prodcutCode;
  }

  public String getProdcutName() {
    return prodcutName;
  }

  public void setProdcutName(String prodcutName) {
    this.prodcutName = prodcutName;
  }

  public String getProdcutAbbr() {
    return prodcutAbbr;
  }

  public void setProdcutAbbr(String prodcutAbbr) {
    this.prodcutAbbr = prodcutAbbr;
  }

  public String getProdcutIntro() {
    return prodcutIntro;
  }

  public void setProdcutIntro(String prodcutIntro) {
    this.prodcutIntro = prodcutIntro;
  }

  public Integer getShowOrder() {
    return showOrder;
  }

  public void setShowOrder(Integer showOrder) {
    this.showOrder = showOrder;
  }

  /**
   * Returns the stored Date reference itself, not a copy, so a caller that mutates it also changes
   * this object's insert time.
   */
  public Date getInsertTime() {
    return insertTime;
  }

  public Integer getShowStatus() {
    return showStatus;
  }

  public void setShowStatus(Integer showStatus) {
    this.showStatus = showStatus;
  }

  /**
   * Stores the caller's Date reference directly, so later changes the caller makes to that Date
   * show up here.
   */
  public void setInsertTime(Date insertTime) {
    this.insertTime = insertTime;
  }

  public Date getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
  }

  public Integer getIsNew() {
    return isNew;
  }

  public void setIsNew(Integer isNew) {
    this.isNew = isNew;
  }

  /**
   * Like the other Date accessors, this shares the reference with the caller instead of copying
   * it.
   */
  public Date getMarketDate() {
    return marketDate;
  }

  public void setMarketDate(Date marketDate) {
    this.marketDate = marketDate;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }

  /**
   * isCar is a String while the other flags, such as isNew, are Integer, so callers must compare
   * it as text.
   */
  public String getIsCar() {
    return isCar;
  }

  public void setIsCar(String isCar) {
    this.isCar = isCar;
  }

  public Integer getRollPicCase() {
    return rollPicCase;
  }

  /**
   * rollPicCase is an Integer here, while the roll fields in WebchatProductBO are strings, so
   * copying values between the two needs a conversion.
   */
  public void setRollPicCase(Integer rollPicCase) {
    this.rollPicCase = rollPicCase;
  }

  public String getRollPicUrl() {
    return rollPicUrl;
  }

  public void setRollPicUrl(String rollPicUrl) {
    this.rollPicUrl = rollPicUrl;
  }

  public String getRollTaregtUrl() {
    return rollTaregtUrl;
  }

  public void setRollTaregtUrl(String rollTaregtUrl) {
    this.rollTaregtUrl = rollTaregtUrl;
  }

  public Integer getRollOrder() {
    return rollOrder;
  }

  public void setRollOrder(Integer rollOrder) {
    this.rollOrder = rollOrder;
  }

  public Integer getRollStatus() {
    return rollStatus;
  }

  public void setRollStatus(Integer rollStatus) {
    this.rollStatus = rollStatus;
  }

  public String getIndexUrl() {
    return indexUrl;
  }

  public void setIndexUrl(String indexUrl) {
    this.indexUrl = indexUrl;
  }


}
