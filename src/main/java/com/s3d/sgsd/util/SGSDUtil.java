package com.s3d.sgsd.util;

import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.model.GameUserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.NameValuePair;

/**
 * 游戏工具共用方法.
 * 
 */
public abstract class SGSDUtil {

	//用来存放用户配置的PropertiesConfiguration对应表。
	private static Map<String, PropertiesConfiguration> propertiesMap = new HashMap<String, PropertiesConfiguration>();
	/**
	 * Loaded lazily. If loading fails it stays null, and the next call tries again.
	 */
	private static PropertiesConfiguration propertyConfiguration = null;

	/**
	 * 获取配置文件的信息（单屏共享）
	 * 
	 * @return
	 */
	public static PropertiesConfiguration getPropertyConfiguration() {
		if (propertyConfiguration == null) {
			try {
				URL url = new URL("file", null, mainForm.getConfigUrl()+"/common.properties");
				propertyConfiguration = new PropertiesConfiguration(url);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (ConfigurationException e1) {
				e1.printStackTrace();
			}
		}

		return propertyConfiguration;
	}

	/**
	 * 保存配置文件中数值
	 * 
	 * @param name
	 *            名字
	 * @param value
	 *            值
	 */
	public static void saveConfiguration(String name, String value) {
		getPropertyConfiguration();
		// When common.properties could not be loaded, the value is dropped without notice.
		if (propertyConfiguration == null) {
			return;
		}
		propertyConfiguration.setProperty(name, value);
		try {
			propertyConfiguration.save();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取配置信息
	 * 
	 * @param name
	 *            名字
	 * @return
	 */
	public static String getConfiguration(String name) {
		getPropertyConfiguration();
		if (propertyConfiguration == null) {
			return "";
		}
		// A missing key gives null, but a file that failed to load gives "".
		return propertyConfiguration.getString(name);
	}

	/**
	 * 对某个用户保存配置文件
	 * 
	 * @param name
	 *            名字
	 * @param value
	 *            值
	 */
	public static void saveConfigurationForUser(GameUserInfo gameuserinfo, String name, String value) {
		String key = gameuserinfo.getPlayerID();
		mainForm.getInstance();
		File file = new File(mainForm.getConfigUrl()+"/" + key + ".properties");
		
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// A player's file not read yet is loaded into the map here, so the value is saved either way.
		if (propertiesMap.get(key) == null) {
			try {
				propertiesMap.put(key, new PropertiesConfiguration(file));
			} catch (ConfigurationException e) {
				e.printStackTrace();
			}
		}
		if (propertiesMap.get(key) != null) {
			PropertiesConfiguration userPro = propertiesMap.get(key);
			userPro.setProperty(name, value);
			try {
				userPro.save();
			} catch (ConfigurationException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 获取某一用户的配置信息，没有时取共用配置
	 * @param gameuserinfo
	 * @param name
	 * @return
	 */
	public static String getConfigurationForUser(GameUserInfo gameuserinfo, String name) {

		String key = gameuserinfo.getPlayerID();
		
		if (propertiesMap.get(key) == null) {
			try {
				mainForm.getInstance();
				URL url = new URL("file", null, mainForm.getConfigUrl()+"/" + key + ".properties");
				// Failures leave no map entry, so the next call tries the load again.
				propertiesMap.put(key,new PropertiesConfiguration(url));
			} catch (Exception e) {
			}
     	}

		if (propertiesMap.get(key) != null) {
			PropertiesConfiguration userPro = propertiesMap.get(key);
			String result = userPro.getString(name);
			// An empty user value counts as unset and falls back to the shared file.
			if (result != null && result.length() != 0) {
				return result;
			}
		}
		return getConfiguration(name);
	}

	/**
	 * 获取本地服务器需要的Cookie
	 */
	public static Cookie genJsessionIDCookie(GameUserInfo gameUserInfo) {
		Cookie cookie = new Cookie();
		// Path "/" on the game host makes the session id go with every request path on that host.
		cookie.setPath("/");
		cookie.setDomain(gameUserInfo.getGameThreadInfo().getHost());
		cookie.setName("JSESSIONID");
		cookie.setValue(gameUserInfo.getJsessionId());
		return cookie;
	}
	public static String getResponseBodyAsString(InputStream txtis)
			throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(txtis,
				"UTF-8"));
		String tempbf;
		StringBuffer html = new StringBuffer(100);
		while ((tempbf = br.readLine()) != null) {
			// readLine drops line terminators and none are added back, so lines are joined with no
			// separator.
			html.append(tempbf);
		}
		return html.toString();
	}

	public static Map<String, String> getQueryMap(String query) {
		String[] params = query.split("&");
		Map<String, String> map = new HashMap<String, String>();
		for (String param : params) {
			String[] params2 = param.split("=");
			// A parameter without "=" maps to "". With several "=", only the text between the
			// first and second one is kept, so "a=b=c" gives a→b. Values are not URL-decoded, and
			// a repeated name keeps its last value.
			String name = params2[0];
			String value = "";
			if (params2.length > 1)
				value = params2[1];
			map.put(name, value);
		}
		return map;
	}

	/**
	 * 读取文件内容.
	 * 
	 * @param filename
	 *            文件路径.
	 * @return 返回String类型的文件内容.
	 * @throws IOException
	 */
	public static String readFile(String filename) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(filename), "UTF-8"));
		StringBuffer result = new StringBuffer();
		String tmp = reader.readLine();
		while (tmp != null) {
			// Unlike getResponseBodyAsString, every line gets a trailing "\n", the last one
			// included.
			result.append(tmp + "\n");
			tmp = reader.readLine();
		}
		reader.close();
		return result.toString();

	}
	
	/**
	 * 计算一个未来时间走到未来要花的时间(毫秒为单位)
	 * @param furtherTime 未来时间
	 * @return
	 */
	public static long getFurtherTimeInMillis(Date furtherTime){
		Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        long nowPassed = cal.getTimeInMillis();
        cal.setTime(furtherTime);
        long FurtherMillis = cal.getTimeInMillis();
        // Negative once furtherTime has passed. A time 90 seconds ahead gives about 90000.
        long toFurther = FurtherMillis - nowPassed;
        return toFurther;
	}

	public static NameValuePair[] toNameValuePair(NVPair[] nvpars) {
		NameValuePair[] ret = new NameValuePair[nvpars.length];
		for(int i=0;i < nvpars.length;i++){
			// The output matches the input one to one and keeps its order.
			ret[i] = new NameValuePair(nvpars[i].getName(),nvpars[i].getValue());
		}
		return ret;
	}
	
}
