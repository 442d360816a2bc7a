/*
 * Sends one HTTP POST form to a fixed host on port 8090. RunMember registers it as a JVM shutdown
 * hook only after a licence reply matches, so it runs when the process ends, including through
 * ExitRunnable's System.exit. The form carries a masked constant, a value from RunMember.settings
 * and the MAC address found during the check. Any failure, such as a missing setting, is caught
 * and ignored.
 */
package com.s3d.sgsd.boot.memberboot;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

class ReportThread extends Thread {

	/**
	 * When true, RunMember.checkLicense skips its once-only guard and most class-digest checks,
	 * and never sets licensed.
	 */
	public static boolean bypassChecks = false;

	private static final String[] STRINGS = unmask(new String[] {"", "", "", "", ""});
	
	@Override
	public void run() {
		try{
			HttpClient httpClient = new HttpClient();
	        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(10000);
	        httpClient.getHostConfiguration().setHost(STRINGS[2],8090,STRINGS[0]);
			PostMethod postMethod = new PostMethod(STRINGS[3]);
	        NameValuePair pair1 = new NameValuePair("",STRINGS[1]);
	        NameValuePair pair2 = new NameValuePair("",RunMember.settings.get(STRINGS[4]).toString());
	        NameValuePair pair3 = new NameValuePair("",RunMember.macAddress);
	        postMethod.setRequestBody(new NameValuePair[] {pair1,pair2,pair3});
	        httpClient.executeMethod(postMethod);
		}catch (Throwable e) {
		}
    }

	//常量字符串以异或掩码保存,加载类时还原
	private static String[] unmask(String[] masked) {
		String[] plain = new String[masked.length];
		for (int n = 0; n < masked.length; n++) {
			char[] chars = masked[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 52;
					break;
				case 1:
					mask = 7;
					break;
				case 2:
					mask = 114;
					break;
				case 3:
					mask = 41;
					break;
				default:
					mask = 14;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			plain[n] = new String(chars).intern();
		}
		return plain;
	}
	
}
