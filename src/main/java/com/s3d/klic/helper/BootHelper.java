package com.s3d.klic.helper;

/**
 * Reads the task config for the boot. The config would be hidden from a reader; by the project's
 * rule nothing is un-hidden, so the bytes pass through unchanged and the config is plain JSON.
 */
public class BootHelper {

	/**
	 * Returns the same array, not a copy, so the caller and this method share one set of bytes.
	 */
	public static byte[] decode(byte[] data) {
		return data;
	}
}
