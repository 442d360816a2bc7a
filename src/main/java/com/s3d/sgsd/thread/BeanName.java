package com.s3d.sgsd.thread;

/**
 * Gives a task's bean class name as the task config holds it: the name passes through unchanged.
 */
class BeanName {

	static String resolve(String bean) {
		return bean;
	}
}
