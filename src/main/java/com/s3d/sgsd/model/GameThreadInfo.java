package com.s3d.sgsd.model;

/**
 * Where and how one account talks to its game server. TencentGameUserService sets the server's
 * address and the account's game password; the request path and the sign-in values are the
 * game's own and the same for every account.
 */
public class GameThreadInfo {
	private String gameProvider;
	private String host;
	private int port;
	private String protocol;
	private String pwd;
	private String serverName;
	private String gameThreadBasePath = "/sanguo/http.do";
	private String eventID = "1";
	private String serverType = "sanguoGameWay";
	private String entertype = "1";

	public String getGameProvider() {
		return gameProvider;
	}

	public void setGameProvider(String gameProvider) {
		this.gameProvider = gameProvider;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getGameThreadBasePath() {
		return gameThreadBasePath;
	}

	public String getEventID() {
		return eventID;
	}

	public String getServerType() {
		return serverType;
	}

	public String getEntertype() {
		return entertype;
	}
}
