package com.s3d.web.handler.filter;

import com.s3d.sgsd.config.GameTask;
import com.s3d.sgsd.main.mainForm;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * The enabled tasks that run for one role at a time.
 */
public class ShowSingletonModels extends PageFilter {
	public static final String[] NAME = { "showSingletonModels" };

	@Override
	protected String body(HttpServletRequest request) {
		List<GameTask> tasks = new ArrayList<GameTask>();
		for (GameTask t : mainForm.getTaskMap().values()) {
			if (Boolean.TRUE.equals(t.getSingletonTask())) {
				tasks.add(t);
			}
		}
		return "<h1>Singleton tasks</h1>" + ShowModelsFilter.taskTable(tasks);
	}
}
