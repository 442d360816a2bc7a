package com.s3d.sgsd.thread;

import com.s3d.sgsd.config.GameTask;
import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.model.GameUserInfo;
import com.s3d.sgsd.service.IGameUserService;
import com.s3d.sgsd.util.MD5Util;

import java.io.IOException;
import java.lang.reflect.Constructor;

public class GameTaskThread extends AbsGameTaskThread {
	private static final String[] strings;
	static {
		String[] decoded = new String[5];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		decoded[3] = decode("");
		decoded[4] = decode("");
		strings = decoded;
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 18;
				break;
			case 1:
				key = 25;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 67;
				break;
			default:
				key = 57;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

	public GameTaskThread(GameTask myGameTaskConfig, GameUserInfo myGameUserInfo,
			IGameUserService gameUserService) {
		super(myGameTaskConfig, myGameUserInfo, gameUserService);
	}

	public GameTaskThread(GameTask myGameTaskConfig, GameUserInfo myGameUserInfo,
			IGameUserService gameUserService, String[] runTimeParams) {
		super(myGameTaskConfig, myGameUserInfo, gameUserService, runTimeParams);
	}

	@Override
	public void run() {

		// integrity check: stop when the checked class resource has an unexpected MD5
		try {
			Class<?> clz = Class.forName(strings[1]);
			String md5 = MD5Util.getMD5String(clz.getResourceAsStream(clz.getSimpleName() + strings[3]));
			if(!strings[4].equals(md5)){
				return;
			}
		} catch (ClassNotFoundException e) {
		} catch (IOException e) {
			return;
		}
		nextTriggerDelayTime = 0L;
		nextTriggerTime = null;
		if (myGameTaskConfig == null) {
			return;
		}
		if (myGameTaskConfig.getBaseOnTask() != null && !myGameTaskConfig.getBaseOnTask().equals("")) {
			String baseon[] = myGameTaskConfig.getBaseOnTask().split(strings[0]);
			for (String baseTaskId : baseon) {
				GameTask baseTask = mainForm.getTaskMap().get(baseTaskId);
				new GameTaskThread(baseTask, myGameUserInfo, gameUserService).run();
			}

		}
		if (mySGSDGameTask == null) {
			Class<? extends ISGSDGameTask> bean = null;
			try {
				mainForm.getTaskMap().get(myGameTaskConfig.getId()).getBean();
				bean = (Class<? extends ISGSDGameTask>) Class.forName(BeanName.resolve(myGameTaskConfig.getBean()));
			} catch (NullPointerException | ClassNotFoundException e) {
				mainForm.getLogger().error(this.getClass().getName(), strings[2] + myGameTaskConfig.getDescription());
			}
			try {
				if (bean != null) {
					Constructor<? extends ISGSDGameTask> constructor = bean.getConstructor(GameTaskThread.class);
					mySGSDGameTask = constructor.newInstance(this);
					mainForm.getInstance().getRunningThreadList().add(this);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (scheduledWithPeriod) {
			setNextTriggerTime(threadPeriod, threadTimeUnit);

		}
		if (mySGSDGameTask == null) {
			return;
		}
		mySGSDGameTask.start();

	}

}
