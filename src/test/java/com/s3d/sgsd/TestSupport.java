package com.s3d.sgsd;

import com.s3d.klic.helper.BootHelper;
import com.s3d.sgsd.config.GameRoleInfo;
import com.s3d.sgsd.config.GameTask;
import com.s3d.sgsd.main.ILog;
import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.model.GameUserInfo;
import com.s3d.sgsd.pclog.Log;
import com.s3d.sgsd.util.GsonHelper;
import com.s3d.stubs.GameServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A fresh config folder, and plain HTTP calls for the tests. */
public final class TestSupport {

	/** A new config folder holding common.properties with these lines, set as the program's. */
	public static File configFolder(String commonProperties) throws IOException {
		// Each call makes a new temp folder, so tests don't read each other's saved files. The
		// config path and logger are static on mainForm, so the last call sets them for the whole
		// JVM.
		File folder = Files.createTempDirectory("conf").toFile();
		Files.write(new File(folder, "common.properties").toPath(), commonProperties.getBytes(StandardCharsets.UTF_8));
		mainForm.setConfigUrl(folder.getAbsolutePath());
		mainForm.setLogger(LOG);
		return folder;
	}

	/** The program's log, kept for the tests to read. */
	public static final RecordingLog LOG = new RecordingLog();

	/**
	 * Keeps every line for assertions and still passes it to the program's log. The list is
	 * synchronized because program threads write while a test reads.
	 */
	public static class RecordingLog implements ILog {
		public final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
		private final Log log = new Log();

		public void info(String tag, String text) {
			// The tag is dropped, so lines read like "ERROR java.io.FileNotFoundException: task
			// config".
			lines.add("INFO " + text);
			log.info(tag, text);
		}

		public void warn(String tag, String text) {
			lines.add("WARN " + text);
			log.warn(tag, text);
		}

		public void error(String tag, String text) {
			lines.add("ERROR " + text);
			log.error(tag, text);
		}
	}

	/**
	 * The game server stand-in with the accounts of stubs/game-data.json, on port 80: the sign-in
	 * gateway's host and port are fixed in the code, and the hosts file of the test JVM points
	 * that host at this machine.
	 */
	public static GameServer gameServer() throws IOException {
		GameServer game = new GameServer();
		game.load(new String(Files.readAllBytes(new File("stubs/game-data.json").toPath()), StandardCharsets.UTF_8));
		game.start(80);
		return game;
	}

	/** Signs the stand-in's account alice on server North in by URL, through the "tencent" provider. */
	public static GameUserInfo signIn() throws Exception {
		GameRoleInfo role = new GameRoleInfo();
		role.setUsingUrl(true);
		role.setUrl("http://localhost/role/alice");
		role.setServerName("North");
		// The provider is looked up by name; if "tencent" is not registered, this throws
		// NullPointerException.
		return mainForm.gameProviderMap.get("tencent").createGameUserInfo(role);
	}

	/**
	 * Loads conf/tasks.json the way RunMember.initBoot reads its task file, and fills the task
	 * config and the task map as it does for a version that enables every task.
	 */
	public static List<GameTask> loadTasks() throws IOException {
		// The file is read as bytes and passed through BootHelper.decode before parsing, since
		// parsing the raw bytes would fail.
		byte[] json = Files.readAllBytes(new File("conf/tasks.json").toPath());
		List<GameTask> tasks = GsonHelper.toGameTaskList(new String(BootHelper.decode(json), "UTF-8"));
		mainForm.setTaskConfig(tasks);
		for (GameTask task : tasks) {
			// Keyed by id, so a later task with a repeated id replaces the earlier one.
			mainForm.getTaskMap().put(task.getId(), task);
		}
		return tasks;
	}

	public static String get(String url) throws IOException {
		return read((HttpURLConnection) new URL(url).openConnection());
	}

	/**
	 * The form must already be URL-encoded, e.g. "greeting=bye&interval=5"; it is sent as UTF-8.
	 */
	public static String post(String url, String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return read(c);
	}

	private static String read(HttpURLConnection c) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// HttpURLConnection throws IOException here for a 4xx or 5xx status, so a failing page
		// fails the test instead of returning an error body.
		try (InputStream in = c.getInputStream()) {
			in.transferTo(body);
		}
		// Always decoded as UTF-8, whatever charset the response names.
		return body.toString("UTF-8");
	}
}
