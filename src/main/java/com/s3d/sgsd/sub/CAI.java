/*
 * Mutable holder for cropID, seedState, tileID and time that plugs into LeftTimeComparator through
 * LeftTimeObject.
 */
package com.s3d.sgsd.sub;

public class CAI implements LeftTimeObject {
	private Integer cropID;
	private Integer seedState;
	private Integer tileID;
	private Long time;
	
	public Integer getCropID() {
		return cropID;
	}
	public void setCropID(Integer cropID) {
		this.cropID = cropID;
	}
	public Integer getSeedState() {
		return seedState;
	}
	public void setSeedState(Integer seedState) {
		this.seedState = seedState;
	}
	public Integer getTileID() {
		return tileID;
	}
	public void setTileID(Integer tileID) {
		this.tileID = tileID;
	}

	public Long getTime() {
		return time;
	}
	public void setTime(Long time) {
		this.time = time;
	}
	/**
	 * Returns the same value as getTime, so sorting CAI objects by remaining time sorts them by
	 * the time field. The value is null until setTime is called.
	 */
	@Override
	public Long getLeftTime() {
		return time;
	}

}
