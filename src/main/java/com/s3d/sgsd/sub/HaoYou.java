package com.s3d.sgsd.sub;

/**
 * A friend or enemy in the friend list; UserService finds one by its fid.
 */
public class HaoYou {
	/**
	 * The only field, so two entries with the same fid cannot be told apart.
	 */
	private String fid;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}
}
