/*
 * Runs one round of a repeating game task and then reschedules itself. onStart calls runChecks,
 * which sends four requests in a fixed order through the game user service: collectYaoQian,
 * requestWorker, requestTaskList, then loadSchedule. Each request is built from name-value pairs
 * taken from the shared strings table plus the player ID. A reply is parsed as JSON and counts as
 * success only when its code field is 0, and each outcome is logged. loadSchedule leaves two wait
 * times in fields, and onStart uses them to choose the delay before the next run, falling back to
 * 600 seconds when neither applies or any step throws.
 */
package com.s3d.sgsd.task.shoucai;

import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.sub.CAI;
import com.s3d.sgsd.sub.LeftTimeComparator;
import com.s3d.sgsd.sub.YaoQianShu;
import com.s3d.sgsd.thread.GameTaskThread;
import com.s3d.sgsd.thread.SGSDGameTask;
import com.s3d.sgsd.util.GsonHelper;
import com.s3d.sgsd.util.NVPair;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ShouCai extends SGSDGameTask {
	/**
	 * Left time of the first CAI entry from the latest schedule reply, or -1 when there is none;
	 * set by loadSchedule and read by onStart.
	 */
	private Long caiLeftTime;
	/**
	 * Time from the YaoQianShu reply, kept only when its water count is 10; otherwise -1.
	 */
	private Long yaoQianTime;
	public static boolean cancelled=false;
	/**
	 * Filled once by the static initializer; every request parameter and log fragment is looked up
	 * here by index.
	 */
	private static final String[] strings;

	public ShouCai(GameTaskThread taskControler) {
		super(taskControler);
	}

	@Override
	public void onInit() {

	}

	@Override
	public void onStart() {
		try {
			runChecks();
			long useNexttime = 0L;
			// Both fields use -1 for absent. If only one is set, that one is used; if both are
			// set, the smaller wins, so 300000 and 120000 give 120000.
			if (caiLeftTime == -1) {
				useNexttime = this.yaoQianTime;
			} else {
				if (yaoQianTime == -1) {
					useNexttime = this.caiLeftTime;
				} else {
					useNexttime = this.caiLeftTime < this.yaoQianTime ? this.caiLeftTime
							: this.yaoQianTime;
				}
			}
			// -1 (both absent) or 0 takes the fixed ten-minute branch. For 120000 ms the log shows
			// 2, by integer division, and the next run comes after 121000 ms, one second past the
			// wait.
			if (useNexttime > 0L) {
				mainForm.getLogger().info(this.getClass().getName(),
						gameUserInfo.getPlayerName() + strings[19]
								+ useNexttime / 1000L / 60L + strings[18]);
				taskControler.schedule(useNexttime + 1000L,
						TimeUnit.MILLISECONDS);
			} else {

				mainForm.getLogger().info(this.getClass().getName(),
						gameUserInfo.getPlayerName() + strings[19]
								+ 10 + strings[18]);
				taskControler.schedule(600L,
						TimeUnit.SECONDS);
						
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in a request, parse or cast still reschedules, so the task keeps
			// repeating.
			taskControler.schedule(600L, TimeUnit.SECONDS);
		}

	}

	/**
	 * An exception from any request skips the ones after it, and onStart's catch takes over.
	 */
	private void runChecks() throws IOException, InterruptedException {
		collectYaoQian();
		requestWorker();
		requestTaskList();
		loadSchedule();
	}

	@SuppressWarnings("unchecked")
	private void loadSchedule() throws IOException {
		List<CAI> caiList = null;
		// Reset first, so a null reply, a nonzero code or an empty list leaves -1, which onStart
		// reads as absent.
		caiLeftTime = -1L;
		yaoQianTime = -1L;
		NVPair[] getScheduleOpts = {
				new NVPair(strings[4], strings[3]),
				new NVPair(strings[9], ""),
				new NVPair(strings[7], strings[6]),
				new NVPair(strings[2], gameUserInfo.getPlayerID()) };
		String caiTimeData = taskControler.getGameUserService().requestAnyTask(
				gameUserInfo, getScheduleOpts);
		if (caiTimeData == null) {
			return;
		}
		JSONObject taskRetData = (JSONObject) JSONValue.parse(caiTimeData);
		// json-simple parses integer numbers as Long, hence the cast. A missing code field makes
		// longValue throw here, and onStart catches it.
		long opCode = ((Long) taskRetData.get(strings[1])).longValue();
		if (opCode == 0L) {
			caiList = GsonHelper.toCaiList(taskRetData.get(strings[5])
					.toString());
			if (caiList.size() > 0) {
				// After sorting with LeftTimeComparator, only the first entry's left time is kept.
				Collections.sort(caiList, new LeftTimeComparator());
				caiLeftTime = caiList.get(0).getLeftTime();
			}
			YaoQianShu yaoQianShu = GsonHelper.fromJSON(
					taskRetData.get(strings[8]).toString(), YaoQianShu.class);
			// The time is taken only when the water count is exactly 10; any other count leaves
			// -1.
			if (yaoQianShu.getWaternum().intValue() == 10) {
				yaoQianTime = yaoQianShu.getTime();
			}
		} else {
			mainForm.getLogger().warn(
					this.getClass().getName(),
					gameUserInfo.getPlayerName()
							+ strings[0]
							+ taskRetData.get(strings[5]).toString());
		}
	}

	private void collectYaoQian() throws IOException {
		NVPair[] collectYaoQianOpts = {
				new NVPair(strings[4], strings[3]),
				new NVPair(strings[9], strings[17]),
				new NVPair(strings[7], strings[6]),
				new NVPair(strings[13], ""),
				new NVPair(strings[2], gameUserInfo.getPlayerID())
		};
		String taskRetStr = taskControler.getGameUserService().requestAnyTask(
				gameUserInfo, collectYaoQianOpts);
		if (taskRetStr == null) {
			return;
		}
		JSONObject taskRetData = (JSONObject) JSONValue.parse(taskRetStr);
		long opCode = ((Long) taskRetData.get(strings[1])).longValue();
		if (opCode == 0L) {
			// This catch keeps a missing reply field from aborting the remaining requests; it
			// affects only the log line.
			try {
							mainForm.getLogger().info(this.getClass().getName(),
						gameUserInfo.getPlayerName() + strings[16]
								+ taskRetData.get(strings[15]).toString());

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mainForm.getLogger().warn(
					this.getClass().getName(),
					gameUserInfo.getPlayerName()+strings[11]
							+ taskRetData.get(strings[10]).toString());
		}
	}

	private void requestWorker() throws IOException {
		NVPair[] getWorkerOpts = {
				new NVPair(strings[4], strings[3]),
				new NVPair(strings[9], ""),
				new NVPair(strings[7], strings[6]),
				new NVPair(strings[13], ""),
				new NVPair(strings[2], gameUserInfo.getPlayerID()) };
		String taskRetStr = taskControler.getGameUserService().requestAnyTask(
				gameUserInfo, getWorkerOpts);
		
		if (taskRetStr == null) {
			return;
		}
		
		JSONObject taskRetData = (JSONObject) JSONValue.parse(taskRetStr);
		long opCode = ((Long) taskRetData.get(strings[1])).longValue();
		if (opCode == 0L) {
			try {
				mainForm.getLogger().info(this.getClass().getName(),
						gameUserInfo.getPlayerName() + strings[20]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mainForm.getLogger().warn(
					this.getClass().getName(),
					gameUserInfo.getPlayerName() + strings[11]
							+ taskRetData.get(strings[5]).toString());
		}
	}

	private void requestTaskList() throws IOException {
		// This differs from requestWorker's parameters only in the value paired with strings[9].
		NVPair[] getTaskListOpts = { new NVPair(strings[4], strings[3]),
				new NVPair(strings[9], strings[14]),
				new NVPair(strings[7], strings[6]),
				new NVPair(strings[13], ""),
				new NVPair(strings[2], gameUserInfo.getPlayerID()) };
		String taskRetStr = taskControler.getGameUserService().requestAnyTask(
				gameUserInfo, getTaskListOpts);
		
		if (taskRetStr == null) {
			return;
		}
		
		JSONObject taskRetData = (JSONObject) JSONValue.parse(taskRetStr);
		long opCode = ((Long) taskRetData.get(strings[1])).longValue();
		if (opCode == 0L) {
			try {
				mainForm.getLogger().info(this.getClass().getName(),
						gameUserInfo.getPlayerName() + strings[12]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mainForm.getLogger().warn(
					this.getClass().getName(),
					gameUserInfo.getPlayerName() + strings[11]
							+ taskRetData.get(strings[10]).toString());
		}
		
	}

	// Decodes the XOR-obfuscated string table.
	static {
		// Each character is XORed with one of five keys chosen by its position modulo 5, so
		// positions 0, 5 and 10 share a key. The result is interned and stored at the same index.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "" };
		String[] buf = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] strChars = encoded[i].toCharArray();
			for (int pos = 0; pos < strChars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 0x7;
					break;
				case 1:
					key = 0x15;
					break;
				case 2:
					key = 0xF;
					break;
				case 3:
					key = 0x3E;
					break;
				default:
					key = 0x65;
					break;
				}
				strChars[pos] = (char) (strChars[pos] ^ key);
			}
			buf[i] = new String(strChars).intern();
		}
		// Assigned only after every entry is processed, so the final field is set exactly once.
		strings = buf;
	}
}
