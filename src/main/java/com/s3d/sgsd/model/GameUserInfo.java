/*
 * Mutable per-player record holding login details, a session id, resource counts, role and thread
 * info, and lists of Block, HaoYou, Task, Study, WuJiang, TiaoZhan, KuaiSuInfo, JunShiReport and
 * MarkedTarget objects. Each field is reached only through its getter and setter, with no checks
 * or copying, so every field but the two wall counts stays null until set. mainForm keeps these
 * records by getPlayerID, so playerID must be set before a record is passed to logonUser.
 */
package com.s3d.sgsd.model;

import com.s3d.sgsd.config.GameRoleInfo;
import com.s3d.sgsd.sub.Block;
import com.s3d.sgsd.sub.HaoYou;
import com.s3d.sgsd.sub.JunShiReport;
import com.s3d.sgsd.sub.KuaiSuInfo;
import com.s3d.sgsd.sub.MarkedTarget;
import com.s3d.sgsd.sub.Study;
import com.s3d.sgsd.sub.Task;
import com.s3d.sgsd.sub.TiaoZhan;
import com.s3d.sgsd.sub.WuJiang;

import java.util.List;

public class GameUserInfo {
	private Integer nationID;
	/**
	 * Kept apart from nationID; nothing here keeps the two in step.
	 */
	private String nation;


	private String username;

	private String password;

	private String playerID;

	private String playerName;

	private String jsessionId;

	/**
	 * Resource counts are boxed Longs and null until set, so arithmetic on an unset one throws
	 * NullPointerException when it is unboxed.
	 */
	private Long money;
	private Long ore;
	private Long food;
	private Long wood;
	private Long yuanbao;
 	/**
 	 * Lists are held by reference: each setter stores the caller's list and each getter returns
 	 * that same object, so a change made through either side shows on both.
 	 */
 	private List<Block> blockList;
 	private List<HaoYou> haoyouList;
 	/**
 	 * Same HaoYou type as haoyouList, but a separate list that is set and read on its own.
 	 */
 	private List<HaoYou> chourenList;
 	private List<Task> junzhu;
 	private List<Study> shuyuan;
 	private List<WuJiang> wujiang;
 	/**
 	 * Same WuJiang type as wujiang, kept as its own list.
 	 */
 	private List<WuJiang> wujiangInJiuguan;
	private List<TiaoZhan> guoguan;
 	/**
 	 * A single Study held apart from the shuyuan list; nothing here ties it to an element of that
 	 * list.
 	 */
 	private Study studying;
 	private GameRoleInfo roleInfo;
    private GameThreadInfo gameThreadInfo;
    private Long execution;
    private List<KuaiSuInfo> kuaiSuInfos;
	private List<JunShiReport> report;
	private List<MarkedTarget> markedTarget;
	//当前城墙拥有数量
	private Long haveChengQiangCount=0L;
    //最大城墙数
	private Long maxChengQiangCount=0L;

	public Long getHaveChengQiangCount() {
		return haveChengQiangCount;
	}

	/**
	 * Accepts null, which replaces the 0 default, so readers that unbox this count must allow for
	 * it.
	 */
	public void setHaveChengQiangCount(Long haveChengQiangCount) {
		this.haveChengQiangCount = haveChengQiangCount;
	}

	public Long getMaxChengQiangCount() {
		return maxChengQiangCount;
	}

	public void setMaxChengQiangCount(Long maxChengQiangCount) {
		this.maxChengQiangCount = maxChengQiangCount;
	}

	public List<MarkedTarget> getMarkedTarget() {
		return markedTarget;
	}

	public void setMarkedTarget(List<MarkedTarget> markedTarget) {
		this.markedTarget = markedTarget;
	}

	public List<JunShiReport> getReport() {
		return report;
	}

	public void setReport(List<JunShiReport> report) {
		this.report = report;
	}

	public List<KuaiSuInfo> getKuaiSuInfos() {
		return kuaiSuInfos;
	}

	public void setKuaiSuInfos(List<KuaiSuInfo> kuaiSuInfos) {
		this.kuaiSuInfos = kuaiSuInfos;
	}

	public Long getExecution() {
		return execution;
	}

	public void setExecution(Long execution) {
		this.execution = execution;
	}

	public List<Block> getBlockList() {
		return blockList;
	}

	public void setBlockList(List<Block> blockList) {
		this.blockList = blockList;
	}

	public Long getMoney() {
		return money;
	}

	public void setMoney(Long money) {
		this.money = money;
	}

	public Long getOre() {
		return ore;
	}

	public void setOre(Long ore) {
		this.ore = ore;
	}

	public Long getFood() {
		return food;
	}

	public void setFood(Long food) {
		this.food = food;
	}

	public Long getWood() {
		return wood;
	}

	public void setWood(Long wood) {
		this.wood = wood;
	}

	public Long getYuanbao() {
		return yuanbao;
	}

	public void setYuanbao(Long yuanbao) {
		this.yuanbao = yuanbao;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPlayerID() {
		return playerID;
	}

	/**
	 * mainForm.logonUser uses this value as the map key when the record is stored; changing it
	 * after login leaves the entry under the old key.
	 */
	public void setPlayerID(String playerID) {
		this.playerID = playerID;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public String getJsessionId() {
		return jsessionId;
	}

	public void setJsessionId(String jsessionId) {
		this.jsessionId = jsessionId;
	}

	public GameThreadInfo getGameThreadInfo() {
		return gameThreadInfo;
	}

	public void setGameThreadInfo(GameThreadInfo gameThreadInfo) {
		this.gameThreadInfo = gameThreadInfo;
	}

	public List<HaoYou> getHaoyouList() {
		return haoyouList;
	}

	public void setHaoyouList(List<HaoYou> haoyouList) {
		this.haoyouList = haoyouList;
	}

	public List<Task> getJunzhu() {
		return junzhu;
	}

	public void setJunzhu(List<Task> junzhu) {
		this.junzhu = junzhu;
	}

	public List<Study> getShuyuan() {
		return shuyuan;
	}

	public void setShuyuan(List<Study> shuyuan) {
		this.shuyuan = shuyuan;
	}

	public Study getStudying() {
		return studying;
	}

	public void setStudying(Study studying) {
		this.studying = studying;
	}

	public List<WuJiang> getWujiang() {
		return wujiang;
	}

	public void setWujiang(List<WuJiang> wujiang) {
		this.wujiang = wujiang;
	}

	public GameRoleInfo getRoleInfo() {
		return roleInfo;
	}

	public void setRoleInfo(GameRoleInfo roleInfo) {
		this.roleInfo = roleInfo;
	}

	public List<HaoYou> getChourenList() {
		return chourenList;
	}

	public void setChourenList(List<HaoYou> chourenList) {
		this.chourenList = chourenList;
	}

	public List<TiaoZhan> getGuoguan() {
		return guoguan;
	}

	public void setGuoguan(List<TiaoZhan> guoguan) {
		this.guoguan = guoguan;
	}

	public List<WuJiang> getWujiangInJiuguan() {
		return wujiangInJiuguan;
	}

	public void setWujiangInJiuguan(List<WuJiang> wujiangInJiuguan) {
		this.wujiangInJiuguan = wujiangInJiuguan;
	}

	public Integer getNationID() {
		return nationID;
	}

	public void setNationID(Integer nationID) {
		this.nationID = nationID;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}
}
