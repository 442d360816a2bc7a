/*
 * Adapts ILog to log4j, forwarding each message at the matching level while ignoring the tag.
 */
package com.s3d.sgsd.pclog;

import com.s3d.sgsd.main.ILog;

import org.apache.log4j.Logger;

public class Log implements ILog {

	/**
	 * All instances share this one class-named logger.
	 */
	private static final Logger logger = Logger.getLogger(Log.class.getName());

	@Override
	public void error(String tag, String msg) {
		logger.error(msg);
	}

	@Override
	public void info(String tag, String msg) {
		logger.info(msg);
	}

	@Override
	public void warn(String tag, String msg) {
		logger.warn(msg);
	}
}
