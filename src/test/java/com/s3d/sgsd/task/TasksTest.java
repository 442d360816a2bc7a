/*
 * Runs each configured task once, synchronously, through GameTaskThread for a role signed in to a
 * new GameServer, then checks the log lines, the user fields the task fills, the requests sent and
 * the next run time. Each test queues the game's replies in the order the task asks for them, so a
 * missing or extra reply shifts every later one. A reply the task never reads shows up as a
 * smaller request count.
 */
package com.s3d.sgsd.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.s3d.sgsd.TestSupport;
import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.model.GameUserInfo;
import com.s3d.sgsd.service.IGameUserService;
import com.s3d.sgsd.sub.Task;
import com.s3d.sgsd.thread.GameTaskThread;
import com.s3d.sgsd.util.SGSDUtil;
import com.s3d.stubs.GameServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each task of the task config, run through GameTaskThread for a role signed in to the stand-in.
 * The tasks' parameter names and reply keys are hidden (""), so each reply is an object keyed ""
 * shaped as the task reads it; where the task stops on its hidden keys, the test shows where.
 */
public class TasksTest {
	/**
	 * One general in a list under two nested empty-string keys; the tasks that list the role's
	 * generals first (G, H and I) take it as their first reply.
	 */
	static final String ONE_GENERAL = "{\"\":{\"\":[{\"id\":\"1\",\"name\":\"Guan\",\"loyalty\":80,\"state\":\"idle\",\"nowPeibing\":\"100\"}]}}";
	private GameServer game;
	private IGameUserService service;
	private GameUserInfo user;

	@BeforeClass
	public static void loadTasks() throws Exception {
		TestSupport.configFolder("");
		TestSupport.loadTasks();
	}

	@Before
	public void signIn() throws Exception {
		// A new server for each test, stopped in stop(), so queued replies and recorded requests
		// never carry over between tests.
		game = TestSupport.gameServer();
		service = mainForm.gameProviderMap.get("tencent");
		user = TestSupport.signIn();
		// Cleared after sign-in, so the assertions see only the task's own lines.
		TestSupport.LOG.lines.clear();
	}

	@After
	public void stop() {
		game.stop();
	}

	private GameTaskThread run(String taskId, String... params) {
		// With no extra parameters the thread gets null, not an empty array; run() is called
		// directly, so the task finishes on the test thread before any assertion.
		GameTaskThread thread = new GameTaskThread(mainForm.getTaskMap().get(taskId), user, service, params.length == 0 ? null : params);
		thread.run();
		return thread;
	}

	private List<String> log() {
		return TestSupport.LOG.lines;
	}

	private List<String> lastRequest() {
		List<Map<String, List<String>>> sent = game.requests("1001");
		return sent.get(sent.size() - 1).get("");
	}

	/** Minutes from now to the thread's next run. */
	private static long minutesToNextRun(GameTaskThread thread) {
		// Rounds to whole minutes so the time the task took doesn't matter: 899,700 ms left is
		// 14.995 minutes, which rounds to 15.
		return Math.round((thread.getNextTriggerTime().getTime() - System.currentTimeMillis()) / 60000.0);
	}

	@Test
	public void guoGuanZhanJiangWarnsWhenTheChallengesAreUsedUpAndRunsEveryQuarterHour() {
		// A challenge count of 3 is the case where the task warns and leaves guoguan unset.
		game.queue("1001", "{\"\":{\"\":3}}");
		GameTaskThread thread = run("A");
		assertEquals(Arrays.asList("WARN Alice(North)"), log());
		assertNull(user.getGuoguan());
		assertEquals(15, minutesToNextRun(thread));
	}

	@Test
	public void refreashHouYouStoresFriendsAndEnemies() {
		// Two replies in order, the friends block and then the enemies block; getHaoYouById then
		// finds f2 among the stored friends.
		game.queue("1001", "{\"block\":[{\"fid\":\"f1\"},{\"fid\":\"f2\"}]}", "{\"block\":[{\"fid\":\"e1\"}]}");
		run("B");
		assertEquals(2, user.getHaoyouList().size());
		assertEquals("e1", user.getChourenList().get(0).getFid());
		assertEquals("f2", service.getHaoYouById(user, "f2").getFid());
	}

