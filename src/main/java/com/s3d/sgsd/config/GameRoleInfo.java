/*
 * Holds one game account's sign-in and task settings as bean properties, filled from the roles
 * file and saved back through ConfigSDOUtil. Every field is an object type, so any property the
 * file leaves out reads null, not false or 0. A role signs in by its url when usingUrl is true, or
 * by userName and passWord when it is false, always on serverName, through the provider that
 * gameProvider names.
 */
package com.s3d.sgsd.config;

/**
 * One game account (role) as kept in the roles file: Gson writes the list, BeanUtils copies one onto another.
 */
public class GameRoleInfo {
	/**
	 * ConfigSDOUtil.getGameRoleInfoById finds a saved role by this id, as "r1" or "r9" in the
	 * tests.
	 */
	private String roleId;
	private String userName;
	private String passWord;
	private String url;
	private Boolean usingUrl;
	private String serverName;
	private Boolean enable;
	/**
	 * A key of mainForm.gameProviderMap, such as "tencent", "sqage" or "ybsg".
	 */
	private String gameProvider;
	/**
	 * The tests put a task id here ("A"), which must match a key of mainForm's task map.
	 */
	private String bandingTasks;
	private String haoHouSongLi;
	private String description;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Boolean getUsingUrl() {
		return usingUrl;
	}

	public void setUsingUrl(Boolean usingUrl) {
		this.usingUrl = usingUrl;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	public String getGameProvider() {
		return gameProvider;
	}

	public void setGameProvider(String gameProvider) {
		this.gameProvider = gameProvider;
	}

	public String getBandingTasks() {
		return bandingTasks;
	}

	public void setBandingTasks(String bandingTasks) {
		this.bandingTasks = bandingTasks;
	}

	public String getHaoHouSongLi() {
		return haoHouSongLi;
	}

	public void setHaoHouSongLi(String haoHouSongLi) {
		this.haoHouSongLi = haoHouSongLi;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
