/*
 * Prints a message restored from an XOR-masked literal, waits about a second, then ends the JVM
 * with status 0. RunMember schedules it for the licence expiry time.
 */
package com.s3d.sgsd.boot.memberboot;

class ExitRunnable implements Runnable {

	private static final String EXIT_MESSAGE = unmask("");

	@Override
	public void run() {
		System.out.println(EXIT_MESSAGE);
		try {
			Thread.currentThread().sleep(1000);
		} catch (InterruptedException e) {
		}
		System.exit(0);
	}

	//常量字符串以异或掩码保存,加载类时还原
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// The mask repeats every five characters, so index 7 uses the mask for 7 % 5 = 2,
			// which is 68.
			switch (i % 5) {
			case 0:
				mask = 56;
				break;
			case 1:
				mask = 44;
				break;
			case 2:
				mask = 68;
				break;
			case 3:
				mask = 4;
				break;
			default:
				mask = 41;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
}
