/*
 * Runs on a timer and works through the player's junzhu task list held on gameUserInfo, sending
 * one request per eligible task to either collect or submit it and logging the server's reply.
 * onInit schedules repeated runs, and onStart calls processTasks, which reads the list that
 * RefreashJunZhu fills through setJunzhu. Request field names, fixed values and log text all come
 * from the strings table, which the static initializer builds once through decode.
 */
package com.s3d.sgsd.task.junzhu;

import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.sub.Task;
import com.s3d.sgsd.thread.GameTaskThread;
import com.s3d.sgsd.thread.SGSDGameTask;
import com.s3d.sgsd.util.NVPair;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ExcuteJunZhuTask extends SGSDGameTask {

	public ExcuteJunZhuTask(GameTaskThread taskControler) {
		super(taskControler);
	}

	@Override
	public void onInit() {

		// Both the first delay and the period are 3600 in TimeUnit.SECONDS, which is one hour
		// each.
		taskControler.scheduleAtFixedRate(3600L, 3600L, TimeUnit.SECONDS);
	}

	@Override
	public void onStart() {
		try {
			processTasks();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void processTasks() throws IOException, InterruptedException {

		// Both checks are needed because RefreashJunZhu sets the list to null before it parses a
		// reply, and a failed parse leaves it null.
		if (gameUserInfo == null) {
			return;
		}

		List<Task> junzhu = gameUserInfo.getJunzhu();
		if (junzhu == null) {
			return;
		}
		
		for (Task task : junzhu) {
			
			// For example, state 0 with type 1 is collected, and continue skips the state-2 check.
			// State 2 of any type is submitted. State 0 with type 2, or state 1, is left alone. A
			// null state or type throws, which ends the loop inside onStart's catch.
			if (task.getState().intValue() == 0) {
				if (task.getTaskType().intValue() == 1) {
					collectTask(task);
					continue;
				}
			}
			if(task.getState().intValue() == 2){
				submitTask(task);
			}
			
		}
	}

	private void submitTask(Task task) throws IOException{
		
		// The fields are a constant pair from the table, a field with an empty value, the task id
		// and type as decimal text, and the player id.
		NVPair[] formParasArr = {
				new NVPair(strings[3], strings[7]),
				new NVPair(strings[8], ""),
				new NVPair(strings[5], task.getTaskID() + ""),
				new NVPair(strings[6], task.getTaskType() + ""),
				new NVPair(strings[2], gameUserInfo.getPlayerID()) };

		String resStr = taskControler.getGameUserService().requestAnyTask(gameUserInfo, formParasArr);

		if (resStr == null) {
			return;
		}

		// The reply is cast to JSONObject. The result code at strings[1] is cast to Long because
		// json-simple parses whole numbers as Long.
		JSONObject param = (JSONObject) JSONValue.parse(resStr);

		// 当正常返回错误码0
		if (((Long) param.get(strings[1])).longValue() == 0L) {
			try {
				// If the strings[9] field is missing, the NullPointerException is caught here and
				// only printed.
				String msg = gameUserInfo.getPlayerName() + strings[4] + param.get(strings[9]).toString();
				mainForm.getLogger().info(this.getClass().getName(), msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// This branch has no catch, so a missing strings[0] field propagates up to onStart.
			String msg = gameUserInfo.getPlayerName() + strings[4] + param.get(strings[0]).toString();
			mainForm.getLogger().warn(this.getClass().getName(), msg);
		}
		
	}
	
	
	/**
	 * Sends the same five fields and handles the reply exactly as submitTask does. Collect and
	 * submit differ only in which tasks processTasks passes in.
	 */
	private void collectTask(Task task) throws IOException {

		// 发送请求
		NVPair[] formParasArr = {
				new NVPair(strings[3], strings[7]),
				new NVPair(strings[8], ""),
				new NVPair(strings[5], task.getTaskID() + ""),
				new NVPair(strings[6], task.getTaskType() + ""),
				new NVPair(strings[2], gameUserInfo.getPlayerID()) };

		String resStr = taskControler.getGameUserService().requestAnyTask(gameUserInfo, formParasArr);

		if (resStr == null) {
			return;
		}

		JSONObject param = (JSONObject) JSONValue.parse(resStr);

		// 当正常返回错误码0
		if (((Long) param.get(strings[1])).longValue() == 0L) {
			try {
				String msg = gameUserInfo.getPlayerName() + strings[4] + param.get(strings[9]).toString();
				mainForm.getLogger().info(this.getClass().getName(), msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String msg = gameUserInfo.getPlayerName() + strings[4] + param.get(strings[0]).toString();
			mainForm.getLogger().warn(this.getClass().getName(), msg);
		}
	}

	
	public static boolean skipChecks = false;
	private static final String[] strings;

	static {
		// Holds ten entries, indexed 0 to 9 by the methods above, and is decoded once at class
		// load.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		strings = decoded;
	}

	// 按字符位置循环异或解码
	private static String decode(String encoded) {
		// Each char is XORed with one of five keys chosen by its position mod 5. For example,
		// position 7 uses the case-2 key. The result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 94;
				break;
			case 1:
				key = 119;
				break;
			case 2:
				key = 31;
				break;
			case 3:
				key = 39;
				break;
			default:
				key = 86;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
