package com.s3d.sgsd.thread;

import com.s3d.sgsd.model.GameUserInfo;

public interface ISGSDGameTask {

	
	public String getGameTaskName();
	
	
	public void start();
	
	
	public GameUserInfo getGameUserInfo();
}
