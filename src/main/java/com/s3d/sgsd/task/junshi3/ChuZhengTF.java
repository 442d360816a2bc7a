/*
 * Runs a periodic dispatch task for a game account. Each run refreshes the player's generals,
 * applies quick troop assignment, refreshes action points, checks each listed general and then
 * sends one dispatch request. onInit reads the runtime parameters into fields and asks the
 * controller for a fixed-rate schedule, and onStart wraps runTask. A failed check cancels the task
 * controller and logs a warning. Request keys and log texts come from the strings table through
 * decode.
 */
package com.s3d.sgsd.task.junshi3;

import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.sub.WuJiang;
import com.s3d.sgsd.thread.GameTaskThread;
import com.s3d.sgsd.thread.SGSDGameTask;
import com.s3d.sgsd.util.NVPair;
import com.s3d.sgsd.util.SGSDUtil;
import com.s3d.sgsd.util.StringUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ChuZhengTF extends SGSDGameTask {
	private ScheduledThreadPoolExecutor timer = new ScheduledThreadPoolExecutor(1);
	
	private Integer scheduleInterval;
	
	private String wuJiangIds;
	private String mState;
	private Integer mType;
	
	public ChuZhengTF(GameTaskThread taskControler) {
		super(taskControler);
	}

	@Override
	public void onInit() {
		this.taskControler.setTimer(timer);
		String[] params = this.taskControler.getRunTimeParams();
		// Parameter 5 is the interval in minutes; a blank value or 0 falls back to 10.
		Integer scheduleInterval = StringUtil.isNull(params[5]) ? null : Integer.valueOf(params[5]); // 调度时间间隔
		if (scheduleInterval == null || scheduleInterval == 0)
			scheduleInterval = 10;
		this.scheduleInterval = scheduleInterval;
		this.wuJiangIds = params[2];
		this.mState = params[3];
		this.mType = Integer.valueOf(params[4]);
		
		// Minutes become seconds for both the first delay and the period, e.g. the default 10
		// gives 600 seconds each.
		this.taskControler.scheduleAtFixedRate(scheduleInterval * 60, scheduleInterval * 60, TimeUnit.SECONDS);
	}

	// 编码后的字符串表，使用时经 decode() 解码
	private static final String[] strings = {
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "" };
	
	public static int state;

	@Override
	public void onStart() {

		// Exceptions, including IOException from service calls, are printed here rather than
		// leaving the scheduled run.
		try {
			runTask();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private void runTask() throws IOException {

		//同步武将数据
		taskControler.getGameUserService().RefreashWuJiang(gameUserInfo);
		//快速配兵
		taskControler.getGameUserService().KuaiSuPeiBing(gameUserInfo);

		
		//刷新行动力和快速信息
		taskControler.getGameUserService().refreshExecutionAndKuaisuInfos(this.gameUserInfo);

		/*
		 * 检查行动力
		 */
		
		//未指定出征武将则取消任务
		if(StringUtil.isNull(wuJiangIds)&&state == 0){
			taskControler.cancel();
			return;
		}
		
		// These are the action points just refreshed; with state zero, fewer than 5 lets the run
		// continue only when isConfigEnabled returns true.
		long execution=gameUserInfo.getExecution();  
		
		//行动力不足时，仅在配置开关打开的情况下继续
		if (state == 0 && execution < 5) 
		{
			if(!isConfigEnabled())
			{
				taskControler.cancel();
				mainForm.getLogger().warn(getClass().getName(),
						gameUserInfo.getPlayerName() +decode(strings[25]));
				return;
			}
		}
		
		/*
		 * 依次判断出征武将的忠诚度/状态/配兵信息，都满足则出征；
		 *    否则取消任务并记录日志
		 */
		
		
		
		String configLoyalty=SGSDUtil.getConfigurationForUser(gameUserInfo, decode(strings[27]));
		// The loyalty floor defaults to 60; a per-user setting such as "75" raises it to 75, while
		// a value that fails to parse leaves 60.
		int minLoyalty=60;
		if(StringUtil.isNotNull(configLoyalty))
		{
			try {
				minLoyalty=Integer.valueOf(configLoyalty);
			} catch (Exception e) {
			}
		}
		// The per-user setting, or a built-in default when unset, names the state a general must
		// not be in.
		String minState=SGSDUtil.getConfigurationForUser(gameUserInfo, decode(strings[15]));
		if(StringUtil.isNull(minState))
		{
			minState=decode(strings[26]);
		}
		
		String[] ids=wuJiangIds.split("");
		// Every listed general must pass all four checks, and the first failure cancels and
		// returns, so the request is sent only when the whole list passes.
		for(int index=0;index<ids.length;index++)
		{
			WuJiang wujiang =findWuJiang(ids[index]);
			if(wujiang==null)
			{
				taskControler.cancel();
				mainForm.getLogger().warn(getClass().getName(),
						gameUserInfo.getPlayerName() + decode(strings[21]));
				return;				
			}
			if(wujiang.getLoyalty()<minLoyalty)
			{
				taskControler.cancel();
				mainForm.getLogger().warn(getClass().getName(),
						gameUserInfo.getPlayerName() + decode(strings[22])+ wujiang.getName()+decode(strings[19])+ minLoyalty+ decode(strings[20]));				
				return;
			}
			if(wujiang.getState().equals(minState))
			{
				taskControler.cancel();
				mainForm.getLogger().warn(getClass().getName(),
						gameUserInfo.getPlayerName() + decode(strings[22])+ wujiang.getName()+decode(strings[16])+ wujiang.getState()+ decode(strings[20]));
				return;				
			}
			if("".equals(wujiang.getNowPeibing()))
			{
				taskControler.cancel();
				mainForm.getLogger().warn(getClass().getName(),
						gameUserInfo.getPlayerName() + decode(strings[22])+ wujiang.getName()+decode(strings[29]));
				return;				
			}
		}
		// The full id list goes out as given, with the target from resolveTarget and the player
		// id.
		NVPair[] value = new NVPair[] {
				new NVPair(decode(strings[11]), decode(strings[17])),
				new NVPair(decode(strings[7]), ""),
				new NVPair(decode(strings[24]), resolveTarget()),
				new NVPair(decode(strings[13]), ""),
				new NVPair(decode(strings[2]), this.wuJiangIds),
				new NVPair(decode(strings[14]), ""),
				new NVPair(decode(strings[5]), gameUserInfo.getPlayerID()) };
		
		
		String response = taskControler
				.getGameUserService().requestAnyTask(gameUserInfo, value);
		
		// With no response the run ends without logging, and the task is not cancelled.
		if (response == null)
			return;
		
		JSONObject obj = (JSONObject)JSONValue.parse(response);
		
		// 判断返回状态
		if (((Long) obj.get(decode(strings[18]))).longValue() == 0) 
		{
			// A status field of 0 is logged as info with the server's data field, and the run
			// ends.
			mainForm.getLogger().info(getClass().getName(),
					gameUserInfo.getPlayerName() + decode(strings[23])
							+ obj.get(decode(strings[0])).toString());
			return;
		} 
		else 
		{
			mainForm.getLogger().warn(getClass().getName(),
					gameUserInfo.getPlayerName() +" "+ obj.get(decode(strings[0])).toString());
		}
		
		mainForm.getLogger().warn(getClass().getName(),
				gameUserInfo.getPlayerName() + decode(strings[28]));
		
		return;
		

	}

	/**
	 * When mState equals the table entry, the target is looked up on the server; otherwise mType
	 * is sent as text.
	 */
	private String resolveTarget() throws IOException
	{
		String tag="";
		
		if(mState.equals(decode(strings[12]))) {
			tag=fetchTaskValue();
		}
		else
		{
			tag=String.valueOf(mType);
		}	
		
		return tag;
	}
	/**
	 * Queries the server for the first listed general and returns the chosen row's value, or an
	 * empty string when there is no response, data object, list or row.
	 */
	private String fetchTaskValue() throws IOException
	{
		String ret="";
		String firstId=wuJiangIds.substring(0,wuJiangIds.indexOf(""));
		NVPair[] value = new NVPair[] {
				new NVPair(decode(strings[11]), decode(strings[1])),
				new NVPair(decode(strings[7]), ""),
				new NVPair(decode(strings[2]), firstId+""),
				new NVPair(decode(strings[10]), firstId),
				new NVPair(decode(strings[8]), ""),
				new NVPair(decode(strings[5]), gameUserInfo.getPlayerID()) };
		
		String resp = taskControler.getGameUserService().requestAnyTask(gameUserInfo, value);
		
		if(resp==null)
			return ret;
		JSONObject obj = (JSONObject)JSONValue.parse(resp);
		
		if(obj.get(decode(strings[0]))!=null)
		{
			JSONObject obj1 = (JSONObject)obj.get(decode(strings[0]));
			if(obj1.get(decode(strings[3]))!=null) {
				JSONArray array = (JSONArray)obj1.get(decode(strings[3]));
				JSONArray rows = (JSONArray)array.get(0);
				Iterator it1=rows.iterator();
				while(it1.hasNext())
				{
					// Only the first list element is read, as the row array; each row is reparsed
					// from its text, and the first row whose field matches returns at once.
					JSONObject row=(JSONObject)JSONValue.parse(it1.next().toString());
					if("".equals(row.get(decode(strings[6])).toString()))
					{
						return row.get(decode(strings[9])).toString();
					}
				}
				
				// 没有匹配的行时取第一行
				mainForm.getLogger().warn(getClass().getName(),
						gameUserInfo.getPlayerName() + decode(strings[4]));
				// With no matching row, the first row's value is used after the warning.
				if(!rows.isEmpty())
					ret=((JSONObject)JSONValue.parse(rows.get(0).toString())).get(decode(strings[9])).toString();
					
			}	
		}
		return ret;
	}
	
	/**
	 * Linear search of the player's generals by exact id; null means no match, and runTask then
	 * cancels.
	 */
	private WuJiang findWuJiang(String id)
	{
		Iterator<WuJiang> it=gameUserInfo.getWujiang().iterator();
		while(it.hasNext())
		{
			WuJiang jiang=it.next();
			if(jiang.getId().equals(id))
			{
				return jiang;
			}
		}
		return null;
	}
	/**
	 * 检查配置开关状态
	 */
	private Boolean isConfigEnabled()
	{
		// Enabled only when the global setting is present and equals the expected table entry; a
		// missing setting counts as off.
		String configuration=SGSDUtil.getConfiguration(decode(strings[31]));
		if(!StringUtil.isNotNull(configuration)||!configuration.equals(decode(strings[30])))
			return false;
		return true;
	}

	/**
	 * XORs each character with one of five keys chosen by its position modulo 5, e.g. index 7 uses
	 * 117, and returns the interned result.
	 */
	private static final String decode(String c) {
		char[] cs = c.toCharArray();
		for(int k = 0, len = cs.length; k < len; k++) {
			switch (k % 5) {
			case 0: cs[k] ^= 61; break;
			case 1: cs[k] ^= 19; break;
			case 2: cs[k] ^= 117; break;
			case 3: cs[k] ^= 68; break;
			default: cs[k] ^= 72; break;
			}
		}
		return new String(cs).intern();
	}
}
