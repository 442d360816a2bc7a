package com.s3d.sgsd;

import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.pclog.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A fresh config folder, and plain HTTP calls for the tests. */
public final class TestSupport {

	/** A new config folder holding common.properties with these lines, set as the program's. */
	public static File configFolder(String commonProperties) throws IOException {
		File folder = Files.createTempDirectory("conf").toFile();
		Files.write(new File(folder, "common.properties").toPath(), commonProperties.getBytes(StandardCharsets.UTF_8));
		mainForm.setConfigUrl(folder.getAbsolutePath());
		if (mainForm.getLogger() == null) {
			mainForm.setLogger(new Log());
		}
		return folder;
	}

	public static String get(String url) throws IOException {
		return read((HttpURLConnection) new URL(url).openConnection());
	}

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
		try (InputStream in = c.getInputStream()) {
			in.transferTo(body);
		}
		return body.toString("UTF-8");
	}
}
