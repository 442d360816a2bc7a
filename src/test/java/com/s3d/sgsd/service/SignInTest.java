/*
 * Signs roles in against the test game server on port 80 through mainForm's providers, by url and
 * by user name and password. Checks the returned account, the logged-on map and the console's user
 * page. Wrong passwords and unknown servers give null and one log line each. An expired session
 * makes requestAnyTask sign in again and retry once.
 */
package com.s3d.sgsd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.s3d.sgsd.TestSupport;
import com.s3d.sgsd.config.GameRoleInfo;
import com.s3d.sgsd.main.Start;
import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.model.GameUserInfo;
import com.s3d.stubs.GameServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.jetty.Server;

/** Signing a role in to the game stand-in through mainForm's providers. */
public class SignInTest {
	private static GameServer game;
	private static Server console;

	@BeforeClass
	public static void start() throws Exception {
		game = TestSupport.gameServer();
		// The console joins the same mainForm, so a signed-in account shows on its /showUsers
		// page.
		console = Start.start(TestSupport.configFolder("").getPath(), 0);
		// Start.start installs a plain Log, so the recording log is set again for the tests to
		// read.
		mainForm.setLogger(TestSupport.LOG);
	}

	@AfterClass
	public static void stop() throws Exception {
		console.stop();
		game.stop();
	}

	static GameRoleInfo byUrl(String url, String server) {
		GameRoleInfo role = new GameRoleInfo();
		role.setUsingUrl(true);
		role.setUrl(url);
		role.setServerName(server);
		return role;
	}

	/**
	 * usingUrl false sends the sign-in through user name and password instead of the url.
	 */
	static GameRoleInfo byPassword(String user, String password, String server) {
		GameRoleInfo role = new GameRoleInfo();
		role.setUsingUrl(false);
		role.setUserName(user);
		role.setPassWord(password);
		role.setServerName(server);
		return role;
	}

	@Test
	public void signInByUrlLogsTheAccountOnAndTheConsoleShowsIt() throws Exception {
		GameRoleInfo role = byUrl("http://localhost/role/alice", "North");
		GameUserInfo user = mainForm.gameProviderMap.get("tencent").createGameUserInfo(role);

		assertEquals("1001", user.getPlayerID());
		// The player name joins the game name with the server name in brackets.
		assertEquals("Alice(North)", user.getPlayerName());
		assertEquals("蜀", user.getNation());
		assertEquals(3, user.getBlockList().get(0).getBuildLv().intValue());
		assertSame(role, user.getRoleInfo());
		// The logged-on map is keyed by player id, and the role passed in is kept as the same
		// object.
		assertSame(user, mainForm.getInstance().getLogonUser().get("1001"));
		String page = TestSupport.get("http://localhost:" + console.getConnectors()[0].getLocalPort() + "/showUsers");
		assertTrue(page, page.contains("<td>Alice(North)</td><td>蜀</td>"));
	}

	@Test
	public void everyProviderSignsInByUserNameAndPassword() throws Exception {
		// sqage and ybsg services extend the tencent one, so all three sign in the same way; South
		// gives a different nation than North.
		for (String provider : new String[] { "tencent", "sqage", "ybsg" }) {
			GameUserInfo user = mainForm.gameProviderMap.get(provider).createGameUserInfo(byPassword("alice", "secret", "South"));
			assertEquals(provider, "Alice(South)", user.getPlayerName());
			assertEquals("吴", user.getNation());
		}
	}

	@Test
	public void aWrongPasswordOrServerNameGivesNullAndLogsTheError() throws Exception {
		IGameUserService service = mainForm.gameProviderMap.get("tencent");
		TestSupport.LOG.lines.clear();
		// Each failure adds one log line, so the lines are read at indexes 0, 1 and 2.
		assertNull(service.createGameUserInfo(byPassword("alice", "wrong", "North")));
		assertTrue(TestSupport.LOG.lines.toString(), TestSupport.LOG.lines.get(0).contains("Wrong user name or password."));
		assertNull(service.createGameUserInfo(byPassword("alice", "secret", "West")));
		// For an unknown server, both the password and the url paths log a line ending with the
		// server name.
		assertTrue(TestSupport.LOG.lines.get(1).endsWith("West"));
		assertNull(service.createGameUserInfo(byUrl("http://localhost/role/alice", "West")));
		assertTrue(TestSupport.LOG.lines.get(2).endsWith("West"));
	}

	@Test
	public void anExpiredSessionSignsInAgainAndRetriesOnce() throws Exception {
		IGameUserService service = mainForm.gameProviderMap.get("tencent");
		GameUserInfo user = service.createGameUserInfo(byPassword("alice", "secret", "North"));
		String firstSession = user.getJsessionId();
		// The queued reply waits while every session expires, so the first request fails, signs in
		// again, and the retry receives it.
		game.queue("1001", "{\"\":1}");
		game.expireSessions();

		assertEquals("{\"\":1}", service.requestAnyTask(user));
		assertNotEquals(firstSession, user.getJsessionId());
		// with nothing queued the stand-in answers an error that isn't "timeout": no retry, null
		assertNull(service.requestAnyTask(user));
	}
}
