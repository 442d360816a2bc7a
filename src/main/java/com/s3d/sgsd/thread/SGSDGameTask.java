package com.s3d.sgsd.thread;

import com.s3d.sgsd.model.GameUserInfo;

public abstract class SGSDGameTask implements ISGSDGameTask {

	protected Boolean isInit = false;
	protected GameTaskThread taskControler;

	protected GameUserInfo gameUserInfo;

	public SGSDGameTask(GameTaskThread taskControler) {
		super();
		this.taskControler = taskControler;
		this.gameUserInfo = taskControler.getMyGameUserInfo();
	}

	public abstract void onInit();

	public abstract void onStart();

	@Override
	public void start() {
		init();
		if (gameUserInfo == null) {
			return;
		}
		onStart();
	}

	public void shutdown() {
	}

	public void init() {
		if (isInit) {
			return;
		}
		onInit();
		isInit = true;
	}

	@Override
	public String getGameTaskName() {
		return taskControler.getMyGameTaskConfig().getDescription();
	}

	@Override
	public GameUserInfo getGameUserInfo() {
		return gameUserInfo;
	}

}