	@Test
	public void hufangJiangLiStopsWhereItReadsTheRewardCountAsTheRewardList() {
		// count 9 (> 5) is read again from the same "" key as the list of rewards, which fails
		game.queue("1001", "{\"\":{\"\":9}}", "{\"\":0}");
		run("C");
		// Only the count request went out, so the second queued reply is never read.
		assertEquals(1, game.requests("1001").size());
		assertTrue(log().isEmpty());
	}

	@Test
	public void zhengLiBagLogsTheTidiedBag() {
		game.queue("1001", "{}");
		run("D");
		assertEquals(Arrays.asList("INFO Alice(North)"), log());
	}

	@Test
	public void herosInHouseStoresAndLogsTheTavernGenerals() {
		game.queue("1001", "{\"\":{\"\":[{\"name\":\"Zhao\",\"qualification\":\"\"},{\"name\":\"Ma\",\"qualification\":\"b\"}]}}");
		run("E");
		assertEquals("Ma", user.getWujiangInJiuguan().get(1).getName());
		// The log line joins the general names after the role label, in the order the reply gives
		// them.
		assertEquals(Arrays.asList("INFO Alice(North)ZhaoMa"), log());
	}

	@Test
	public void kuaiSuPeiBingFillsTroopsThenStopsReadingTheTroopListAsATotal() {
		// The first reply answers the troop filling; the second is the troop list, with the entry
		// the task reads in fifth place.
		game.queue("1001", "{\"\":0}", "{\"\":{\"\":[0,0,0,0,{\"\":250}]}}");
		GameTaskThread thread = run("F");
		assertEquals(Arrays.asList("INFO Alice(North)0"), log());
		assertEquals(0L, user.getHaveChengQiangCount().longValue());
		// Ten minutes even though the task stops partway.
		assertEquals(10, minutesToNextRun(thread));
	}

	@Test
	public void touXiStopsOnAMatchingTargetsHiddenLevelAndLaterFindsNoTargetToRaid() {
		// a target whose "" (from-user) is "" matches, but its level is read from "" too: "" is no number
		game.queue("1001", ONE_GENERAL, "{\"\":{\"\":[0,[{\"\":\"\"}]]}}");
		GameTaskThread thread = run("G");
		assertTrue(mainForm.getInstance().getTouxiTargetMap().isEmpty());
		// a scan without a match ends the first pass; the next run raids, and there is no target
		game.queue("1001", ONE_GENERAL, "{\"\":{\"\":[0,[{\"\":\"someone\"}]]}}", ONE_GENERAL, "{\"\":0}");
		thread.run();
		thread.run();
		assertEquals(Arrays.asList("INFO Alice(North)0", "WARN Alice(North)"), log());
	}

	@Test
	public void timerChuZhengFindsTheMarkedTargetAndStopsOnItsHiddenTimeFormat() {
		// Eleven parameters; the fifth, "m1", is the id of the marked target that the second reply
		// lists with its chuzheng time.
		String[] params = { "H", "alice-north", "1", "2", "m1", "0", "23", "59", "0", "3", "30" };
		game.queue("1001", ONE_GENERAL, "{\"\":{\"\":[[],[],[],[],[{\"id\":\"m1\",\"chuzhengTime\":\"00:10:00\"}]]}}");
		GameTaskThread thread = run("H", params);
		assertEquals("m1", user.getMarkedTarget().get(0).getId());
		// No next trigger time: the task scheduled no later run.
		assertNull(thread.getNextTriggerTime());
		assertTrue(log().isEmpty());

		// a target that isn't marked any more cancels the task
		game.queue("1001", ONE_GENERAL, "{\"\":{\"\":[[],[],[],[],[]]}}");
		thread.run();
		// The warning ends with a space after the role label.
		assertEquals(Arrays.asList("WARN Alice(North) "), log());
	}

	@Test
	public void chuZhengTFAttacksWithItsGeneralsAtItsInterval() {
		user.setExecution(10L);
		// generals, troop filling, then no execution refresh (an error reply), then the attack
		game.queue("1001", ONE_GENERAL, "{\"\":0}", "{\"error\":\"busy\"}", "{\"\":0}");
		// The trailing "20" is the interval behind the 20-minute check below; "7" and "1" reappear
		// in the attack request.
		GameTaskThread thread = run("I", "I", "alice-north", "1", "x", "7", "20");
		assertEquals(Arrays.asList("INFO Alice(North)0", "INFO Alice(North)0"), log());
		assertEquals(Arrays.asList("", "", "7", "", "1", "", "1001"), lastRequest());
		assertEquals(20, minutesToNextRun(thread));
	}

