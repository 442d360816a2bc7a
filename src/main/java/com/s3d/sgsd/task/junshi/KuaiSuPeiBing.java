/*
 * Tops up the player's troop count on a repeating schedule. onInit reads an interval in minutes
 * from the per-user configuration, falling back to 10, and schedules the task with it in seconds.
 * Each run calls the service's KuaiSuPeiBing and then matchTroops, which fetches troop status,
 * saves the current and maximum counts on the user info, and, while below the maximum, either
 * reports a pending amount or requests the missing count. A successful count request calls
 * matchTroops again to check the result.
 */
package com.s3d.sgsd.task.junshi;

import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.thread.GameTaskThread;
import com.s3d.sgsd.thread.SGSDGameTask;
import com.s3d.sgsd.util.NVPair;
import com.s3d.sgsd.util.SGSDUtil;
import com.s3d.sgsd.util.StringUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * 快速配兵
 */
public class KuaiSuPeiBing extends SGSDGameTask
{
	
	/**
	 * @param taskControler
	 */
	public KuaiSuPeiBing(GameTaskThread taskControler)
	{
		super(taskControler);
	}
	
	@Override
	public void onInit()
	{
		// 间隔分钟数，默认10，可由用户配置覆盖
		Integer intervalMinutes = 10;
		String configuredMinutes = SGSDUtil.getConfigurationForUser(gameUserInfo, strings[16]);
		if(!StringUtil.isNull(configuredMinutes))
		{
			try
			{
				// A value that is not a number throws, and the empty catch keeps the default of
				// 10.
				intervalMinutes = Integer.valueOf(configuredMinutes);
				
			}
			catch(NumberFormatException e)
			{
			}
		}
		
		// Both time arguments are the interval converted to seconds; for example, 10 minutes gives
		// 600 and 600.
		taskControler.scheduleAtFixedRate(intervalMinutes * 60, intervalMinutes * 60, TimeUnit.SECONDS);
	}
	
