/*
 * Exercises mainForm.runAppServer twice: first with a loader whose runwindow throws, to see the
 * failure logged, then with RunMember, to check the printed countdown to the next restart. Then
 * destory and clear on the old instance, and mainForm.getInstance builds a new instance with an
 * empty thread list and a live timer.
 */
package com.s3d.sgsd.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.s3d.sgsd.TestSupport;
import com.s3d.sgsd.boot.memberboot.RunMember;
import com.s3d.sgsd.main.mainForm;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The app server start, the daily restart it schedules, and the restart's destroy and clear. */
public class AppServerTest {

	@Test
	public void theAppServerSchedulesTheRestartForTenPastMidnightAndTheRestartStartsAFreshInstance() throws Exception {
		TestSupport.configFolder("");
		// a loader that fails is logged, and the next start runs again
		mainForm.setTaskLoader(new TaskLoader() {
			public void runSingleTon(String[] args) {
			}

			protected void runwindow(String[] args) throws Exception {
				throw new FileNotFoundException("task config");
			}
		});
		TestSupport.LOG.lines.clear();
		mainForm.runAppServer();
		// The app server runs on its own thread, so this waits up to 100 times 50 ms, 5 seconds,
		// for the first log line.
		for (int i = 0; i < 100 && TestSupport.LOG.lines.isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals("[ERROR java.io.FileNotFoundException: task config]", TestSupport.LOG.lines.toString());

		mainForm.setTaskLoader(new RunMember());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The countdown is printed to standard output, not logged, so output is captured until the
		// thread ends.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			mainForm.runAppServer();
			mainForm.getAppServerThread().join(10000);
		} finally {
			System.setOut(out);
		}
		// Target is 00:10 tomorrow; at 23:00 now that is 70 minutes away.
		Calendar midnight = Calendar.getInstance();
		midnight.add(Calendar.DAY_OF_MONTH, 1);
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 10);
		midnight.set(Calendar.SECOND, 0);
		long minutes = TimeUnit.MILLISECONDS.toMinutes(midnight.getTimeInMillis() - System.currentTimeMillis());
		String said = printed.toString("UTF-8");
		// toMinutes truncates and a minute boundary may pass between the print and this
		// computation, so one less is accepted.
		assertTrue(said, said.contains("距离午夜0点还有" + minutes + "分钟") || said.contains("距离午夜0点还有" + (minutes - 1) + "分钟"));
		assertTrue(mainForm.getInstance().getRunningThreadList().isEmpty());

		mainForm old = mainForm.getInstance();
		// A one-hour no-op task gives destory exactly one queued task to report.
		old.getTimer().schedule(new Runnable() {
			public void run() {
			}
		}, 1, TimeUnit.HOURS);
		TestSupport.LOG.lines.clear();
		old.destory();
		mainForm.clear();
		// The first log line carries the queued count, 1.
		assertEquals("INFO 还有1个任务正在排队!", TestSupport.LOG.lines.get(0));
		assertNull(old.getTimer());
		assertNull(old.getLogonUser());
		mainForm fresh = mainForm.getInstance();
		assertNotSame(old, fresh);
		assertTrue(fresh.getRunningThreadList().isEmpty());
		assertTrue(!fresh.getTimer().isShutdown());
	}
}
