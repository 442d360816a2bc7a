/*
 * Plain mutable holder for one mail's status, title, system flag, mailID, posterName and sendTime,
 * with a getter and setter per field.
 */
package com.s3d.sgsd.sub;

public class Mail {
	private Integer status;
	private String title;
	/**
	 * system is a Boolean, not a boolean, so getSystem can return null, and using it directly as a
	 * condition throws NullPointerException when it is unset.
	 */
	private Boolean system;
	private String mailID;
	private String posterName;
	private String sendTime;
	
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Boolean getSystem() {
		return system;
	}
	public void setSystem(Boolean system) {
		this.system = system;
	}
	public String getMailID() {
		return mailID;
	}
	public void setMailID(String mailID) {
		this.mailID = mailID;
	}
	public String getPosterName() {
		return posterName;
	}
	public void setPosterName(String posterName) {
		this.posterName = posterName;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	
}
