/*
 * Renders the console page of running task threads: it copies the running list, orders it with
 * LeftTimeComparator, and turns each thread into a row of player name, task description and next
 * trigger time for PageFilter's table.
 */
package com.s3d.web.handler.filter;

import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.sub.LeftTimeComparator;
import com.s3d.sgsd.thread.GameTaskThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * The running task threads, the next to fire first.
 */
public class ShowTasksFilter extends PageFilter {
	/**
	 * The page name, answered at the matching path, as "showUsers" answers /showUsers in the
	 * console tests.
	 */
	public static final String[] NAME = { "showTasks" };

	@Override
	protected String body(HttpServletRequest request) {
		// Sorting a copy leaves the shared list in mainForm in its own order while the page is
		// built.
		List<GameTaskThread> threads = new ArrayList<GameTaskThread>(mainForm.getInstance().getRunningThreadList());
		Collections.sort(threads, new LeftTimeComparator());
		List<Object[]> rows = new ArrayList<Object[]>();
		for (GameTaskThread t : threads) {
			rows.add(new Object[] { t.getMyGameUserInfo().getPlayerName(), t.getMyGameTaskConfig().getDescription(), t.getNextTriggerTime() });
		}
		return "<h1>Running tasks</h1>" + table(new String[] { "Player", "Task", "Next run" }, rows);
	}
}
