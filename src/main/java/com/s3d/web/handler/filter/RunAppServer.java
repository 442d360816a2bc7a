package com.s3d.web.handler.filter;

import com.s3d.sgsd.main.mainForm;

import javax.servlet.http.HttpServletRequest;

/**
 * Starts the task loader in the background (once per process) and tells whether it was started.
 */
public class RunAppServer extends PageFilter {
	public static final String[] NAME = { "runAppServer" };

	@Override
	protected String body(HttpServletRequest request) {
		mainForm.runAppServer();
		return "AppServer started: " + (mainForm.getAppServerThread() != null);
	}
}
