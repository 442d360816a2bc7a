/*
 * Plain mutable holder of thirteen fields for one marked target, with one getter and setter each
 * and no other logic. Most values, including numeric-looking ones such as fight, food, level and
 * leftTime, are kept as Strings.
 */
package com.s3d.sgsd.sub;

public class MarkedTarget {
	  /**
	   * chuzhengFlg, isPohuai, phIsOpen and targetType are the only Integer fields; like the rest,
	   * they are null until set.
	   */
	  private Integer chuzhengFlg;
	  private String chuzhengTime;
	  private String fight;
	  private String food;
	  private String hatred;
	  private String id;
	  private Integer isPohuai;
	  private String leftTime;
	  private String level;
	  private String name;
	  private Integer phIsOpen;
	  private Integer targetType;
	  private String xishu;
	  
	public Integer getChuzhengFlg() {
		return chuzhengFlg;
	}
	public void setChuzhengFlg(Integer chuzhengFlg) {
		this.chuzhengFlg = chuzhengFlg;
	}
	public String getChuzhengTime() {
		return chuzhengTime;
	}
	public void setChuzhengTime(String chuzhengTime) {
		this.chuzhengTime = chuzhengTime;
	}
	/**
	 * fight is a String here, so sorting targets by fight needs parsing first, for example with
	 * Long.valueOf as FightWuJiangComparator does.
	 */
	public String getFight() {
		return fight;
	}
	public void setFight(String fight) {
		this.fight = fight;
	}
	public String getFood() {
		return food;
	}
	public void setFood(String food) {
		this.food = food;
	}
	public String getHatred() {
		return hatred;
	}
	public void setHatred(String hatred) {
		this.hatred = hatred;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Integer getIsPohuai() {
		return isPohuai;
	}
	public void setIsPohuai(Integer isPohuai) {
		this.isPohuai = isPohuai;
	}
	/**
	 * Returns a String, and MarkedTarget does not implement LeftTimeObject, so LeftTimeComparator
	 * cannot sort it; parse the value before any numeric use.
	 */
	public String getLeftTime() {
		return leftTime;
	}
	public void setLeftTime(String leftTime) {
		this.leftTime = leftTime;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getPhIsOpen() {
		return phIsOpen;
	}
	public void setPhIsOpen(Integer phIsOpen) {
		this.phIsOpen = phIsOpen;
	}
	public Integer getTargetType() {
		return targetType;
	}
	public void setTargetType(Integer targetType) {
		this.targetType = targetType;
	}
	public String getXishu() {
		return xishu;
	}
	public void setXishu(String xishu) {
		this.xishu = xishu;
	}

}
