/*
 * Plain mutable holder of twenty-four fields describing one WuJiang, with exactly one getter and
 * one setter per field and no validation, defaults or derived values. Fields mix Integer and
 * String types, and several values that read as numbers are kept as Strings, so callers must parse
 * them before arithmetic or sorting. Every field starts as null, and each getter returns null
 * until its matching setter has run.
 */
package com.s3d.sgsd.sub;

public class WuJiang {
	/**
	 * admin, defense, force, loyalty and physical are Integer, so unboxing any of them before it
	 * is set throws NullPointerException.
	 */
	private Integer admin;
	private String arm;
	/**
	 * armID is an Integer kept beside the String arm; setting one does not update the other.
	 */
	private Integer armID;
	private Integer defense;
	private String  destroy;
	/**
	 * fight and fightValue are separate String fields. Nothing here keeps them in step, so each
	 * must be set on its own.
	 */
	private String fight;
	private String fightValue;
	private Integer force;
	private String id;
	/**
	 * isFightMax, isJixing and isShoucheng are Integer values rather than Boolean, so callers must
	 * test them as numbers.
	 */
	private Integer isFightMax;
	private Integer isJixing;
	private Integer isShoucheng;
	private Integer level;
	private Integer loyalty;
	/**
	 * maxPeibing and nowPeibing are both Strings, so comparing the current value against the
	 * maximum requires parsing each first.
	 */
	private String maxPeibing;
	private String name;
	private String nowPeibing;
	private String offStar;
	private Integer physical;
	private String plunder;
	private String qualification;
	/**
	 * state and status are two independent String fields, and no link between them is enforced.
	 */
	private String state;
	private String status;
	private String targetName;
	
	public Integer getAdmin() {
		return admin;
	}
	public void setAdmin(Integer admin) {
		this.admin = admin;
	}
	public String getArm() {
		return arm;
	}
	public void setArm(String arm) {
		this.arm = arm;
	}
	public Integer getArmID() {
		return armID;
	}
	public void setArmID(Integer armID) {
		this.armID = armID;
	}
	public Integer getDefense() {
		return defense;
	}
	public void setDefense(Integer defense) {
		this.defense = defense;
	}
	public String getDestroy() {
		return destroy;
	}
	public void setDestroy(String destroy) {
		this.destroy = destroy;
	}
	public String getFight() {
		return fight;
	}
	public void setFight(String fight) {
		this.fight = fight;
	}
	public String getFightValue() {
		return fightValue;
	}
	public void setFightValue(String fightValue) {
		this.fightValue = fightValue;
	}
	public Integer getForce() {
		return force;
	}
	public void setForce(Integer force) {
		this.force = force;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Integer getIsFightMax() {
		return isFightMax;
	}
	public void setIsFightMax(Integer isFightMax) {
		this.isFightMax = isFightMax;
	}
	public Integer getIsJixing() {
		return isJixing;
	}
	public void setIsJixing(Integer isJixing) {
		this.isJixing = isJixing;
	}
	public Integer getIsShoucheng() {
		return isShoucheng;
	}
	public void setIsShoucheng(Integer isShoucheng) {
		this.isShoucheng = isShoucheng;
	}
	public Integer getLevel() {
		return level;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	public Integer getLoyalty() {
		return loyalty;
	}
	public void setLoyalty(Integer loyalty) {
		this.loyalty = loyalty;
	}
	public String getMaxPeibing() {
		return maxPeibing;
	}
	public void setMaxPeibing(String maxPeibing) {
		this.maxPeibing = maxPeibing;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNowPeibing() {
		return nowPeibing;
	}
	public void setNowPeibing(String nowPeibing) {
		this.nowPeibing = nowPeibing;
	}
	public String getOffStar() {
		return offStar;
	}
	public void setOffStar(String offStar) {
		this.offStar = offStar;
	}
	public Integer getPhysical() {
		return physical;
	}
	public void setPhysical(Integer physical) {
		this.physical = physical;
	}
	public String getPlunder() {
		return plunder;
	}
	public void setPlunder(String plunder) {
		this.plunder = plunder;
	}
	public String getQualification() {
		return qualification;
	}
	public void setQualification(String qualification) {
		this.qualification = qualification;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTargetName() {
		return targetName;
	}
	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}
}
