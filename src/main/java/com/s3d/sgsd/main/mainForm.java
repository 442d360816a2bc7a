/*
 * Holds process-wide state. The static part is a table of game provider services built at class
 * load, task configuration, the task loader and its config URL, and a logger; the instance part is
 * a lazily created singleton holding online users, running task threads, TouXiTarget lists and a
 * one-thread scheduled executor. runAppServer starts the loader on a background thread and passes
 * it configUrl, so setTaskLoader and setConfigUrl must be called first. destory shuts down the
 * executor and nulls the instance's collections, and clear then drops the singleton so the next
 * getInstance builds a fresh one.
 */
package com.s3d.sgsd.main;

import com.s3d.sgsd.boot.TaskLoader;
import com.s3d.sgsd.config.GameTask;
import com.s3d.sgsd.model.GameUserInfo;
import com.s3d.sgsd.service.IGameUserService;
import com.s3d.sgsd.service.provider.sqage.SqageGameUserService;
import com.s3d.sgsd.service.provider.tencent.TencentGameUserService;
import com.s3d.sgsd.service.provider.ybsd.YbsdGameUserService;
import com.s3d.sgsd.sub.TouXiTarget;
import com.s3d.sgsd.thread.GameTaskThread;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class mainForm {

	private static String configUrl="";
	private static List<GameTask> taskConfig;

	private static String resourceUrl="";
	private static mainForm instance=null;
	private static Thread appServerThread=null;
	/**
	 * destory and a failing loader run both call getLogger() without a null check, so setLogger
	 * must be called before either can happen.
	 */
	private static ILog logger;
	public static ILog getLogger() {
		return logger;
	}

	public static void setLogger(ILog logger) {
		mainForm.logger = logger;

	}
	/**
	 * 游戏提供商信息缓存
	 */
	public static Map<String,IGameUserService> gameProviderMap=new HashMap<String,IGameUserService>();
	static{
		// Each key maps to one service object that is created once, when the class loads, and
		// shared by every caller that looks up that key.
		gameProviderMap.put("sqage", new SqageGameUserService());
		gameProviderMap.put("tencent",new TencentGameUserService());
		gameProviderMap.put("ybsg",new YbsdGameUserService());
	}
	private static TaskLoader taskLoader;


	/**
	 * 任务列表
	 */
	private static Map<String, GameTask> taskMap=new HashMap<String, GameTask>();
	/**
	 * 正在运行的线程
	 */
	private List<GameTaskThread> runningThreadList=new ArrayList<GameTaskThread>();
	/**
	 * 在线的用户
	 */
	private Map<String, GameUserInfo> gameUserInfo =new HashMap<String,GameUserInfo>();
	/**
	 * 偷袭的目标
	 */
	private Map<String,List<TouXiTarget>> touxiTargetMap=new HashMap<String,List<TouXiTarget>>();
	/**
	 * 选择的游戏服务
	 */
	private IGameUserService gameUserService;
	/**
	 * Both values are captured when the instance is built, so they pair a nanoTime reading with
	 * the wall-clock time at that same moment.
	 */
	public final long NANO_ORIGIN = System.nanoTime();
	public final Date DATE_ORIGIN = new Date();
	/**
	 * 定时任务执行器
	 */
	private ScheduledThreadPoolExecutor timer=new ScheduledThreadPoolExecutor(1);
	private String sgsdVersion;
	public String getSgsdVersion() {
		return sgsdVersion;
	}

	public void setSgsdVersion(String sgsdVersion) {
		this.sgsdVersion = sgsdVersion;
	}
	/**
	 * 获取mainForm实例
	 * @return mainForm实例
	 */
	public static mainForm getInstance(){
		// Built only on the first call. Both shutdown policies are set to false so that once the
		// executor shuts down, no queued periodic or delayed task runs again.
		if(instance==null){
			instance=new mainForm();
			instance.timer.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
			instance.timer.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
		}
		return instance;
	}

	/**
	 * 游戏用户登录之后，需要把用户身份信息加到本地中来
	 * @param userinfo 用户信息
	 */
	public void logonUser(GameUserInfo userinfo){
		// Keyed by player ID, so logging in the same player again replaces the earlier entry
		// instead of adding a second one.
		gameUserInfo.put(userinfo.getPlayerID(), userinfo);
	}

	/**
	 * 获取指定用户的游戏信息
	 * @param playerId 用户的ID
	 * @return 用户信息
	 */
	public GameUserInfo getGameUserInfo(String playerId){
		return gameUserInfo.get(playerId);
	}
	/**
	 * 获取登录到本地的用户
	 * @return 在线用户的Map
	 */
	public Map<String, GameUserInfo> getLogonUser(){
		// Returns the live map itself, so callers see later logins and any change they make is
		// made to the stored users.
		return gameUserInfo;
	}
	public Integer getLogonUserCount(){
		return gameUserInfo.size();
	}
	/**
	 * One worker thread, so tasks scheduled here run one at a time even when their times overlap.
	 */
	public ScheduledThreadPoolExecutor getTimer() {
		return timer;
	}
	public static Map<String, GameTask> getTaskMap() {
		return taskMap;
	}
	/**
	 * Replaces the whole map; a caller still holding the map returned earlier by getTaskMap keeps
	 * the old object.
	 */
	public static void setTaskMap(Map<String, GameTask> t) {
		taskMap=t;
	}
	public List<GameTaskThread> getRunningThreadList() {
		return runningThreadList;
	}
	public void setRunningThreadList(List<GameTaskThread> runningThreadList) {
		this.runningThreadList = runningThreadList;
	}
	public static String getConfigUrl() {
		return configUrl;
	}
	public static void setConfigUrl(String c) {
		configUrl=c;
	}
	public void destory(){
		// Does nothing if no instance exists. Afterwards this instance's collections and timer are
		// null, so call clear before using getInstance again.
		if(instance==null) return;
		runningThreadList=null;
		gameUserInfo=null;
		touxiTargetMap=null;
		// shutdownNow stops running work and returns the tasks still waiting in the queue; only
		// their count is logged, and none of them is run.
		List<Runnable> tasks =timer.shutdownNow();
		getLogger().info("main","还有"+tasks.size()+"个任务正在排队!");
		timer.shutdown();
		timer=null;
	}
	public static void clear(){
		// Does not shut down the old instance's executor, so call destory first or its scheduled
		// tasks go on running.
		instance=null;
	}
	public Map<String, List<TouXiTarget>> getTouxiTargetMap() {
		return touxiTargetMap;
	}
	public void setTouxiTargetMap(Map<String, List<TouXiTarget>> touxiTargetMap) {
		this.touxiTargetMap = touxiTargetMap;
	}
	public IGameUserService getGameUserService() {
		return gameUserService;
	}
	public void setGameUserService(IGameUserService gameUserService) {
		this.gameUserService = gameUserService;
	}

	/**
	 * 在后台线程中启动任务加载器
	 */
	public static void runAppServer(){
		// Does nothing until a loader is set. The loader starts at most once per process, unless it
		// fails: then appServerThread is reset and the error is logged, so a later call tries again.
		if(taskLoader==null) return;
		if(appServerThread !=null){
			return;
		}
		appServerThread=new Thread(new Runnable() {
			@Override
			 public void run() {
				try {
					// configUrl is read when the thread runs rather than when runAppServer was
					// called, and it is the loader's only argument.
					taskLoader.run(new String[]{configUrl});
				} catch (Exception e) {
					appServerThread = null;
					getLogger().error("main", e.toString());
				}
			 }
		},"AppServer");
		appServerThread.start();
	}

	public static Thread getAppServerThread() {
		return appServerThread;
	}

	public static String getResourceUrl() {
		return resourceUrl;
	}

	public static void setResourceUrl(String resourceUrl) {
		mainForm.resourceUrl = resourceUrl;
	}

	public static TaskLoader getTaskLoader() {
		return taskLoader;
	}

	public static void setTaskLoader(TaskLoader taskLoader) {
		mainForm.taskLoader = taskLoader;
	}

	public static List<GameTask> getTaskConfig() {
		return taskConfig;
	}

	public static void setTaskConfig(List<GameTask> taskConfig) {
		mainForm.taskConfig = taskConfig;
	}
}
