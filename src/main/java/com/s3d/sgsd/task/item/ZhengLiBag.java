/*
 * Sends one request through the game user service for the current player and, if a reply arrives
 * and no stop was requested, logs the player's name followed by a fixed message. onStart runs
 * arrangeBag and prints any exception instead of passing it on. Request keys and values come from
 * a static table that is decoded when the class loads.
 */
package com.s3d.sgsd.task.item;

import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.thread.GameTaskThread;
import com.s3d.sgsd.thread.SGSDGameTask;
import com.s3d.sgsd.util.NVPair;

import java.io.IOException;

/**
 * 整理背包
 */
public class ZhengLiBag extends SGSDGameTask
{
	
	/**
	 * Static, so it is shared by every instance; it is read only after the request returns, so it
	 * suppresses the log line but cannot cancel a request already sent.
	 */
	public static boolean stopRequested = false;
	
	public ZhengLiBag(GameTaskThread taskControler)
	{
		super(taskControler);
	}
	
	@Override
	public void onInit()
	{
		
	}
	
	@Override
	public void onStart()
	{
		try
		{
			arrangeBag();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void arrangeBag()
	            throws IOException
	{
		NVPair params0 = new NVPair(strings[4], strings[2]);
		NVPair params1 = new NVPair(strings[0], "");
		NVPair params2 = new NVPair(strings[3], "");
		// The fourth pair carries the player ID; the others take fixed table entries or empty
		// values.
		NVPair params3 = new NVPair(strings[5], gameUserInfo.getPlayerID());
		
		String result = taskControler.getGameUserService().requestAnyTask(gameUserInfo, new NVPair[] { params0, params1, params2, params3 });
		
		if(stopRequested)
			return;
		if(result == null)
			return;
		mainForm.getLogger().info(getClass().getName(), gameUserInfo.getPlayerName() + strings[1]);
		return;
	}
	
	private static final String[] strings;
	
	static
	{
		String[] encoded = { "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for(int index = 0; index < encoded.length; index++)
		{
			// Decoding happens once at class load, so the table is filled before any instance can
			// build a request.
			strings[index] = decode(encoded[index]);
		}
	}
	
	/**
	 * 按字符位置异或还原混淆过的字符串
	 */
	private static String decode(String value)
	{
		char[] chars = value.toCharArray();
		for(int position = 0; position < chars.length; position++)
		{
			int mask;
			// Masks repeat every five characters, so positions 0, 5 and 10 all use the case 0
			// mask.
			switch(position % 5)
			{
				case 0:
					mask = 109;
					break;
				case 1:
					mask = 97;
					break;
				case 2:
					mask = 41;
					break;
				case 3:
					mask = 26;
					break;
				default:
					mask = 17;
					break;
			}
			chars[position] = (char) (chars[position] ^ mask);
		}
		// The XOR is its own inverse, so applying decode twice gives back the input; intern
		// returns the canonical pooled instance.
		return new String(chars).intern();
	}
	
}
