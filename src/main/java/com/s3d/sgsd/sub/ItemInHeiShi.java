/*
 * Plain mutable holder for one item's aid, bindNum, buyType, canUse, desc, isBuy and name, with
 * one getter and setter per field and no other logic.
 */
package com.s3d.sgsd.sub;

public class ItemInHeiShi {
	/**
	 * Every field is a wrapper type or String, so each stays null until its setter runs, and
	 * callers must check before unboxing.
	 */
	private String aid;
	private Integer bindNum;
	private Integer buyType;
	private Integer canUse;
	private String desc;
	private Integer isBuy;
	private String name;
	
	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public Integer getBindNum() {
		return bindNum;
	}
	public void setBindNum(Integer bindNum) {
		this.bindNum = bindNum;
	}
	public Integer getBuyType() {
		return buyType;
	}
	public void setBuyType(Integer buyType) {
		this.buyType = buyType;
	}
	public Integer getCanUse() {
		return canUse;
	}
	public void setCanUse(Integer canUse) {
		this.canUse = canUse;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public Integer getIsBuy() {
		return isBuy;
	}
	public void setIsBuy(Integer isBuy) {
		this.isBuy = isBuy;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
