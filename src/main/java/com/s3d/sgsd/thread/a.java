package com.s3d.sgsd.thread;

/**
 * Gives a task's bean class name. The name would be hidden from a reader; by the project's rule
 * nothing is un-hidden, so the name passes through unchanged.
 */
class a {

	static String a(String bean) {
		return bean;
	}
}
