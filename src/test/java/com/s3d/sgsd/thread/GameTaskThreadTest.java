/*
 * Checks GameTaskThread's own rules with one console, one game server and one signed-in role
 * shared by every test. Request counts and timer entries are therefore compared with their values
 * before each test, not taken as absolute numbers. The tests cover a task missing from the task
 * map, base-on tasks, fixed-rate scheduling shown on the console page, and cancellation.
 */
package com.s3d.sgsd.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.s3d.sgsd.TestSupport;
import com.s3d.sgsd.config.GameTask;
import com.s3d.sgsd.main.Start;
import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.model.GameUserInfo;
import com.s3d.sgsd.service.IGameUserService;
import com.s3d.stubs.GameServer;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.jetty.Server;

/** The task runner's rules: the bean from the task map, base-on tasks, scheduling, cancel. */
public class GameTaskThreadTest {
	private static GameServer game;
	private static Server console;
	private static IGameUserService service;
	private static GameUserInfo user;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the console take a free port, which the test later reads from the first
		// connector.
		console = Start.start(TestSupport.configFolder("").getPath(), 0);
		mainForm.setLogger(TestSupport.LOG);
		TestSupport.loadTasks();
		game = TestSupport.gameServer();
		service = mainForm.gameProviderMap.get("tencent");
		user = TestSupport.signIn();
	}

	@AfterClass
	public static void stop() throws Exception {
		console.stop();
		game.stop();
	}

	@Before
	public void clearLog() {
		TestSupport.LOG.lines.clear();
	}

	private static GameTask task(String id, String description, String baseOnTask, String bean) {
		GameTask task = new GameTask();
		task.setId(id);
		task.setDescription(description);
		task.setBaseOnTask(baseOnTask);
		task.setBean(bean);
		return task;
	}

	@Test
	public void aTaskMissingFromTheTaskMapLogsItsErrorAndHasNoBeanToStart() {
		// Built here and never put in the task map: the thread logs ERROR with the description and
		// does not join the running list.
		GameTaskThread thread = new GameTaskThread(task("Z", "not enabled", null, "com.s3d.sgsd.task.item.ZhengLiBag"), user, service);
		thread.run();
		assertEquals(Arrays.asList("ERROR not enabled"), TestSupport.LOG.lines);
		assertFalse(mainForm.getInstance().getRunningThreadList().contains(thread));
	}

	@Test
	public void baseOnTasksRunFirstOneCharacterIdEachAndUnknownOnesAreSkipped() {
		// Base-on ids are read one character each: D runs first, X matches no task and is skipped,
		// then Y itself runs the same bag task, giving two requests and two log lines.
		mainForm.getTaskMap().put("Y", task("Y", "bag after bag", "DX", "com.s3d.sgsd.task.item.ZhengLiBag"));
		int sent = game.requests("1001").size();
		game.queue("1001", "{}", "{}");
		new GameTaskThread(mainForm.getTaskMap().get("Y"), user, service).run();
		assertEquals(Arrays.asList("INFO Alice(North)", "INFO Alice(North)"), TestSupport.LOG.lines);
		assertEquals(sent + 2, game.requests("1001").size());
	}

	@Test
	public void aFixedRateIsScheduledOnceAndTheConsoleShowsTheNextRunUntilCancelled() throws Exception {
		// Measured before the runs because earlier tests may have left entries on the shared
		// timer.
		int queued = mainForm.getInstance().getTimer().getQueue().size();
		game.queue("1001", "{\"\":{\"\":1}}", "{\"\":{\"\":1}}");
		GameTaskThread thread = new GameTaskThread(mainForm.getTaskMap().get("A"), user, service);
		thread.run();
		// The second run must not schedule again: the timer queue grows by exactly one.
		thread.run();
		assertEquals(queued + 1, mainForm.getInstance().getTimer().getQueue().size());
		assertTrue(mainForm.getInstance().getRunningThreadList().contains(thread));

		String page = TestSupport.get("http://localhost:" + console.getConnectors()[0].getLocalPort() + "/showTasks");
		// The console row shows the role, the task name and the same next trigger time the thread
		// reports.
		assertTrue(page, page.contains("<td>Alice(North)</td><td>过关斩将</td><td>" + thread.getNextTriggerTime() + "</td>"));

		thread.cancel();
		assertTrue(thread.scheduledFuture.isCancelled());
	}
}