	@Override
	public void onStart()
	{
		try
		{
			// If this call throws, matchTroops is skipped for this run.
			taskControler.getGameUserService().KuaiSuPeiBing(gameUserInfo);
			matchTroops();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 配兵
	 * 
	 * @throws IOException
	 */
	private void matchTroops()
	            throws IOException
	{
		NVPair params0 = new NVPair(strings[3], strings[9]);
		NVPair params1 = new NVPair(strings[4], "");
		NVPair params2 = new NVPair(strings[15], "");
		NVPair params3 = new NVPair(strings[7], gameUserInfo.getPlayerID());
		
		String result = taskControler.getGameUserService().requestAnyTask(gameUserInfo, new NVPair[] { params0, params1, params2, params3 });
		
		if(result == null)
			return;
		
		JSONObject jsonObject = (JSONObject) JSONValue.parse(result);
		JSONObject object = (JSONObject) jsonObject.get(strings[6]);
		// With no nested object the run ends and the stored counts are left unchanged.
		if(object == null)
			return;
		
		JSONArray jsonArray = (JSONArray) object.get(strings[11]);
		
		String jsonattackTroops = "";
		Long attackTroops = 0l;
		// Reads the fifth element (index 4); a shorter array throws IndexOutOfBoundsException,
		// which onStart catches.
		jsonObject = (JSONObject) jsonArray.get(4);
		if(jsonObject.get(strings[12]) != null)
		{
			jsonattackTroops = jsonObject.get(strings[12]).toString();
		}
		
		// A missing or non-numeric value leaves attackTroops at 0, which selects the count-request
		// branch below.
		try
		{
			attackTroops = Long.parseLong(jsonattackTroops);
		}
		catch(NumberFormatException e)
		{
		      
		}
		
		// json-simple parses whole numbers as Long, hence the casts; a missing count makes the
		// comparison below throw when it unboxes the value.
		Long totalTroop = (Long) object.get(strings[14]);
		Long maxTroop = (Long) object.get(strings[13]);
		
		// 总兵力 改变
		gameUserInfo.setHaveChengQiangCount(totalTroop);
		// Both counts are saved before the comparison, so the user info is updated even when no
		// matching follows.
		gameUserInfo.setMaxChengQiangCount(maxTroop);
		
		//不足最大兵力才去配兵
		if(totalTroop < maxTroop)
		{
			// Example: total 800, max 1000 and pending 50 goes to reportMatchStatus; pending 0
			// requests 1000 - 800 = 200.
			if(attackTroops > 0)
			{
				reportMatchStatus(attackTroops);
			}
			else
			{
				// 按缺少的兵力数配兵
				requestMatchByCount(maxTroop - totalTroop);
			}
		}
	}
	
	/**
	 * @param attackTroops
	 * @throws IOException
	 */
	private void reportMatchStatus(Long attackTroops)
	            throws IOException
	{
		NVPair params0 = new NVPair(strings[3], strings[9]);
		NVPair params1 = new NVPair(strings[4], "");
		NVPair params2 = new NVPair(strings[8], "");
		NVPair params3 = new NVPair(strings[10], "");
		NVPair params4 = new NVPair(strings[7], gameUserInfo.getPlayerID());
		
		String result = taskControler.getGameUserService().requestAnyTask(gameUserInfo, new NVPair[] { params0, params1, params2, params3, params4 });
		if(result == null)
			return;
		
		JSONObject jsonObject = (JSONObject) JSONValue.parse(result);
		// A status of 0 counts as success and logs one reply field at info level; any other status
		// logs a different field as a warning.
		if((Long) jsonObject.get(strings[0]) == 0)
		{
			mainForm.getLogger().info(getClass().getName(), gameUserInfo.getPlayerName() + strings[5] + jsonObject.get(strings[2]).toString());
		}
		else
		{
			mainForm.getLogger().warn(getClass().getName(), gameUserInfo.getPlayerName() + strings[5] + jsonObject.get(strings[6]).toString());
		}
	}
	
	/**
	 * @param attackTroops
	 * @throws IOException
	 */
	private void requestMatchByCount(long attackTroops)
	            throws IOException
	{
		
		// From matchTroops the difference is always at least 1, because it is only computed when
		// total is below max.
		if(attackTroops < 1)
			return;
		
		NVPair params0 = new NVPair(strings[3], strings[9]);
		NVPair params1 = new NVPair(strings[4], "");
		NVPair params2 = new NVPair(strings[8], "");
		// The count is sent as a decimal string, for example 200 becomes "200".
		NVPair params3 = new NVPair(strings[1], attackTroops + "");
		NVPair params4 = new NVPair(strings[7], gameUserInfo.getPlayerID());
		
		String result = taskControler.getGameUserService().requestAnyTask(gameUserInfo, new NVPair[] { params0, params1, params2, params3, params4 });
		if(result == null)
			return;
		
		JSONObject jsonObject = (JSONObject) JSONValue.parse(result);
		if((Long) jsonObject.get(strings[0]) == 0)
		{
			mainForm.getLogger().info(getClass().getName(), gameUserInfo.getPlayerName() + strings[5] + jsonObject.get(strings[2]).toString());
			//检查是否配兵，如果没配兵，再去执行配兵
			matchTroops();
		}
		else
		{
			mainForm.getLogger().warn(getClass().getName(), gameUserInfo.getPlayerName() + strings[5] + jsonObject.get(strings[6]).toString());
		}
	}
	
	private static final String[] strings;
	
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for(int index = 0; index < encoded.length; index++)
		{
			// Built once at class load, so every method reads the same decoded table.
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
					mask = 9;
					break;
				case 1:
					mask = 12;
					break;
				case 2:
					mask = 109;
					break;
				case 3:
					mask = 38;
					break;
				default:
					mask = 3;
					break;
			}
			// Same position-based XOR as the other tasks, with this class's own five masks.
			chars[position] = (char) (chars[position] ^ mask);
		}
		return new String(chars).intern();
	}
	
}
