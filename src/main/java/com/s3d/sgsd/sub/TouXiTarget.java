/*
 * Bean for one raid target, with its id, name, level, nation and fight power plus serverName and
 * fromUser. All fields are object types, so a target whose level or fight was never set reads
 * null, not 0.
 */
package com.s3d.sgsd.sub;

/**
 * A raid target found by TouXi, kept per server and nation in mainForm.
 */
public class TouXiTarget {
	private String id;
	private String name;
	private Integer level;
	private String nation;
	private String serverName;
	private String fromUser;
	/**
	 * Long, like FightWuJiang's fight, so power values beyond int range still fit.
	 */
	private Long fight;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public Long getFight() {
		return fight;
	}

	public void setFight(Long fight) {
		this.fight = fight;
	}
}
