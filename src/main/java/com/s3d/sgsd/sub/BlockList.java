package com.s3d.sgsd.sub;

/**
 * A reward slot; HufangJiangLiNanHai claims those whose isChange is 1.
 */
public class BlockList {
	private String id;
	/**
	 * Unboxed for the == 1 test, so a null here ends the claim loop.
	 */
	private Integer isChange;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getIsChange() {
		return isChange;
	}

	public void setIsChange(Integer isChange) {
		this.isChange = isChange;
	}
}
