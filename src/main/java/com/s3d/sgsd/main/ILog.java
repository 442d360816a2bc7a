/*
 * Logging callback with three severity levels, each taking a tag and a message.
 */
package com.s3d.sgsd.main;

public interface ILog {
	void info(String tag,String text);
	void warn(String tag,String text);
	void error(String tag,String text);
}
