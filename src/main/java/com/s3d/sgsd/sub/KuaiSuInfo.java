/*
 * Plain mutable holder of thirteen fields that mix String, Integer and Long types. It has exactly
 * one getter and one setter per field and no other logic.
 */
package com.s3d.sgsd.sub;

public class KuaiSuInfo {
	/**
	 * attackerStartFight and defenderStartFight are Strings, so comparing them as numbers needs
	 * parsing first.
	 */
	private String attackerStartFight;
	private Integer chuzhengType;
	private String defenderStartFight;
	/**
	 * ids is a single String; splitting it into separate ids, if that is needed, is left to
	 * callers.
	 */
	private String ids;
	/**
	 * needExecution is Integer while needFood, totalExp and totalKilled are Long. All of them
	 * start as null, so unboxing an unset one throws NullPointerException.
	 */
	private Integer needExecution;
	private Long needFood;
	private String officerNames;
	private Integer result;
	private String targetID;
	private String targetName;
	/**
	 * time is held as a String, and KuaiSuInfo does not implement LeftTimeObject, so
	 * LeftTimeComparator cannot sort these objects.
	 */
	private String time;
	private Long totalExp;
	private Long totalKilled;
	
	public String getAttackerStartFight() {
		return attackerStartFight;
	}
	public void setAttackerStartFight(String attackerStartFight) {
		this.attackerStartFight = attackerStartFight;
	}
	public Integer getChuzhengType() {
		return chuzhengType;
	}
	public void setChuzhengType(Integer chuzhengType) {
		this.chuzhengType = chuzhengType;
	}
	public String getDefenderStartFight() {
		return defenderStartFight;
	}
	public void setDefenderStartFight(String defenderStartFight) {
		this.defenderStartFight = defenderStartFight;
	}
	public String getIds() {
		return ids;
	}
	public void setIds(String ids) {
		this.ids = ids;
	}
	public Integer getNeedExecution() {
		return needExecution;
	}
	public void setNeedExecution(Integer needExecution) {
		this.needExecution = needExecution;
	}
	public Long getNeedFood() {
		return needFood;
	}
	public void setNeedFood(Long needFood) {
		this.needFood = needFood;
	}
	public String getOfficerNames() {
		return officerNames;
	}
	public void setOfficerNames(String officerNames) {
		this.officerNames = officerNames;
	}
	public Integer getResult() {
		return result;
	}
	public void setResult(Integer result) {
		this.result = result;
	}
	public String getTargetID() {
		return targetID;
	}
	public void setTargetID(String targetID) {
		this.targetID = targetID;
	}
	public String getTargetName() {
		return targetName;
	}
	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public Long getTotalExp() {
		return totalExp;
	}
	public void setTotalExp(Long totalExp) {
		this.totalExp = totalExp;
	}
	public Long getTotalKilled() {
		return totalKilled;
	}
	public void setTotalKilled(Long totalKilled) {
		this.totalKilled = totalKilled;
	}

}
