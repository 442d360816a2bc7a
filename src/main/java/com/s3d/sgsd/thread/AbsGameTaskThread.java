package com.s3d.sgsd.thread;

import com.s3d.sgsd.config.GameTask;
import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.model.GameUserInfo;
import com.s3d.sgsd.service.IGameUserService;
import com.s3d.sgsd.sub.LeftTimeObject;

import java.util.Date;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class AbsGameTaskThread implements Runnable, LeftTimeObject {

	protected GameTask myGameTaskConfig;

	protected ISGSDGameTask mySGSDGameTask;

	protected GameUserInfo myGameUserInfo;

	protected Date nextTriggerTime;
	protected Long nextTriggerDelayTime = 0L;

	protected String[] runTimeParams;

	protected IGameUserService gameUserService;

	protected ScheduledFuture<?> scheduledFuture;

	protected ScheduledThreadPoolExecutor timer = mainForm.getInstance().getTimer();

	protected Boolean scheduledWithPeriod = false;

	protected Long threadPeriod;
	protected TimeUnit threadTimeUnit;
	protected static final String errorSuffix;
	protected static final String secondText;
	static {
		secondText = decode("");
		errorSuffix = decode("");
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 40;
				break;
			case 1:
				key = 1;
				break;
			case 2:
				key = 74;
				break;
			case 3:
				key = 1;
				break;
			default:
				key = 14;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

	public final long now() {
		return System.nanoTime() - mainForm.getInstance().NANO_ORIGIN;
	}

	public GameTask getMyGameTaskConfig() {
		return myGameTaskConfig;
	}

	public void setMyGameTaskConfig(GameTask myGameTaskConfig) {
		this.myGameTaskConfig = myGameTaskConfig;
	}

	public GameUserInfo getMyGameUserInfo() {
		return myGameUserInfo;
	}

	public void setMyGameUserInfo(GameUserInfo myGameUserInfo) {
		this.myGameUserInfo = myGameUserInfo;
	}

	public AbsGameTaskThread(GameTask myGameTaskConfig, GameUserInfo myGameUserInfo, IGameUserService gameUserService) {
		super();
		this.myGameTaskConfig = myGameTaskConfig;
		this.myGameUserInfo = myGameUserInfo;
		this.gameUserService = gameUserService;
	}

	public AbsGameTaskThread(GameTask myGameTaskConfig, GameUserInfo myGameUserInfo, IGameUserService gameUserService, String[] runTimeParams) {
		super();
		this.myGameTaskConfig = myGameTaskConfig;
		this.myGameUserInfo = myGameUserInfo;
		this.gameUserService = gameUserService;
		this.runTimeParams = runTimeParams;
	}

	public void setNextTriggerTime(long delay, TimeUnit timeUnit) {
		this.nextTriggerDelayTime = now() + timeUnit.toNanos(delay);
		long millisDelay = TimeUnit.MILLISECONDS.convert(nextTriggerDelayTime, TimeUnit.NANOSECONDS);
		nextTriggerTime = new Date(mainForm.getInstance().DATE_ORIGIN.getTime() + millisDelay);
	}

	public void scheduleAtFixedRate(long delay, long period, TimeUnit timeUnit) {
		try {
			if (scheduledWithPeriod) {
				return;
			}
			scheduledFuture = getTimer().scheduleAtFixedRate(this, delay, period, timeUnit);
		} catch (RejectedExecutionException e) {
			mainForm.getLogger().error(this.getClass().getName(), myGameTaskConfig.getDescription() + errorSuffix);
			return;
		}
		scheduledWithPeriod = true;
		threadPeriod = period;
		threadTimeUnit = timeUnit;
		setNextTriggerTime(delay, timeUnit);

	}

	public void schedule(long delay, TimeUnit timeUnit) {
		try {
			scheduledFuture = getTimer().schedule(this, delay, timeUnit);
		} catch (RejectedExecutionException e) {
			mainForm.getLogger().error(this.getClass().getName(), myGameTaskConfig.getDescription() + errorSuffix);
			return;
		}
		setNextTriggerTime(delay, timeUnit);
	}

	public Date getNextTriggerTime() {
		return nextTriggerTime;
	}

	public void cancel() {
		if (scheduledFuture != null) {
			scheduledFuture.cancel(true);

		}
	}

	public ISGSDGameTask getMySGSDGameTask() {
		return mySGSDGameTask;
	}

	public void setMySGSDGameTask(ISGSDGameTask mySGSDGameTask) {
		this.mySGSDGameTask = mySGSDGameTask;
	}

	public Long getNextTriggerDelayTime() {
		return nextTriggerDelayTime;
	}

	@Override
	public Long getLeftTime() {
		return nextTriggerDelayTime;
	}

	public IGameUserService getGameUserService() {
		return gameUserService;
	}

	public void setGameUserService(IGameUserService gameUserService) {
		this.gameUserService = gameUserService;
	}

	public String[] getRunTimeParams() {
		return runTimeParams;
	}

	public void setRunTimeParams(String[] runTimeParams) {
		this.runTimeParams = runTimeParams;
	}

	public ScheduledThreadPoolExecutor getTimer() {
		return timer;
	}

	public void setTimer(ScheduledThreadPoolExecutor timer) {
		this.timer = timer;
	}

}
