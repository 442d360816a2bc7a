/*
 * Plain mutable holder for name, canTz, totalFight and gkid, with a getter and setter per field.
 */
package com.s3d.sgsd.sub;

public class TiaoZhan {
	private String  name;
	private Integer canTz;
	/**
	 * totalFight is a String, so numeric comparison of two entries needs parsing first.
	 */
	private String totalFight;
	private Integer gkid;
	
	public Integer getCanTz() {
		return canTz;
	}
	public void setCanTz(Integer canTz) {
		this.canTz = canTz;
	}
	public String getTotalFight() {
		return totalFight;
	}
	public void setTotalFight(String totalFight) {
		this.totalFight = totalFight;
	}
	public Integer getGkid() {
		return gkid;
	}
	public void setGkid(Integer gkid) {
		this.gkid = gkid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
