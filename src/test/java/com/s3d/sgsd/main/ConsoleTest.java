package com.s3d.sgsd.main;

import static org.junit.Assert.assertEquals;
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
		conf = TestSupport.configFolder("greeting=hello\n");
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
}
