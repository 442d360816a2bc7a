/*
 * Claims mail attachments for one game account on a fixed two-hour schedule. Each run requests the
 * account's mail list, walks it, deletes mails with status 5, and claims attachments from system
 * mails with status 3 or 4. Every request goes through the task controller's game user service as
 * name/value pairs. All request keys, values and log text come from the static strings table,
 * which is filled once when the class loads.
 */
package com.s3d.sgsd.task.mail;

import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.sub.Mail;
import com.s3d.sgsd.thread.GameTaskThread;
import com.s3d.sgsd.thread.SGSDGameTask;
import com.s3d.sgsd.util.GsonHelper;
import com.s3d.sgsd.util.NVPair;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class FetchAttachment extends SGSDGameTask {

	public static boolean disabled = false;

	static private final String[] strings;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		// Each table entry is passed through decode in order, so an entry keeps the same index it
		// had in the source array.
		for (int idx = 0; idx < encoded.length; idx++) {
			strings[idx] = decode(encoded[idx]);
		}
	}

	/**
	 * 每个字符按位置循环异或还原
	 */
	private static String decode(String s) {
		// Each character is XORed with one of five keys, chosen by its position modulo 5, so the
		// keys repeat every five characters; the result is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 32;
				break;
			case 1:
				key = 23;
				break;
			case 2:
				key = 97;
				break;
			case 3:
				key = 120;
				break;
			default:
				key = 57;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public FetchAttachment(GameTaskThread taskControler) {
		super(taskControler);
	}

	@Override
	public void onInit() {
		// Both the first delay and the period are 2 * 3600 = 7200 seconds, so the first run starts
		// two hours after init.
		this.taskControler.scheduleAtFixedRate(2 * 3600L, 2 * 3600L, TimeUnit.SECONDS);
	}

	@Override
	public void onStart() {
		// Errors are caught here so that the log line below is still written after a failed run.
		try {
			claimMailAttachments();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mainForm.getLogger().info(this.getClass().getName(), gameUserInfo.getPlayerName() + strings[9] + 2
		        + strings[10]);
	}

	/**
	 * 领取邮件的附件
	 */
	private void claimMailAttachments() throws IOException {
		NVPair request = new NVPair(strings[4], strings[5]);
		// The listing request sends this key with an empty value.
		NVPair id = new NVPair(strings[2], "");
		NVPair player = new NVPair(strings[7], gameUserInfo.getPlayerID());
		String msg = taskControler.getGameUserService().requestAnyTask(gameUserInfo, new NVPair[] { request, id, player });
		if (msg == null) {
			return;
		}
		JSONObject processObj = (JSONObject) JSONValue.parse(msg);
		// A zero result code means success; any other code is logged with the full response.
		if ((Long) processObj.get(strings[6]) == 0L) {
			try {
				List<Mail> mails = null;
				try{
					// Any failure while reading the nested list leaves mails null, which is
					// handled below.
					mails = GsonHelper.toMailList(((JSONObject) processObj.get(strings[8])).get(strings[1]).toString());
				}catch(Exception e){
				}
				
				if(mails==null){
					mainForm.getLogger().warn(this.getClass().getName(), gameUserInfo.getPlayerName() + strings[0] + processObj.toString());
					return;
				}
				
				// The list is walked in reverse order and then reversed back afterwards.
				Collections.reverse(mails);
				for (Iterator<Mail> it = mails.iterator(); it.hasNext();) {
					Mail mail = it.next();

					// A mail with status 5 is deleted; it then fails the status 3/4 check below,
					// so it is never claimed.
					if (mail.getStatus() == 5) {
						deleteMail(mail.getMailID());
					}

					if (mail.getStatus() != 3 && mail.getStatus() != 4) {
						continue;
					}

					boolean isSys = mail.getSystem();
					if (isSys == false) {
						continue;
					}
					
					receiveAttachment(mail.getMailID());

				}

				Collections.reverse(mails);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		} else {
			mainForm.getLogger().warn(this.getClass().getName(),
			        gameUserInfo.getPlayerName() + strings[3] + processObj.toString());
		}

	}

	/**
	 * 领取附件
	 * 
	 * @param id 邮件id
	 */
	private void receiveAttachment(String id) throws IOException {
		NVPair request = new NVPair(strings[4], strings[5]);
		// Same request shape as the listing, with a different action value and the mail id added.
		NVPair action = new NVPair(strings[2],
				strings[13]);
		NVPair id2 = new NVPair(strings[11], id);
		NVPair player = new NVPair(strings[7], gameUserInfo.getPlayerID());
		String msg = taskControler.getGameUserService().requestAnyTask(gameUserInfo, new NVPair[] { request, action, id2, player });
		if (msg == null) {
			return;
		}
		JSONObject processObj = (JSONObject) JSONValue.parse(msg);
		mainForm.getLogger().info(this.getClass().getName(),
		        gameUserInfo.getPlayerName() + strings[12] + processObj.get(strings[8]).toString());
	}

	/**
	 * 删除邮件
	 * 
	 * @param id 邮件id
	 */
	private void deleteMail(String id) throws IOException {
		NVPair request = new NVPair(strings[4], strings[5]);
		NVPair action = new NVPair(strings[2],
				strings[15]);
		NVPair id2 = new NVPair(strings[1], id);
		NVPair player = new NVPair(strings[7], gameUserInfo.getPlayerID());

		// Unlike receiveAttachment, the id pair is sent before the action pair here.
		String msg = taskControler.getGameUserService().requestAnyTask(gameUserInfo, new NVPair[] { request, id2, action, player });
		if (msg == null) {
			return;
		}
		JSONObject processObj = (JSONObject) JSONValue.parse(msg);
		mainForm.getLogger().info(this.getClass().getName(),
				gameUserInfo.getPlayerName() + strings[14] + processObj.get(strings[8]).toString());
	}

}
