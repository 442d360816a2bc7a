/*
 * Runs one pass of a stage-challenge feature for a single game user: it asks the game server for
 * the current state and, depending on fields in the returned JSON, stops, sends a follow-up
 * request, submits a set of card ids, or picks fighter ids and challenges one stage. Every server
 * call goes through the game user service with name/value pairs taken from strTable, plus the
 * player id from gameUserInfo. fightChallenges stores the parsed challenge list on gameUserInfo
 * and acts on the first entry whose canTz status calls for action. Results go to mainForm's logger
 * and are not returned.
 */
package com.s3d.sgsd.task.guoguan;

import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.sub.FightWuJiang;
import com.s3d.sgsd.sub.FightWuJiangComparator;
import com.s3d.sgsd.sub.TiaoZhan;
import com.s3d.sgsd.thread.GameTaskThread;
import com.s3d.sgsd.thread.SGSDGameTask;
import com.s3d.sgsd.util.GsonHelper;
import com.s3d.sgsd.util.NVPair;
import com.s3d.sgsd.util.SGSDUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class GuoGuanZhanJiang extends SGSDGameTask{
	//flag checked by the control flow; left at its default value
	public static int bypassFlag;
	
	//strings are stored XOR-encoded and decoded once when the class loads
	private static final String[] strTable;

	static {
		// Each entry is decoded once during class initialization, so strTable has exactly as many
		// entries as this array and every index used below must stay within it.
		String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		strTable = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strTable[i] = decode(encoded[i]);
		}
	}

	/**
	 * XORs each char with a key chosen by its position modulo 5, so positions 0 and 5 share a key;
	 * for example position 7 gives 7 % 5 = 2 and key 88.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 28;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 66;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		// Interning lets equal decoded strings share one instance.
		return new String(chars).intern();
	}

	public GuoGuanZhanJiang(GameTaskThread taskControler) {
		super(taskControler);
	}

	@Override
	public void onInit()
	{
		//国关任务15分钟执行一次
		taskControler.scheduleAtFixedRate(15L * 60L, 15L * 60L, TimeUnit.SECONDS);
	}
	
	@Override
	public void onStart()
	{
		// Any failure from a request, a JSON cast or a missing field is printed and ends only this
		// pass.
		try {
			processGuoGuan();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void processGuoGuan() throws IOException {
		NVPair  p1 = new NVPair(strTable[1], strTable[8]);
		NVPair  p2 = new NVPair(strTable[0], "");
		NVPair  p3 = new NVPair(strTable[4], gameUserInfo.getPlayerID());
		String result = taskControler.getGameUserService().requestAnyTask(gameUserInfo, new NVPair[]{p1, p2, p3});
		
		if (bypassFlag != 0 || result != null)
		{
			JSONObject obj = (JSONObject)JSONValue.parse(result);
			
			JSONObject hjInfo = (JSONObject) obj.get(strTable[9]);
			// When both limit fields are present, a current value at or above the limit (for
			// example 5 against 5) logs a warning and stops before any fight.
			if(hjInfo.get(strTable[23]) != null && hjInfo.get(strTable[21]) != null) {
				if((Long) hjInfo.get(strTable[21]) >= (Long)hjInfo.get(strTable[23]) ){
					mainForm.getLogger().warn(GuoGuanZhanJiang.class.getName(), gameUserInfo.getPlayerName() +strTable[22]);
					return;
				}
				// With the extra fields present, a status of 1 only sends a follow-up request;
				// otherwise a full fight with up to five fighters is chosen. Without them, a
				// single-fighter fight is used.
				if(hjInfo.get(strTable[25]) != null && hjInfo.get(strTable[17]) != null){
					if((Long) hjInfo.get(strTable[19]) == 1L){
						mainForm.getLogger().info(GuoGuanZhanJiang.class.getName(), gameUserInfo.getPlayerName() +strTable[20]);
						sendRequest();
						return;
					}
					fightChallenges(hjInfo,false);
					return;
				}
				fightChallenges(hjInfo,true);
				mainForm.getLogger().warn(GuoGuanZhanJiang.class.getName(), gameUserInfo.getPlayerName() +strTable[22]);
				return;
			}
							
			// Without the limit fields, this status decides the action: 1 submits cards, 3 only
			// logs a warning, and any other value does nothing.
			long guanqiaStatus = (Long) hjInfo.get(strTable[7]);
			
			if (guanqiaStatus == 1L)
			{
				JSONObject gqObj = (JSONObject) hjInfo.get(strTable[24]);
				if (gqObj == null)
					return;
				JSONArray cardListJSONArray = (JSONArray) gqObj.get(strTable[18]);
				// The capacity of 4 is only a starting size; the list takes one id per card,
				// however many there are.
				List<String> list = new ArrayList<String>(4);
				for (Object card : cardListJSONArray) 
				{
					// Each card is parsed again from its string form before its id field is read.
					JSONObject objCard =  (JSONObject)JSONValue.parse(card.toString());
					list.add(objCard.get(strTable[25]).toString());
				}
				submitWuJiangs(list);
			}else if(guanqiaStatus == 3L) {
				warnOnTask();
			}
		}
	}
	
	private void warnOnTask() throws IOException {
		NVPair  p1 = new NVPair(strTable[1], strTable[8]);
		NVPair  p2 = new NVPair(strTable[0], "");
		NVPair  p3 = new NVPair(strTable[4], gameUserInfo.getPlayerID());
		String result = taskControler.getGameUserService().requestAnyTask(gameUserInfo, new NVPair[]{p1, p2, p3});
		
		if (result == null)
		return;
		
		mainForm.getLogger().warn(GuoGuanZhanJiang.class.getName(), gameUserInfo.getPlayerName() + strTable[16]);
	}
	
	private void submitWuJiangs(List<String> wuJiangIdList) throws IOException {
		NVPair  p1 = new NVPair(strTable[1], strTable[8]);
		NVPair  p2 = new NVPair(strTable[0], "");
		// All card ids are joined into one parameter value, in the order the server listed them.
		NVPair  p3 = new NVPair(strTable[10], StringUtils.join(wuJiangIdList, ""));
		NVPair  p4 = new NVPair(strTable[4], gameUserInfo.getPlayerID());
		String result = taskControler.getGameUserService().requestAnyTask(gameUserInfo, new NVPair[]{p1, p2, p3, p4});
		
		if (result == null)
		return;
		
		JSONObject obj = (JSONObject)JSONValue.parse(result);
		// A code of 0 logs the server's message as info; any other code logs a different field as
		// a warning, inside a try so a missing field only prints a trace.
		if ((Long) obj.get(strTable[2]) == 0L) {
			mainForm.getLogger().info(GuoGuanZhanJiang.class.getName(), gameUserInfo.getPlayerName() + " " + obj.get(strTable[6]).toString());
			return;
		}
		try {
			mainForm.getLogger().warn(GuoGuanZhanJiang.class.getName(), gameUserInfo.getPlayerName() + " " + obj.get(strTable[11]).toString());
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
	}
		
	private void fightChallenges(JSONObject fight,Boolean isSmallFight) throws IOException {
		//更新了guoguan的集合，只放最新的json串解析出来的list，不添加前面留下的
		gameUserInfo.setGuoguan(null);
		List<TiaoZhan> comTiaoZhanList  = GsonHelper.toTiaoZhanList(((JSONArray)fight.get(strTable[13])).toString());
		gameUserInfo.setGuoguan(comTiaoZhanList);
		// The second list is appended after the first, so entries from the first are checked
		// before those from the second.
		List<TiaoZhan> fightList  = GsonHelper.toTiaoZhanList(((JSONArray)fight.get(strTable[15])).toString());
		gameUserInfo.getGuoguan().addAll(fightList);
		// canTz 3 is skipped, 0 sends a follow-up and stops, 1 fights and stops, and 2 fights only
		// if the stage id is not in the user's configured exclusion list. Any other value is
		// skipped. At most one stage is fought per pass.
		for(TiaoZhan fgTiaoZhan : gameUserInfo.getGuoguan()){
			if(fgTiaoZhan.getCanTz() == 3) {
				continue;
			}else if (fgTiaoZhan.getCanTz() == 0){
				//继续请求国关
				sendRequest();
				return;
			}else if(fgTiaoZhan.getCanTz() == 1){
				fightChallenge(fgTiaoZhan,isSmallFight);
				return;
			}else if(fgTiaoZhan.getCanTz() == 2) {
				Boolean isGuanDuibi = false;
				for(String guanDuiBi : SGSDUtil.getConfigurationForUser(gameUserInfo, strTable[12]).split(strTable[14])){
					// Stage ids are compared as strings, so a configured entry "7" matches gkid 7
					// only if it is written with no spaces.
					if(guanDuiBi.equals(fgTiaoZhan.getGkid() + "")) {
						isGuanDuibi = true;
						break;
					}
				}
				if(!isGuanDuibi) {
					fightChallenge(fgTiaoZhan,isSmallFight);
					return;
				}
			}
		}
	}
	
	/**
	 * Returns without a request when no fighter id could be selected.
	 */
	private void fightChallenge(TiaoZhan fgTiaoZhan,Boolean isSmallFight) throws IOException {
		String wuJiangId = selectWuJiangIds(isSmallFight);
		
		if (wuJiangId == null)
		return;
		
		String fightForce = "";
		if(isSmallFight)
			fightForce = "";
		NVPair  p1 = new NVPair(strTable[1], strTable[8]);
		NVPair  p2 = new NVPair(strTable[0], "");
		
		NVPair  p3 = new NVPair(strTable[5], wuJiangId);
		NVPair  p4 = new NVPair(strTable[3], fgTiaoZhan.getGkid() + "");
		NVPair  p6 = new NVPair(strTable[7], fightForce);
		NVPair  p5 = new NVPair(strTable[4], gameUserInfo.getPlayerID());
		String result = taskControler.getGameUserService().requestAnyTask(gameUserInfo, new NVPair[]{p1, p2, p3, p4,p6,p5});
		
		if (result == null)
		return;
		
		JSONObject obj = (JSONObject)JSONValue.parse(result);
		if ((Long) obj.get(strTable[2]) == 0L) {
			mainForm.getLogger().info(GuoGuanZhanJiang.class.getName(), gameUserInfo.getPlayerName() + " " + fgTiaoZhan.getName() + " " + obj.get(strTable[6]).toString());
			return;
		}
		try {
			mainForm.getLogger().warn(GuoGuanZhanJiang.class.getName(), gameUserInfo.getPlayerName() + " " + fgTiaoZhan.getName() + " " + obj.get(strTable[9]).toString());
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
	}
	
	private void sendRequest() throws IOException {
		NVPair  p1 = new NVPair(strTable[1], strTable[8]);
		NVPair  p2 = new NVPair(strTable[0], "");
		NVPair  p3 = new NVPair(strTable[4], gameUserInfo.getPlayerID());
		String result = taskControler.getGameUserService().requestAnyTask(gameUserInfo, new NVPair[]{p1, p2, p3});
		
		if (result == null)
		return;
	}
	
	/**
	 * Fetches the fighter list, sorts it with FightWuJiangComparator and takes ids from the end of
	 * the sorted list. It returns null on a null response, an empty list or any parse error.
	 */
	private String selectWuJiangIds(Boolean isSmallFight) throws IOException {
		NVPair  p1 = new NVPair(strTable[1], strTable[8]);
		NVPair  p2 = new NVPair(strTable[0], "");
		NVPair  p3 = new NVPair(strTable[4], gameUserInfo.getPlayerID());
		String result = taskControler.getGameUserService().requestAnyTask(gameUserInfo, new NVPair[]{p1, p2, p3});

		if (result == null)
		return null;
		
		JSONObject obj = (JSONObject)JSONValue.parse(result);
		try {
			List<FightWuJiang> todoList= GsonHelper.toFightWuJiangList(obj.get(strTable[9]).toString());
			Collections.sort(todoList, new FightWuJiangComparator());
			if(todoList.size() > 0){
				if(isSmallFight){
					// A small fight uses only the last fighter in sorted order.
					return todoList.get(todoList.size()-1).getId();
				}else{
					Boolean isArrived = false;
					List<String> tempList = new ArrayList<String>();
					// Walks backward and stops after five ids: with 8 fighters it takes indexes 7,
					// 6, 5, 4 and 3; with 3 it takes all three.
					for(int i = todoList.size();i>0 && !isArrived;i--){
						tempList.add(todoList.get(i-1).getId());
						if(tempList.size() == 5){
							isArrived = true;
						}
					}
					return StringUtils.join(tempList,"");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
