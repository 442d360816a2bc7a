/*
 * Runs a scheduled raid routine for one game account. The first run asks the server for candidate
 * targets using each general in turn, stopping once a scan gets a usable response. It stores the
 * candidates in a target map shared through mainForm and keyed by provider, server and nation.
 * Later runs ready troops and send every general against the lowest-level target from two nations
 * chosen by the player's nation.
 */
package com.s3d.sgsd.task.junshi;

import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.sub.TouXiTarget;
import com.s3d.sgsd.sub.WuJiang;
import com.s3d.sgsd.thread.GameTaskThread;
import com.s3d.sgsd.thread.SGSDGameTask;
import com.s3d.sgsd.util.NVPair;
import com.s3d.sgsd.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class TouXi extends SGSDGameTask{
	private Boolean initialized = false;

	public TouXi(GameTaskThread taskControler) {
		super(taskControler);
	}

	@Override
	public void onInit() {
		// Passes 600 seconds as the first delay and 18000 seconds (five hours) as the repeat
		// interval.
		taskControler.scheduleAtFixedRate(10L * 60, 5L * 60 * 60, TimeUnit.SECONDS);
	}

	@Override
	public void onStart() {
		try {
			runTouXi();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void shutdown() {
	}

	private void runTouXi() throws IOException,
			InterruptedException {
		if (gameUserInfo == null)
			return;
		this.taskControler.getGameUserService().RefreashWuJiang(gameUserInfo);
		List<WuJiang> wujiangs = gameUserInfo.getWujiang();
		if (wujiangs == null)
			return;
		if (wujiangs.size() == 0)
			return;
		// The first run only scans; challenges start on the second run. The flag is set even when
		// no scan succeeded, so scanning is never retried.
		if (!initialized) {
			for (WuJiang _wj : wujiangs) {
				if(this.scanTargets(_wj))
					break;
			}
		}
		if(initialized)
			challengeAll();
		initialized=true;
	}

	private void challengeAll() throws IOException,
			InterruptedException {
		if (gameUserInfo == null)
			return;
		List<WuJiang> wujiangs = gameUserInfo.getWujiang();
		if (wujiangs == null)
			return;
		if (wujiangs.size() == 0)
			return;
		// Each general gets its own challenge, and each one picks from the shared map again.
		for (WuJiang _wj : wujiangs) {
			challenge(_wj);
		}
	}

	private void challenge(WuJiang wj) throws IOException {
		this.taskControler.getGameUserService().KuaiSuPeiBing(gameUserInfo);
		// An empty target means no nation list yielded any candidate, so nothing is sent.
		String ren = pickTarget();
		if(StringUtil.isNull(ren)){
			mainForm.getLogger().warn(this.getClass().getName(),
					gameUserInfo.getPlayerName()+strings[17]);
			return;
		}
		String response = taskControler.getGameUserService().requestAnyTask(gameUserInfo,
				new NVPair(strings[12], strings[19]),
				new NVPair(strings[11], ""), new NVPair(strings[15], ren),
				new NVPair(strings[18], ""),
				new NVPair(strings[5], wj.getId()),
				new NVPair(strings[14],""),
				new NVPair(strings[6], gameUserInfo.getPlayerID()));
		if (response == null)
			return;
		JSONObject responseObject = (JSONObject) JSONValue.parse(response);
		// A status of 0 is logged as info and any other value as a warning; both show the same
		// response field.
		if ((Long) responseObject.get(strings[20]) == 0) {
			
			try {
				mainForm.getLogger().info(this.getClass().getName(),
						gameUserInfo.getPlayerName()+strings[16]+responseObject.get(strings[4]).toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mainForm.getLogger().warn(this.getClass().getName(),
					gameUserInfo.getPlayerName()+strings[16]+responseObject.get(strings[4]).toString());
		}
	}

	private String pickTarget() throws IOException{
		String[] nations = null;
		// Only nation IDs 0, 1 and 2 get a list of two target nations.
		switch (gameUserInfo.getNationID()) {
		case 0:
			nations = new String[]{strings[23],strings[22]};
			break;
		case 1:
			nations = new String[]{strings[22],strings[21]};
			break;
		case 2:
			nations = new String[]{strings[23],strings[21]};
			break;
		}
		List<TouXiTarget> targets = new ArrayList<TouXiTarget>();
		Map<String,List<TouXiTarget>> targetsMap = mainForm.getInstance().getTouxiTargetMap();
		// The lock matches the one scanTargets holds while adding entries, so the lists are copied
		// whole.
		synchronized(targetsMap){
			for(int i = 0;i < nations.length;i++){
				String targetKey = gameUserInfo.getGameThreadInfo().getGameProvider() + "" + gameUserInfo.getGameThreadInfo().getServerName()
						+ "" + nations[i];
				if(targetsMap.get(targetKey)!=null)
					targets.addAll(targetsMap.get(targetKey));
			}
		}
		if(targets.size()==0)
			return "";
		// Sorting ascending by level puts the weakest target first. Nothing is removed, so later
		// calls return the same target while the map is unchanged.
		Collections.sort(targets, new TouXiTargetComparator());
		return targets.get(0).getId();
	}

	private Boolean scanTargets(WuJiang wi) throws IOException {
		String response = taskControler.getGameUserService().requestAnyTask(gameUserInfo,
				new NVPair(strings[12], strings[2]),
				new NVPair(strings[11], ""),
				new NVPair(strings[5], wi.getId() + ""),
				new NVPair(strings[3], wi.getId() + ""),
				new NVPair(strings[1], ""),
				new NVPair(strings[6], gameUserInfo.getPlayerID()));
		if (response == null)
			return false;
		JSONObject responseObject = (JSONObject) JSONValue.parse(response);
		// Returns false when the response lacks either nested field, so the caller tries the next
		// general.
		if (responseObject.get(strings[4]) == null)
			return false;
		JSONObject jsonObject = (JSONObject) responseObject.get(strings[4]);
		if (jsonObject.get(strings[10]) == null)
			return false;
		JSONArray objectArray = (JSONArray) jsonObject.get(strings[10]);
		// Only the second element of the array holds the candidate entries.
		JSONArray jsonArray = (JSONArray) objectArray.get(1);
		Iterator<Object> iterator = jsonArray.iterator();
		while (iterator.hasNext()) {
			Object object = iterator.next();
			JSONObject targetObject = (JSONObject) JSONValue.parse(object
					.toString());
			String fromUser = targetObject.get(strings[9]).toString();
			// Only entries whose field is empty are kept as targets.
			if ("".equals(fromUser)) {
				//这是符合条件的目标
				TouXiTarget tst = new TouXiTarget();
				tst.setFight(0L);
				tst.setId(targetObject.get(strings[13]).toString());
				tst.setName(targetObject.get(strings[0]).toString());
				tst.setLevel(Integer.valueOf(targetObject.get(strings[8]).toString()));
				tst.setNation(targetObject.get(strings[7]).toString());
				// This value plus the nation forms the same key that pickTarget builds from the
				// player's provider, server and target nation.
				tst.setServerName(gameUserInfo.getGameThreadInfo().getGameProvider() + ""
						+ gameUserInfo.getGameThreadInfo().getServerName());
				tst.setFromUser(gameUserInfo.getUsername());
				Map<String,List<TouXiTarget>> targetsMap = mainForm.getInstance().getTouxiTargetMap();
				synchronized(targetsMap){
					String targetKey = tst.getServerName() + "" + tst.getNation();
					if(targetsMap.get(targetKey)==null){
						List<TouXiTarget> tsts = new ArrayList<TouXiTarget>();
						tsts.add(tst);
						targetsMap.put(targetKey, tsts);
					}else
						targetsMap.get(targetKey).add(tst);
				}
			}
		}
		// True as soon as the structure parsed, even if no entry qualified, which ends the
		// first-run scan loop.
		return true;
	}

	/**
	 * Holds the 24 entries the methods above use as request names and values, JSON keys and log
	 * text, looked up by index.
	 */
	private static final String[] strings;
	static {
		String[] decodedStrings = new String[24];
		for (int i = 0; i < decodedStrings.length; i++) {
			// each entry is XOR-decoded with a rotating five-value key
			char[] charArray = "".toCharArray();
			for (int key = 0; key < charArray.length; key++) {
				int mask;
				switch(key % 5)
				{	case 0:
					mask = 32;
					break;
				case 1:
					mask = 37;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 123;
					break;
				default:
					mask = 117;
				}
				charArray[key]=(char)(charArray[key]^mask);
			}
			decodedStrings[i] = new String(charArray).intern();
		}
		strings = decodedStrings;
	}
}
