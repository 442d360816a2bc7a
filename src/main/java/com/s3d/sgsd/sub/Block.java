/*
 * Mutable holder for one entry's buildID, tileID, isCancel, leftTime, buildState and buildLv, with
 * one getter and setter per field. It implements LeftTimeObject by exposing leftTime, so Block
 * lists can be sorted with LeftTimeComparator or BuildLeftTimeComparator.
 */
package com.s3d.sgsd.sub;

public class Block implements LeftTimeObject {
	public Integer getBuildID() {
		return buildID;
	}
	public void setBuildID(Integer buildID) {
		this.buildID = buildID;
	}
	public String getTileID() {
		return tileID;
	}
	public void setTileID(String tileID) {
		this.tileID = tileID;
	}
	public Integer getIsCancel() {
		return isCancel;
	}
	public void setIsCancel(Integer isCancel) {
		this.isCancel = isCancel;
	}
	/**
	 * Returns null until setLeftTime runs, and the comparators that call getLeftTime then throw
	 * NullPointerException.
	 */
	public Long getLeftTime() {
		return leftTime;
	}
	public void setLeftTime(Long leftTime) {
		this.leftTime = leftTime;
	}
	public Integer getBuildState() {
		return buildState;
	}
	public void setBuildState(Integer buildState) {
		this.buildState = buildState;
	}
	public Integer getBuildLv() {
		return buildLv;
	}
	public void setBuildLv(Integer buildLv) {
		this.buildLv = buildLv;
	}

	private Integer buildID;
	private String tileID;
	private Integer isCancel;
	private Long leftTime;
	private Integer buildState;
	private Integer buildLv;
	
}
