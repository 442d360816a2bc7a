package com.s3d.web.handler.filter;

import com.s3d.sgsd.main.mainForm;

import javax.servlet.http.HttpServletRequest;

/**
 * The tasks this version enables.
 */
public class ShowModelsForVersion extends PageFilter {
	public static final String[] NAME = { "showModelsForVersion" };

	@Override
	protected String body(HttpServletRequest request) {
		return "<h1>Enabled tasks</h1>" + ShowModelsFilter.taskTable(mainForm.getTaskMap().values());
	}
}
