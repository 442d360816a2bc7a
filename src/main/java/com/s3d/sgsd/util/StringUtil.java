package com.s3d.sgsd.util;

import java.util.UUID;

/**
 * String checks shared by the program.
 */
public abstract class StringUtil {

	/** True for null and for "". */
	public static boolean isNull(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotNull(String s) {
		return !isNull(s);
	}

	/** A new unique id, as given to a role saved without one. */
	public static String generateID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
