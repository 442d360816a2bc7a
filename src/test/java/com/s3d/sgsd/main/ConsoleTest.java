/*
 * Starts the console once for the class through Start.start on a free port over a fresh config
 * folder. Each test drives the console with plain GETs and form POSTs and checks the HTML or the
 * files the servlets write. Server and mainForm state are shared by every test, so a role saved or
 * tasks loaded in one test stay visible to later tests.
 */
package com.s3d.sgsd.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.s3d.sgsd.TestSupport;
import com.s3d.sgsd.config.GameRoleInfo;
import com.s3d.sgsd.util.ConfigSDOUtil;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.jetty.Server;

/** The web console as the start joins it: a server on a free port, plain HTTP requests. */
public class ConsoleTest {
	private static File conf;
	private static Server server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		// The key a&b checks that the settings form escapes names as well as values.
		conf = TestSupport.configFolder("greeting=hello\na&b=c\n");
		// Port 0 takes a free port, so the real one is read back from the first connector.
		server = Start.start(conf.getPath(), 0);
		base = "http://localhost:" + server.getConnectors()[0].getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void rolesPageShowsTheRolesOfTheConfigFolder() throws Exception {
		GameRoleInfo role = new GameRoleInfo();
		role.setUserName("alice");
		// Angle brackets check that the roles page escapes cell text, giving north&lt;1&gt;.
		role.setServerName("north<1>");
		ConfigSDOUtil.updateGameRoleInfo(role);

		String page = TestSupport.get(base + "/showRoles");
		assertTrue(page, page.contains("<td>alice</td>"));
		assertTrue(page, page.contains("<td>north&lt;1&gt;</td>"));
	}

	@Test
	public void settingsFormPostsToWebConfigWhichSavesEveryField() throws Exception {
		String form = TestSupport.get(base + "/config");
		assertTrue(form, form.contains("action=\"/servlet/WebConfig\""));
		assertTrue(form, form.contains("name=\"greeting\" value=\"hello\""));
		assertTrue(form, form.contains("name=\"a&amp;b\" value=\"c\""));

		// The post overwrites greeting and adds interval, a key the file did not hold, so each
		// posted field is written to common.properties.
		TestSupport.post(base + "/servlet/WebConfig", "greeting=bye&interval=5");
		Properties saved = new Properties();
		try (Reader in = Files.newBufferedReader(new File(conf, "common.properties").toPath())) {
			saved.load(in);
		}
		assertEquals("bye", saved.getProperty("greeting"));
		assertEquals("5", saved.getProperty("interval"));
	}

	@Test
	public void webEditGameUserPostLandsInTheRolesFile() throws Exception {
		// Its parameter names are hidden (""), so one nameless value fills every field.
		TestSupport.post(base + "/servlet/WebEditGameUser", "=r9");
		GameRoleInfo saved = ConfigSDOUtil.getGameRoleInfoById("r9");
		assertNotNull(saved);
		assertEquals("r9", saved.getUserName());
		// The enable field, filled from the same "r9" value, reads FALSE.
		assertEquals(Boolean.FALSE, saved.getEnable());
	}

	@Test
	public void runAppServerStartsTheAppServerThread() throws Exception {
		String page = TestSupport.get(base + "/runAppServer");
		assertTrue(page, page.contains("AppServer started: true"));
		assertEquals("AppServer", mainForm.getAppServerThread().getName());
	}

	@Test
	public void theRootPathGoesThroughRedirectHandlerToTheSingletonTaskPage() throws Exception {
		// Both keep their names and page fragments hidden (""): RedirectHandler sets its nameless
		// header and passes the request on; ShowSingletonTaskFilter, named "", answers an empty page.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(base + "/").openConnection();
		assertEquals(200, c.getResponseCode());
		assertEquals("", TestSupport.get(base + "/"));
	}

	@Test
	public void theTaskPagesListTheTaskConfigTheEnabledAndTheSingletonTasks() throws Exception {
		// With no tasks loaded, the page still closes the table after its header row.
		assertTrue(TestSupport.get(base + "/showModels").endsWith("</tr></table></body></html>"));
		TestSupport.loadTasks();
		// Task A stays in the task config but leaves the task map: showModels lists the config,
		// while showModelsForVersion lists only tasks still in the map.
		mainForm.getTaskMap().remove("A");

		String all = TestSupport.get(base + "/showModels");
		assertTrue(all, all.contains("<td>A</td><td>过关斩将</td>"));
		assertTrue(all, all.contains("<td>K</td><td>执行君主任务</td><td>Collects and submits the lord tasks every hour.</td><td>J</td><td>true</td><td>false</td>"));
		String enabled = TestSupport.get(base + "/showModelsForVersion");
		assertFalse(enabled, enabled.contains("<td>A</td>"));
		assertTrue(enabled, enabled.contains("<td>K</td>"));
		String singleton = TestSupport.get(base + "/showSingletonModels");
		assertEquals(2, singleton.split("<td>true</td></tr>").length - 1);
		assertTrue(singleton, singleton.contains("<td>H</td>") && singleton.contains("<td>I</td>"));
	}

	/**
	 * roleId r%261 arrives decoded as r&1 and is echoed escaped as r&amp;1.
	 */
	@Test
	public void theAttackPagesStartTheLoadersSingleRoleRunAndSayWhat() throws Exception {
		// the loader then refuses without a licence
		assertTrue(TestSupport.get(base + "/chuZheng?taskId=H&roleId=r%261&wuJiangIds=1&hour=23").endsWith("Started task H for role r&amp;1</body></html>"));
		assertTrue(TestSupport.get(base + "/chuZhengTf?taskId=I&roleId=r2&interval=10").contains("Started task I for role r2"));
	}
}
