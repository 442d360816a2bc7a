/*
 * Fetches the player's junzhu tasks from the server and rebuilds the list on gameUserInfo that
 * ExcuteJunZhuTask works through. onStart sends one request, parses the reply, clears the list and
 * then fills it from four keyed sections of the same JSON object. Three of those sections are
 * tagged with types 1, 2 and 3, and the second keeps its types as parsed. onInit schedules
 * nothing.
 */
package com.s3d.sgsd.task.junzhu;

import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.sub.Task;
import com.s3d.sgsd.thread.GameTaskThread;
import com.s3d.sgsd.thread.SGSDGameTask;
import com.s3d.sgsd.util.GsonHelper;
import com.s3d.sgsd.util.NVPair;
import com.s3d.sgsd.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class RefreashJunZhu extends SGSDGameTask {

	public RefreashJunZhu(GameTaskThread taskControler) {
		super(taskControler);
	}

	@Override
	public void onInit() {
		

	}

	@Override
	public void onStart() {
		try {
			refreshJunzhuList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshJunzhuList() throws IOException {
		// 发送请求
		NVPair[] formParasArr = {
				new NVPair(strings[6], strings[12]),
				new NVPair(strings[9], ""),
				new NVPair(strings[10], gameUserInfo.getPlayerID()) };

		String resStr = taskControler.getGameUserService().requestAnyTask(gameUserInfo, formParasArr);

		// A null reply returns before the list is cleared, so the previous list stays in place.
		if (resStr == null) {
			return;
		}

		JSONObject param = (JSONObject) JSONValue.parse(resStr);

		// The list is cleared first, so a failure before setJunzhu leaves it null. A failure after
		// setJunzhu leaves a partial list.
		gameUserInfo.setJunzhu(null);
		try {
			// The sections sit under param[strings[2]][strings[12]], and strings[12] is also the
			// request's fixed value. A missing outer object throws and is caught below. A missing
			// inner object gives a null taskRoot, and every parseTaskList call then returns an
			// empty list.
			JSONObject taskRoot = (JSONObject) ((JSONObject) param.get(strings[2])).get(strings[12]);

			List<Task> waiting = parseTaskList(taskRoot, strings[11]);

			for (Task task : waiting) {
				// Type 1 with state 0 is the combination that ExcuteJunZhuTask collects.
				task.setTaskType(1);
			}
			gameUserInfo.setJunzhu(waiting);
			mainForm.getLogger().info(this.getClass().getName(), gameUserInfo.getPlayerName() + strings[0]);

			List<Task> receive = parseTaskList(taskRoot, strings[1]);
			// The second section is appended with the task types exactly as Gson read them.
			gameUserInfo.getJunzhu().addAll(receive);
			mainForm.getLogger().info(this.getClass().getName(), gameUserInfo.getPlayerName() + strings[4]);

			List<Task> submit = parseTaskList(taskRoot, strings[7]);

			for (Task task : submit) {
				task.setTaskType(2);
			}

			gameUserInfo.getJunzhu().addAll(submit);

			mainForm.getLogger().info(this.getClass().getName(), gameUserInfo.getPlayerName() + strings[3]);

			List<Task> typeThreeTasks = parseTaskList(taskRoot, strings[5]);

			for (Task task : typeThreeTasks) {
				// ExcuteJunZhuTask acts on type-3 tasks only when their state is 2, by submitting
				// them.
				task.setTaskType(3);
			}

			gameUserInfo.getJunzhu().addAll(typeThreeTasks);

			mainForm.getLogger().info(this.getClass().getName(), gameUserInfo.getPlayerName() + strings[8]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取指定字段的任务
	 */
	private List<Task> parseTaskList(JSONObject json, String key) {
		
		// Returns an empty list for a null object, a missing key, or value text that
		// StringUtil.isNull flags. Otherwise the value's toString text is handed to GsonHelper.
		if(json == null){
			return new ArrayList<Task>();
		}
		
		if (json.get(key) == null) {
			return new ArrayList<Task>();
		}
		
		String tasksJson = json.get(key).toString();
		

		if (StringUtil.isNull(tasksJson)) {
			return new ArrayList<Task>();
		}

		return GsonHelper.toTaskList(tasksJson);
	}

	public static boolean skipChecks = false;
	private static final String[] strings;

	static {
		// Holds thirteen entries, indexed 0 to 12 in refreshJunzhuList.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		strings = decoded;
	}

	// 按字符位置循环异或解码
	private static String decode(String encoded) {
		// Uses the same positional XOR scheme as ExcuteJunZhuTask's decode, with its own five
		// keys.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 56;
				break;
			case 1:
				key = 37;
				break;
			case 2:
				key = 22;
				break;
			case 3:
				key = 103;
				break;
			default:
				key = 36;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
