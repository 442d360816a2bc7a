package com.s3d.web.handler.filter;

import javax.servlet.http.HttpServletRequest;

/**
 * Starts a timed attack (TimerChuZheng) for one role with the run-time values it reads.
 */
public class ChuZhengFilter extends PageFilter {
	public static final String[] NAME = { "chuZheng" };

	@Override
	protected String body(HttpServletRequest request) {
		return startSingleton(request, "wuJiangIds", "type", "targetId", "dayOffset", "hour", "minute", "second", "maxRuns", "interval");
	}
}