	@Test
	public void chuZhengTFRunsEveryTenMinutesWithoutAnIntervalAndHoldsAGeneralInTheConfiguredState() throws Exception {
		user.setExecution(10L);
		// Writes the player's own settings file, named after player id 1001, with a value that
		// matches the general's state; the reply's general is switched to that state, and the task
		// warns with his name and state.
		Files.write(new File(mainForm.getConfigUrl(), "1001.properties").toPath(), "=wounded\n".getBytes("UTF-8"));
		try {
			game.queue("1001", ONE_GENERAL.replace("idle", "wounded"), "{\"\":0}", "{\"error\":\"busy\"}");
			// A blank interval gives the ten-minute run below.
			GameTaskThread thread = run("I", "I", "alice-north", "1", "x", "7", "");
			assertEquals(Arrays.asList("INFO Alice(North)0", "WARN Alice(North)Guanwounded"), log());
			assertEquals(10, minutesToNextRun(thread));
		} finally {
			// Clears the setting so later tests that read this player's file don't inherit it.
			SGSDUtil.saveConfigurationForUser(user, "", "");
		}
	}

	@Test
	public void refreashJunZhuStoresTheLordTasksOfEachList() {
		game.queue("1001", "{\"\":{\"\":{\"\":[{\"taskID\":\"t1\",\"state\":0}]}}}");
		run("J");
		List<Task> tasks = user.getJunzhu();
		// Four tasks from one reply; the second stored task has no type.
		assertEquals(4, tasks.size());
		assertEquals(Integer.valueOf(1), tasks.get(0).getTaskType());
		assertNull(tasks.get(1).getTaskType());
		assertEquals(Integer.valueOf(3), tasks.get(3).getTaskType());
		assertEquals(4, log().size());
	}

	@Test
	public void excuteJunZhuTaskRefreshesFirstThenCollectsAndSubmitsUntilAnUntypedTask() {
		// Three replies: the refresh, then two actions; the refresh stores eight tasks, two per
		// list, and the last request submits t2, the task whose state is 2.
		game.queue("1001", "{\"\":{\"\":{\"\":[{\"taskID\":\"t1\",\"state\":0},{\"taskID\":\"t2\",\"state\":2}]}}}", "{\"\":0}", "{\"\":0}");
		GameTaskThread thread = run("K");
		assertEquals(8, user.getJunzhu().size());
		assertEquals(Arrays.asList("", "", "t2", "1", "1001"), lastRequest());
		assertEquals("INFO Alice(North)0", log().get(log().size() - 1));
		// the "received" list has no type: the task stops there
		assertEquals(3, game.requests("1001").size());
		assertEquals(60, minutesToNextRun(thread));
	}

	@Test
	public void fetchAttachmentCannotReadTheMailsOfItsHiddenReplyAndWarns() {
		game.queue("1001", "{\"\":0}");
		GameTaskThread thread = run("L");
		// The first line carries the raw reply the task could not read.
		assertEquals(Arrays.asList("WARN Alice(North){\"\":0}", "INFO Alice(North)2"), log());
		assertEquals(120, minutesToNextRun(thread));
	}

	@Test
	public void shouCaiHarvestsAndWaitsTenMinutesWhenNoTimeIsKnown() {
		game.queue("1001", "{\"\":0}", "{\"\":0}", "{\"\":0}", "{\"\":3}");
		GameTaskThread thread = run("M");
		// Four replies feed four requests; code 3 in the last reply is logged as a warning, and
		// the final line gives the ten-minute wait.
		assertEquals(Arrays.asList("INFO Alice(North)0", "INFO Alice(North)", "INFO Alice(North)", "WARN Alice(North)3", "INFO Alice(North)10"), log());
		assertEquals(10, minutesToNextRun(thread));
		// After the run the thread appears in the running list.
		assertFalse(mainForm.getInstance().getRunningThreadList().isEmpty());

		// a reply without its code still leaves the next run ten minutes on
		game.queue("1001", "{}");
		thread.run();
		assertEquals(10, minutesToNextRun(thread));
	}
}
