package com.s3d.web.handler.filter;

import com.s3d.sgsd.config.GameTask;
import com.s3d.sgsd.main.mainForm;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Every task in the task config (none before one is loaded).
 */
public class ShowModelsFilter extends PageFilter {
	public static final String[] NAME = { "showModels" };

	@Override
	protected String body(HttpServletRequest request) {
		return "<h1>Configured tasks</h1>" + taskTable(mainForm.getTaskConfig());
	}

	static String taskTable(Iterable<GameTask> tasks) {
		List<Object[]> rows = new ArrayList<Object[]>();
		if (tasks != null) {
			for (GameTask t : tasks) {
				rows.add(new Object[] { t.getId(), t.getDescription(), t.getDetail(), t.getBaseOnTask(), t.getBackroundTask(), t.getSingletonTask() });
			}
		}
		return table(new String[] { "Id", "Task", "Detail", "Based on", "Background", "Singleton" }, rows);
	}
}
