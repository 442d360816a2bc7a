package com.s3d.web.handler.filter;

import javax.servlet.http.HttpServletRequest;

/**
 * Starts a repeated attack (ChuZhengTF) for one role with the run-time values it reads.
 */
public class ChuZhengTfFilter extends PageFilter {
	public static final String[] NAME = { "chuZhengTf" };

	@Override
	protected String body(HttpServletRequest request) {
		return startSingleton(request, "wuJiangIds", "state", "type", "interval");
	}
}
