package com.s3d.sgsd.sub;

/**
 * One lord task; RefreashJunZhu sets taskType by the list it came from.
 */
public class Task {
	private String taskID;
	/**
	 * Boxed, so a task parsed without a state holds null, not zero.
	 */
	private Integer state;
	private Integer taskType;

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getTaskType() {
		return taskType;
	}

	public void setTaskType(Integer taskType) {
		this.taskType = taskType;
	}
}
