package com.s3d.sgsd.boot.memberboot;

import com.s3d.klic.helper.BootHelper;
import com.s3d.sgsd.boot.TaskLoader;
import com.s3d.sgsd.config.GameRoleInfo;
import com.s3d.sgsd.config.GameTask;
import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.model.GameUserInfo;
import com.s3d.sgsd.service.IGameUserService;
import com.s3d.sgsd.sub.ITaskLoader;
import com.s3d.sgsd.thread.GameTaskThread;
import com.s3d.sgsd.util.ConfigSDOUtil;
import com.s3d.sgsd.util.GsonHelper;
import com.s3d.sgsd.util.MD5Util;
import com.s3d.sgsd.util.SGSDUtil;
import com.s3d.sgsd.util.StringUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

public class RunMember extends TaskLoader implements ITaskLoader{

	/**
	 * Every entry is restored by unmask when the class loads, and code throughout looks entries up
	 * by index, so reordering the array changes every lookup.
	 */
	private static final String[] STRINGS = unmask(new String[] {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", ""});
	
	/**
	 * Set by checkLicense just before the server request and read by ReportThread at shutdown; it
	 * keeps its initial value if the lookup throws first.
	 */
	static String macAddress = "";
	/**
	 * Set before any check runs, so a failed check is not repeated in the same JVM unless
	 * bypassChecks is on.
	 */
	private static boolean initialized = false;
	/**
	 * Becomes true only when bypassChecks is off and the server reply matches; until then both run
	 * methods return without doing work.
	 */
	private static boolean licensed = false;
	/**
	 * Filled by checkLicense and read by initBoot, runwindow and ReportThread, so those readers
	 * depend on the check having reached its put calls.
	 */
	static Map<String, Object> settings = new HashMap<String, Object>();
	public static int retryCount = 0;
	
	//运行单个角色的任务
	public void runSingleTon(String[] args) throws Exception {
		checkLicense();
		if(licensed == false){
			return;
		}
		
		// args needs at least a task key and a role id, or this throws
		// ArrayIndexOutOfBoundsException; the whole array is also passed on to GameTaskThread.
		String taskKey = args[0];
		String roleId =args[1];
		//获取到相应的任务
		GameTask task = mainForm.getTaskMap().get(taskKey);
		if(task==null){
			System.out.println(STRINGS[1] + taskKey);
			return;
		}
		// A missing role, a disabled role, an unknown provider or a null user info each end the
		// call without any message.
		GameRoleInfo info = ConfigSDOUtil.getGameRoleInfoById(roleId);
		if(info ==null){
			return;
		}
		
		if(!info.getEnable()){
			return;
		}
		IGameUserService userService = mainForm.gameProviderMap.get(info.getGameProvider());
		if(userService==null){
			return ;
		}
		GameUserInfo userInfo = userService.createGameUserInfo(info);
		if(userInfo==null){
			return ;
		}
		// Calling run() directly executes the task on the caller's thread, so this method returns
		// only after the task finishes.
		new GameTaskThread(task, userInfo, userService, args).run();
	}
	
	//以窗口的方式运行（池的概念，多账号轮流操作。），由后面游戏角色指定的任务，为任务执行的顺序
	public void runwindow(String[] args) throws Exception {
		checkLicense();
		if(licensed == false){
			return;
		}
		
		Integer successCount =0;
		// This is the daily limit stored by checkLicense, which replaces zero with 2. It is
		// present whenever licensed is true, because the put calls come before the server request.
		Integer runMaxCount = (Integer)settings.get(STRINGS[4]);
		List<GameRoleInfo> infos =  ConfigSDOUtil.getGameRoleInfo();
		for(GameRoleInfo roleInfo : infos){
			if(!roleInfo.getEnable()){
				continue ;
			}
			// Only roles that reach the end of the loop body count. With limit 2 and roles A, B
			// disabled, C, D, roles A and C run, and at D the count 2 >= 2 returns.
			if(successCount>=runMaxCount){
				return;
			}
			GameUserInfo userInfo = null;
			IGameUserService gameService = null;
			// A role with no provider falls back to the provider stored under the key STRINGS[3].
			if(StringUtil.isNull(roleInfo.getGameProvider())) {
				gameService = mainForm.gameProviderMap.get(STRINGS[3]);
			} else {
				gameService = mainForm.gameProviderMap.get(roleInfo.getGameProvider());
			}
			if(gameService==null){
				continue;
			}
			
			userInfo = gameService.createGameUserInfo(roleInfo);
			if(userInfo==null){
				continue;
			}
			String bindTasks ="";
			if(roleInfo.getBandingTasks() ==null || roleInfo.getBandingTasks().length() ==0){
				//角色没有绑定任务时,从用户配置中读取.
				bindTasks = SGSDUtil.getConfigurationForUser(userInfo, STRINGS[0]);
			}else{
				bindTasks = roleInfo.getBandingTasks();
			}
			if(StringUtil.isNotNull(bindTasks)){
				// String.split treats STRINGS[2] as a regular expression. The tasks run one after
				// another in the listed order, and unknown names are skipped with a message.
				String[] taskKeys = bindTasks.split(STRINGS[2]);
				for(String taskname:taskKeys){
					//获取到相应的任务
					GameTask task = mainForm.getTaskMap().get(taskname);
					if(task==null){
						System.out.println(STRINGS[1] + taskname);
						continue;
					}
					new GameTaskThread(task, userInfo, gameService).run();

				}
			}
			// A role is counted even when it had no bound tasks and nothing ran.
			successCount++;
		}
	}
	
	/**
	 * 运行初始化 程序
	 * @param serverAndPlugin
	 */
	public static void initBoot(String[] serverAndPlugin) throws Exception{
		checkLicense();
		// serverAndPlugin[0] serves both as the config URL and as the path prefix of the task file
		// opened below.
		mainForm.setConfigUrl(serverAndPlugin[0]);
		mainForm.setTaskLoader(new RunMember());
		//加载配置文件, 这里加载json 配置文件.
		FileInputStream fis = new FileInputStream(serverAndPlugin[0] + STRINGS[40]);
		try {
			byte[] taskJson = new byte[fis.available()];
			fis.read(taskJson);
			// The file bytes are first decoded by BootHelper.decode, then read as text in charset
			// STRINGS[39] and parsed by Gson.
			List<GameTask> taskList = GsonHelper.toGameTaskList(new String(
                    BootHelper.decode(taskJson), STRINGS[39]));
			mainForm.setTaskConfig(taskList);
            // Holds the launcher value stored under STRINGS[11]. Character i equal to '1'
            // registers task i, so "101" with four tasks registers tasks 0 and 2, and positions
            // past the list end are ignored. If checkLicense stopped before its put calls, this is
            // null and the loop throws NullPointerException.
            String taskVer = (String) settings.get(STRINGS[11]);
            for (int type = 0; type < taskVer.length(); type++) {
				if(taskList.size()>type){
				GameTask task = taskList.get(type);
				if(taskVer.charAt(type) == '1'){
						mainForm.getTaskMap().put(task.getId(), task);
				}
				}
			}
            
            String startAppAndPlugin = SGSDUtil.getConfiguration(STRINGS[41]);
            if(StringUtil.isNotNull(startAppAndPlugin)){
            	// The app server is started only when the configuration value equals STRINGS[42]
            	// exactly.
            	if(startAppAndPlugin.equals(STRINGS[42])){
            		mainForm.runAppServer();
            	}
            }
		} finally {
			// The stream is closed even when decoding or parsing throws.
			fis.close();
		}
	}
	
	private static void checkLicense() {
		//防止多次调用验证代码
		if(ReportThread.bypassChecks){
			
		}else{
			// Without bypass, this guard plus the flag set below limits the whole method to one
			// run per JVM, whether or not that run succeeds.
			if(RunMember.initialized){
				return; 
			}
			RunMember.initialized = true;
		}
		
		Class launcherClass = null;
		Class mainFormClass = null;
		Class appConfigClass = null;
		Class installerClass = null;
		String arrangedCode = "";
		try {
			// A class that cannot be found lands in the catch below, which prints a message and
			// still goes on to the server request.
			launcherClass = Class.forName(STRINGS[32]);
			mainFormClass = Class.forName(STRINGS[6]);
			appConfigClass = Class.forName(STRINGS[16]);
			// Each check hashes the class's own resource, named by its simple name plus
			// STRINGS[24], with MD5 and compares it to a stored digest. A return inside this try
			// leaves checkLicense at once and skips the server request, so licensed stays false.
			InputStream launcherIs = launcherClass.getResourceAsStream(launcherClass.getSimpleName() + STRINGS[24]);
			String launcherSign = MD5Util.getMD5String(launcherIs);
			boolean isValidLauncher = (STRINGS[31]).equals(launcherSign);
			// Under bypass, the launcher digest is enforced only further down, and the digests of
			// the other two classes are not checked.
			if(ReportThread.bypassChecks){
				
			}else{
				if(isValidLauncher == false){
					return;
				}
				InputStream mainFormIs = mainFormClass.getResourceAsStream(mainFormClass.getSimpleName() + STRINGS[24]);
				String mainFormSign = MD5Util.getMD5String(mainFormIs);
				boolean isValidMainForm = (STRINGS[25]).equals(mainFormSign);
				if(isValidMainForm == false){
					return;
				}
			}
			
			
			
			if(ReportThread.bypassChecks){
				if(isValidLauncher == false){
					return;
				}
			}else{
				InputStream appConfigIs =  appConfigClass.getResourceAsStream(appConfigClass.getSimpleName() + STRINGS[24]);
				String appConfigSign = MD5Util.getMD5String(appConfigIs);
				boolean isValidAppConfig = (STRINGS[34]).equals(appConfigSign);
				if(isValidAppConfig == false){
					return;
				}
			}
			
			installerClass = launcherClass;
			arrangedCode = "";

			// Both reflective methods are called as static methods with a null target. A result
			// equal to Boolean.FALSE stops the check; any other result, null included, lets it
			// continue.
			Method check = installerClass.getDeclaredMethod(arrangedCode);
			Object timesPerDayValue = Boolean.FALSE;
			if(!ReportThread.bypassChecks){
				Object checkPass = check.invoke(null);
				if(Boolean.FALSE.equals(checkPass)){
					return;
				}
				// From here on, check is a static lookup that takes one String key, and it is
				// called once for each licence field below.
				check = launcherClass.getDeclaredMethod("", String.class);
				timesPerDayValue = check.invoke(null, STRINGS[27]);
			}
			
			String timesPerDay =  (String)timesPerDayValue;
			String userName =  (String)check.invoke(null, STRINGS[30]);
			String roleName =  (String)check.invoke(null, STRINGS[21]);
			String actValid =  (String)check.invoke(null, STRINGS[17]);
			String licensedRoles =  (String)check.invoke(null, STRINGS[22]);
			
			// A daily limit of zero becomes 2, so "0" gives 2 and "5" gives 5. A value that is not
			// a number throws NumberFormatException, which the catch below handles.
			Integer dailyLimited = Integer.valueOf(timesPerDay);
			if(dailyLimited == null || dailyLimited.intValue() == 0){
				dailyLimited = 2;
			}
			
			// roleIndex selects one of the five SGSD_ROLES entries. A value outside 0 to 4 throws
			// at the put for STRINGS[28], after the STRINGS[11] entry has already been stored.
			Integer roleIndex = Integer.valueOf(licensedRoles);
			if(roleIndex == null){
				roleIndex = 0;
			}
			
			if(StringUtil.isNull(actValid)){
				return;
			}
			
			// actValid holds seconds in hexadecimal, so "10" means 16 seconds, or 16000 ms after
			// the epoch.
			Date validDate = new Date(Long.parseLong(actValid, 16) * 1000);
			settings.put(STRINGS[11], userName);
			settings.put(STRINGS[28], SGSD_ROLES[roleIndex]);
			settings.put(STRINGS[35], roleName);
			// The server reply is compared against this entry further down.
			settings.put("", licensedRoles);
			settings.put(STRINGS[4], dailyLimited);
			settings.put(STRINGS[33], actValid);
			
			StringBuilder allInfos = new StringBuilder();
			// The summary joins role label, role name, formatted expiry date and daily limit, with
			// STRINGS[14] between the parts, and hands it to TaskLoader.
			allInfos.append(STRINGS[18]).append(SGSD_ROLES[roleIndex]).append(STRINGS[14]);
			allInfos.append(STRINGS[10]).append(roleName).append(STRINGS[14]);
			allInfos.append(STRINGS[5]).append(new SimpleDateFormat(STRINGS[13]).format(validDate)).append(STRINGS[14]);
			allInfos.append(STRINGS[23]).append(timesPerDay);

			
			
			TaskLoader.setUserInfo(allInfos.toString()); 
			
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			long now = cal.getTimeInMillis();
			cal.setTime(validDate);
			// The delay is the expiry time minus now, so an expiry 90 s ahead gives 90000 ms. An
			// expiry already past gives five minutes instead.
			long exitWaittime = cal.getTimeInMillis()-now;
			if(exitWaittime < 0){
				//已过期时,五分钟后退出.
				exitWaittime = 5*60*1000; 
			}
			// The default thread factory makes non-daemon threads, so this executor keeps the JVM
			// alive until ExitRunnable calls System.exit.
			ScheduledThreadPoolExecutor stpe = new ScheduledThreadPoolExecutor(1);
			stpe.schedule(new ExitRunnable(), exitWaittime, TimeUnit.MILLISECONDS);
		} catch(Exception ex) {
			System.out.println(STRINGS[12]);
		}
		
		//验证会员
		try{
			// The request is sent whenever the code above ended through the catch or finished
			// normally, but not after an early return.
			HttpClient httpClient = new HttpClient();
	        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(10000);
	        httpClient.getHostConfiguration().setHost(STRINGS[15],8090, STRINGS[20]);
	        InetAddress ia=InetAddress.getLocalHost();
			PostMethod postMethod = new PostMethod(STRINGS[38]);
	        NameValuePair pair1 = new NameValuePair("",System.getProperty(STRINGS[37]));
	        // The lookup runs before pair2 is built, so ReportThread sees the same address that
	        // was sent here.
	        macAddress = toMacString(ia);
	        NameValuePair pair2 = new NameValuePair("",macAddress);
	        NameValuePair pair3 = new NameValuePair("",STRINGS[9]);
	        // If roleName was never stored, toString throws NullPointerException, which the final
	        // catch swallows, leaving licensed false.
	        NameValuePair pair4 = new NameValuePair("",settings.get(STRINGS[35]).toString());
	        postMethod.setRequestBody(new NameValuePair[] {pair1, pair2, pair3,pair4});
	        httpClient.executeMethod(postMethod);
	        String response = SGSDUtil.getResponseBodyAsString(postMethod.getResponseBodyAsStream());
	        postMethod.releaseConnection();
	        // A missing entry makes this comparison false, and then none of the branches below
	        // sets licensed.
	        boolean matched = response.equals(settings.get(""));
	        if(ReportThread.bypassChecks){
	        	if(matched){
	                System.out.println(STRINGS[8]);
	                System.out.println(STRINGS[8]);
	                System.out.println(STRINGS[8]);
	        	}
                System.out.println(STRINGS[7]);
	        }else if(matched){
	        	// This branch is the only place where licensed becomes true and where the shutdown
	        	// report is registered.
	        	licensed = true;
	        	Runtime.getRuntime().addShutdownHook(new ReportThread());
	        }else if(STRINGS[19].equals(response)){
                System.out.println(STRINGS[29]);
			} else if(STRINGS[26].equals(response)){
                System.out.println(STRINGS[8]);
                System.out.println(STRINGS[8]);
                System.out.println(STRINGS[8]);
			}else{
                System.out.println(STRINGS[7]);
			}
		} catch (HttpException e){
			
        } catch (ConnectTimeoutException e) {
			System.out.println(STRINGS[36]);
		}catch (IOException e) {

		}catch (Exception e) {

		}
	}

	/**
	 * 当前JVM运行机器的Internet协议地址 转换成mac地址.
	 */
    private static String toMacString(InetAddress ia) throws Exception{
    	String fmac = "";
        //获取网卡，获取地址   
        byte[] mac = NetworkInterface.getByInetAddress(ia).getHardwareAddress();
        //下列代码是把mac地址拼装成String   
        StringBuffer sb = new StringBuffer();  
          
        for(int i=0;i<mac.length;i++){  
            if(i!=0) {sb.append("");
            }  
            //mac[i] & 0xFF 是为了把byte转化为正整数   
            String s = Integer.toHexString(mac[i] & 0xFF);  
            // Each byte is masked to 0 to 255 and written as hex with a leading zero where needed.
            // Byte -1 gives "ff" and byte 10 gives "a", which is padded to "0a"; the result is
            // uppercased.
            sb.append(s.length()==1?0+s:s);  
        }  
        //把字符串所有小写字母改为大写成为正规的mac地址并返回   
        fmac = sb.toString().toUpperCase();
        return fmac;    
    }
	
    /**
     * Role labels chosen by the licence role index, restored by the same unmask; they are read
     * only at run time, so declaring them here is fine.
     */
    private static final String[] SGSD_ROLES = unmask(new String[] {"", "", "", "", ""});

	//常量字符串以异或掩码保存,加载类时还原
	private static String[] unmask(String[] masked) {
		String[] plain = new String[masked.length];
		for (int n = 0; n < masked.length; n++) {
			char[] chars = masked[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 4;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 10;
					break;
				default:
					mask = 36;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			plain[n] = new String(chars).intern();
		}
		return plain;
	}

}
