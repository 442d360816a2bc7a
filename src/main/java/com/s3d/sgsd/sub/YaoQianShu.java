package com.s3d.sgsd.sub;

/**
 * The money tree: time left until it can be picked, and how often it was watered.
 */
public class YaoQianShu {
	/**
	 * Boxed, so it stays null when the data gives no time.
	 */
	private Long time;
	private Integer waternum;

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public Integer getWaternum() {
		return waternum;
	}

	public void setWaternum(Integer waternum) {
		this.waternum = waternum;
	}
}
