/*
 * Mutable holder for a response carrying eventID, serverType, haoyouID, relation and a list of
 * HaoYou entries.
 */
package com.s3d.sgsd.sub;

import java.util.List;

public class RefreashHouYouResponse {
	 private Integer eventID;
	 private String serverType;
	 private String haoyouID;
	 private Integer relation;
	 /**
	  * block holds a List of HaoYou, not Block objects. The setter stores the caller's list
	  * reference, so later changes to that list show through getBlock.
	  */
	 private List<HaoYou> block;
	
	public Integer getEventID() {
		return eventID;
	}
	public void setEventID(Integer eventID) {
		this.eventID = eventID;
	}
	public String getServerType() {
		return serverType;
	}
	public void setServerType(String serverType) {
		this.serverType = serverType;
	}
	public String getHaoyouID() {
		return haoyouID;
	}
	public void setHaoyouID(String haoyouID) {
		this.haoyouID = haoyouID;
	}
	public Integer getRelation() {
		return relation;
	}
	public void setRelation(Integer relation) {
		this.relation = relation;
	}
	public List<HaoYou> getBlock() {
		return block;
	}
	public void setBlock(List<HaoYou> block) {
		this.block = block;
	}

}
