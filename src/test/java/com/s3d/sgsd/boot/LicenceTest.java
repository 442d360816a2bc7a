/*
 * Shows the loader's licence gate. The test saves a role bound to task A whose provider only
 * counts sign-in calls, then calls initBoot, runSingleTon and runwindow. With no licence, the
 * counter stays at 0, no thread runs, and TaskLoader.getUserInfo holds the refusal text.
 */
package com.s3d.sgsd.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.s3d.sgsd.TestSupport;
import com.s3d.sgsd.boot.memberboot.RunMember;
import com.s3d.sgsd.config.GameRoleInfo;
import com.s3d.sgsd.config.GameTask;
import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.model.GameUserInfo;
import com.s3d.sgsd.service.provider.tencent.TencentGameUserService;
import com.s3d.sgsd.util.ConfigSDOUtil;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** Without a licence the loader signs no role in and runs no task. */
public class LicenceTest {

	@Test
	public void withoutALicenceNoRoleIsSignedInAndNoTaskRuns() throws Exception {
		File conf = TestSupport.configFolder("");
		final AtomicInteger signIns = new AtomicInteger();
		// A provider that counts calls and returns null, so any sign-in attempt shows up without
		// reaching a game server.
		mainForm.gameProviderMap.put("counting", new TencentGameUserService() {
			@Override
			public GameUserInfo createGameUserInfo(GameRoleInfo roleInfo) {
				signIns.incrementAndGet();
				return null;
			}
		});
		GameRoleInfo role = new GameRoleInfo();
		role.setRoleId("r1");
		role.setEnable(true);
		role.setGameProvider("counting");
		role.setBandingTasks("A");
		// Saves role r1, enabled and bound to task A, into the config folder's roles file.
		ConfigSDOUtil.updateGameRoleInfo(role);
		GameTask task = new GameTask();
		task.setId("A");
		task.setBean("com.s3d.sgsd.task.item.ZhengLiBag");
		mainForm.getTaskMap().put("A", task);

		try {
			RunMember.initBoot(new String[] { conf.getAbsolutePath() });
		} catch (java.io.FileNotFoundException expected) {
			// the task file's name is hidden, so the boot reads the folder itself
		}
		// Arguments are the task id, then the role id.
		mainForm.getTaskLoader().runSingleTon(new String[] { "A", "r1" });
		mainForm.getTaskLoader().runwindow(new String[] { conf.getAbsolutePath() });

		assertEquals(0, signIns.get());
		assertTrue(mainForm.getInstance().getRunningThreadList().isEmpty());
		assertEquals("版本无效，请输入激活码", TaskLoader.getUserInfo());
	}
}
