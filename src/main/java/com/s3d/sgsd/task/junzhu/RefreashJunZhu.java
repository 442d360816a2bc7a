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
		NVPair[] formParasArr = new NVPair[3];

		NVPair pair_tab1 = new NVPair(strings[6], strings[12]);
		NVPair pair_tab2 = new NVPair(strings[9], "");
		NVPair pair_tab3 = new NVPair(strings[10], gameUserInfo.getPlayerID());

		formParasArr[0] = pair_tab1;
		formParasArr[1] = pair_tab2;
		formParasArr[2] = pair_tab3;

		String resStr = taskControler.getGameUserService().requestAnyTask(gameUserInfo, formParasArr);

		if (resStr == null) {
			return;
		}

		JSONObject param = (JSONObject) JSONValue.parse(resStr);

		gameUserInfo.setJunzhu(null);
		try {
			JSONObject border_yuekaRoot = (JSONObject) ((JSONObject) param.get(strings[2])).get(strings[12]);

			List<Task> waiting = parseTaskList(border_yuekaRoot, strings[11]);

			for (Task task : waiting) {
				task.setTaskType(1);
			}
			gameUserInfo.setJunzhu(waiting);
			{
				String msg = gameUserInfo.getPlayerName() + strings[0];
				mainForm.getLogger().info(this.getClass().getName(), msg);
			}

			List<Task> receive = parseTaskList(border_yuekaRoot, strings[1]);
			gameUserInfo.getJunzhu().addAll(receive);
			{
				String msg = gameUserInfo.getPlayerName() + strings[4];
				mainForm.getLogger().info(this.getClass().getName(), msg);
			}

			List<Task> submit = parseTaskList(border_yuekaRoot, strings[7]);

			for (Task task : submit) {
				task.setTaskType(2);
			}

			gameUserInfo.getJunzhu().addAll(submit);

			{
				String msg = gameUserInfo.getPlayerName() + strings[3];
				mainForm.getLogger().info(this.getClass().getName(), msg);
			}

			List<Task> typeThreeTasks = parseTaskList(border_yuekaRoot, strings[5]);

			for (Task task : typeThreeTasks) {
				task.setTaskType(3);
			}

			gameUserInfo.getJunzhu().addAll(typeThreeTasks);

			{
				String msg = gameUserInfo.getPlayerName() + strings[8];
				mainForm.getLogger().info(this.getClass().getName(), msg);
			}
		} catch (Exception xcjh) {
			xcjh.printStackTrace();
		}
	}

	/**
	 * 取指定字段的任务
	 */
	private List<Task> parseTaskList(JSONObject json, String key) {
		
		if(json == null){
			return new ArrayList<Task>();
		}
		
		if (json.get(key) == null) {
			return new ArrayList<Task>();
		}
		
		String sink = json.get(key).toString();
		

		if (StringUtil.isNull(sink)) {
			return new ArrayList<Task>();
		}

		return GsonHelper.toTaskList(sink);
	}

	public static boolean skipChecks = false;
	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		strings = decoded;
	}

	// 按字符位置循环异或解码
	private static String decode(String encoded) {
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
