/*
 * Checks that getConfigurationForUser reads the player's <playerID>.properties before
 * common.properties, and that saveConfigurationForUser and saveConfiguration write where the
 * getter reads.
 */
package com.s3d.sgsd.util;

import static org.junit.Assert.assertEquals;

import com.s3d.sgsd.TestSupport;
import com.s3d.sgsd.model.GameUserInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Settings: a player's own file first, the shared common.properties behind it. */
public class SGSDUtilTest {

	private static GameUserInfo player(String id) {
		GameUserInfo user = new GameUserInfo();
		user.setPlayerID(id);
		return user;
	}

	@Test
	public void aPlayerSettingFallsBackToTheSharedOne() throws Exception {
		File conf = TestSupport.configFolder("interval=10\nloyalty=60\n");
		Files.write(new File(conf, "p1.properties").toPath(), "interval=5\nloyalty=\n".getBytes("UTF-8"));

		// p1's own 5 wins; p1's blank loyalty falls back to the shared 60; p2 has no file and gets
		// the shared 10.
		assertEquals("5", SGSDUtil.getConfigurationForUser(player("p1"), "interval"));
		assertEquals("60", SGSDUtil.getConfigurationForUser(player("p1"), "loyalty"));
		assertEquals("10", SGSDUtil.getConfigurationForUser(player("p2"), "interval"));

		SGSDUtil.saveConfigurationForUser(player("p1"), "interval", "7");
		SGSDUtil.saveConfiguration("interval", "11");
		assertEquals("7", SGSDUtil.getConfigurationForUser(player("p1"), "interval"));
		assertEquals("11", SGSDUtil.getConfigurationForUser(player("p2"), "interval"));
		// The shared file is rewritten with interval 11; the replace drops any spaces the writer
		// puts around '='.
		assertEquals("interval=10\nloyalty=60\n".replace("10", "11"),
				new String(Files.readAllBytes(new File(conf, "common.properties").toPath()), "UTF-8").replace(" = ", "="));

		// a player whose settings were never read keeps what is saved for him
		SGSDUtil.saveConfigurationForUser(player("p3"), "interval", "3");
		// A value saved for p3 before any read of his settings is what the next read returns.
		assertEquals("3", SGSDUtil.getConfigurationForUser(player("p3"), "interval"));
	}
}
