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
	
	private String mLabel;
	private String mState;
	private Integer mType;
	
	public ChuZhengTF(GameTaskThread taskControler) {
		super(taskControler);
	}

	@Override
	public void onInit() {
		this.taskControler.setTimer(timer);
		String[] params = this.taskControler.getRunTimeParams();
		Integer scheduleInterval = StringUtil.isNull(params[5]) ? null : Integer.valueOf(params[5]); // 调度时间间隔
		if (scheduleInterval == null || scheduleInterval == 0)
			scheduleInterval = 10;
		this.scheduleInterval = scheduleInterval;
		this.mLabel = params[2];
		this.mState = params[3];
		this.mType = Integer.valueOf(params[4]);
		
		this.taskControler.scheduleAtFixedRate(scheduleInterval * 60, scheduleInterval * 60, TimeUnit.SECONDS);
	}

	// 编码后的字符串表，使用时经 my() 解码
	private static final String[] strings = {
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "" };
	
	public static int state;

	@Override
	public void onStart() {

		try {
			runTask();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private void runTask() throws IOException {

		/*
		 * 第一步：同步武将数据
		 */
		//同步武将数据
		taskControler.getGameUserService().RefreashWuJiang(gameUserInfo);
		//快速配兵
		taskControler.getGameUserService().KuaiSuPeiBing(gameUserInfo);

		
		//刷新行动力和快速信息
		taskControler.getGameUserService().refreshExecutionAndKuaisuInfos(this.gameUserInfo);

		/*
		 * 第二步：检查行动力
		 */
		
		//未指定出征武将则取消任务
		if(StringUtil.isNull(mLabel)&&state == 0){
			taskControler.cancel();
			return;
		}
		
		long execution=gameUserInfo.getExecution();  
		
		//行动力不足时，仅在配置开关打开的情况下继续
		if (state == 0 && execution < 5) 
		{
			if(!isConfigEnabled())
			{
				taskControler.cancel();
				mainForm.getLogger().warn(getClass().getName(),
						gameUserInfo.getPlayerName() +my(strings[25]));
				return;
			}
		}
		
		/*
		 * 第三步：依次判断出征武将的忠诚度/状态/配兵信息，都满足则出征；
		 *    否则取消任务并记录日志
		 */
		
		
		
		String configLoyalty=SGSDUtil.getConfigurationForUser(gameUserInfo, my(strings[27]));
		int minLoyalty=60;
		if(StringUtil.isNotNull(configLoyalty))
		{
			try {
				minLoyalty=Integer.valueOf(configLoyalty);
			} catch (Exception e) {
			}
		}
		configLoyalty=SGSDUtil.getConfigurationForUser(gameUserInfo, my(strings[15]));
		String minState=configLoyalty;
		if(StringUtil.isNull(minState))
		{
			minState=my(strings[26]);
		}
		
		String[] labels=mLabel.split("");
		for(int index=0;index<labels.length;index++)
		{
			WuJiang wujiang =findWuJiang(labels[index]);
			if(wujiang==null)
			{
				taskControler.cancel();
				mainForm.getLogger().warn(getClass().getName(),
						gameUserInfo.getPlayerName() + my(strings[21]));
				return;				
			}
			if(wujiang.getLoyalty()<minLoyalty)
			{
				taskControler.cancel();
				mainForm.getLogger().warn(getClass().getName(),
						gameUserInfo.getPlayerName() + my(strings[22])+ wujiang.getName()+my(strings[19])+ minLoyalty+ my(strings[20]));				
				return;
			}
			if(wujiang.getState().equals(minState))
			{
				taskControler.cancel();
				mainForm.getLogger().warn(getClass().getName(),
						gameUserInfo.getPlayerName() + my(strings[22])+ wujiang.getName()+my(strings[16])+ wujiang.getState()+ my(strings[20]));
				return;				
			}
			if("".equals(wujiang.getNowPeibing()))
			{
				taskControler.cancel();
				mainForm.getLogger().warn(getClass().getName(),
						gameUserInfo.getPlayerName() + my(strings[22])+ wujiang.getName()+my(strings[29]));
				return;				
			}
		}
		NVPair[] value = null;
		value = new NVPair[] {
				new NVPair(my(strings[11]), my(strings[17])),
				new NVPair(my(strings[7]), ""),
				new NVPair(my(strings[24]), resolveTarget()),
				new NVPair(my(strings[13]), ""),
				new NVPair(my(strings[2]), this.mLabel),
				new NVPair(my(strings[14]), ""),
				new NVPair(my(strings[5]), gameUserInfo.getPlayerID()) };
		
		
		String task = taskControler
				.getGameUserService().requestAnyTask(gameUserInfo, value);
		
		if (task == null)
			return;
		
		JSONObject obj = (JSONObject)JSONValue.parse(task);
		
		// 判断返回状态
		if (((Long) obj.get(my(strings[18]))).longValue() == 0) 
		{
			mainForm.getLogger().info(getClass().getName(),
					gameUserInfo.getPlayerName() + my(strings[23])
							+ obj.get(my(strings[0])).toString());
			return;
		} 
		else 
		{
			mainForm.getLogger().warn(getClass().getName(),
					gameUserInfo.getPlayerName() +" "+ obj.get(my(strings[0])).toString());
		}
		
		mainForm.getLogger().warn(getClass().getName(),
				gameUserInfo.getPlayerName() + my(strings[28]));
		
		return;
		

	}

	private String resolveTarget() throws IOException
	{
		String ret=null;
		String tag="";
		
		if(mState.equals(my(strings[12]))) {
			tag=fetchTaskValue();
		}
		else
		{
			tag=String.valueOf(mType);
		}	
		
		ret=tag;
		
		return ret;
	}
	private String fetchTaskValue() throws IOException
	{
		String ret="";
		String subTile=mLabel.substring(0,mLabel.indexOf(""));
		NVPair[] value = null;
		value = new NVPair[] {
				new NVPair(my(strings[11]), my(strings[1])),
				new NVPair(my(strings[7]), ""),
				new NVPair(my(strings[2]), subTile+""),
				new NVPair(my(strings[10]), subTile),
				new NVPair(my(strings[8]), ""),
				new NVPair(my(strings[5]), gameUserInfo.getPlayerID()) };
		
		String resp = taskControler.getGameUserService().requestAnyTask(gameUserInfo, value);
		
		if(resp==null)
			return ret;
		JSONObject obj = (JSONObject)JSONValue.parse(resp);
		
		if(obj.get(my(strings[0]))!=null)
		{
			JSONObject obj1 = (JSONObject)obj.get(my(strings[0]));
			if(obj1.get(my(strings[3]))!=null) {
				JSONArray array = (JSONArray)obj1.get(my(strings[3]));
				JSONArray rows = (JSONArray)array.get(0);
				Iterator it1=rows.iterator();
				while(it1.hasNext())
				{
					JSONObject row=(JSONObject)JSONValue.parse(it1.next().toString());
					if("".equals(row.get(my(strings[6])).toString()))
					{
						return row.get(my(strings[9])).toString();
					}
				}
				
				// 没有匹配的行时取第一行
				mainForm.getLogger().warn(getClass().getName(),
						gameUserInfo.getPlayerName() + my(strings[4]));
				if(!rows.isEmpty())
					ret=((JSONObject)JSONValue.parse(rows.get(0).toString())).get(my(strings[9])).toString();
					
			}	
		}
		return ret;
	}
	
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
		String host=SGSDUtil.getConfiguration(my(strings[31]));
		if(!StringUtil.isNotNull(host)||!host.equals(my(strings[30])))
			return false;
		return true;
	}

	private static final String my(String c) {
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
