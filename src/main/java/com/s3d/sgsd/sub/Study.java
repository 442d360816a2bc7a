/*
 * Carries one academy study's level cap, current level and client type as nullable Integers,
 * filled from the game's reply; a reply holding limitLevel 5 and nowLevel 3 gives those values and
 * a null clientType.
 */
package com.s3d.sgsd.sub;

/**
 * One study in the academy. ShuYuanComparator sorts by limitLevel, then nowLevel.
 */
public class Study {
	private Integer limitLevel;
	private Integer nowLevel;
	private Integer clientType;

	public Integer getLimitLevel() {
		return limitLevel;
	}

	public void setLimitLevel(Integer limitLevel) {
		this.limitLevel = limitLevel;
	}

	public Integer getNowLevel() {
		return nowLevel;
	}

	public void setNowLevel(Integer nowLevel) {
		this.nowLevel = nowLevel;
	}

	public Integer getClientType() {
		return clientType;
	}

	public void setClientType(Integer clientType) {
		this.clientType = clientType;
	}
}
