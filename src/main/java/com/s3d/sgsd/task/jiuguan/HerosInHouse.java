/*
 * Fetches the tavern hero list for the current player, stores it on the user info, logs the hero
 * names and reports whether any hero has a given qualification. onStart skips the work when no
 * user info is set and prints any exception. hasChuanShou sends one four-pair request, parses the
 * JSON reply with json-simple, reaches a nested object and then an array inside it, and turns that
 * array into WuJiang objects through GsonHelper. The new list replaces whatever list the user info
 * held before.
 */
package com.s3d.sgsd.task.jiuguan;

import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.sub.WuJiang;
import com.s3d.sgsd.thread.GameTaskThread;
import com.s3d.sgsd.thread.SGSDGameTask;
import com.s3d.sgsd.util.GsonHelper;
import com.s3d.sgsd.util.NVPair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * 酒馆 招贤
 */
public class HerosInHouse extends SGSDGameTask
{
	
	public static boolean stopRequested = false;
	
	public HerosInHouse(GameTaskThread taskControler)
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
		if(gameUserInfo == null)
			return;
		try
		{
			hasChuanShou();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return;
	}
	
	@Override
	public void shutdown()
	{
		
	}
	
	/**
	 * Returns true when the request gives no reply, false when parsing fails before any match, and
	 * otherwise whether at least one hero's qualification equals the table entry.
	 */
	public Boolean hasChuanShou()
	            throws IOException
	{
		NVPair params0 = new NVPair(strings[2], strings[4]);
		NVPair params1 = new NVPair(strings[3], "");
		NVPair params2 = new NVPair(strings[1], "");
		NVPair params3 = new NVPair(strings[8], gameUserInfo.getPlayerID());
		
		String result = taskControler.getGameUserService().requestAnyTask(gameUserInfo, new NVPair[] { params0, params1, params2, params3 });
		
		if(result == null)
			return true;
		// A reply that parses to something other than an object throws here, outside the inner
		// try, so the exception reaches onStart's catch rather than returning false.
		JSONObject jsonObject = (JSONObject) JSONValue.parse(result);
		
		// Stays false unless a match is seen; if an exception stops the loop partway, any match
		// already found is kept.
		Boolean found = false;
		try
		{
			jsonObject = (JSONObject) jsonObject.get(strings[7]);
			JSONArray jsonArray = (JSONArray) jsonObject.get(strings[0]);
			
			// 解析json
			List<WuJiang> wujiangList = GsonHelper.toWuJiangList(jsonArray.toString());
			List<String> wujiangNameList = new ArrayList<String>();
			Iterator<WuJiang> it = wujiangList.iterator();
			while(it.hasNext())
			{
				WuJiang w = it.next();
				wujiangNameList.add(w.getName());
				// A hero with a null qualification throws here; the catch below then skips storing
				// and logging the list.
				if(w.getQualification().equals(strings[6]))
				{
					found = true;
				}
				
			}
			
			// 存储武将名单
			gameUserInfo.setWujiangInJiuguan(null);
			// The list stored is the same one iterated above, so it is saved only when every hero
			// was checked without error.
			gameUserInfo.setWujiangInJiuguan(wujiangList);
			// Names are joined with no separator between them.
			mainForm.getLogger().info(getClass().getName(), gameUserInfo.getPlayerName() + strings[5] + StringUtils.join(wujiangNameList, ""));
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return found;
		
	}
	
	private static final String[] strings;
	
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for(int index = 0; index < encoded.length; index++)
		{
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
			switch(position % 5)
			{
				case 0:
					mask = 16;
					break;
				case 1:
					mask = 126;
					break;
				case 2:
					mask = 27;
					break;
				case 3:
					mask = 95;
					break;
				default:
					mask = 54;
					break;
			}
			chars[position] = (char) (chars[position] ^ mask);
		}
		return new String(chars).intern();
	}
	
}
