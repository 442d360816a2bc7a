package com.s3d.sgsd.sub;

/**
 * A general with its fighting power, sorted by FightWuJiangComparator.
 */
public class FightWuJiang {
	private String id;
	/**
	 * Sort key; selectWuJiangIds takes its ids from the end of the sorted list.
	 */
	private Long fight;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Long getFight() {
		return fight;
	}

	public void setFight(Long fight) {
		this.fight = fight;
	}
}
