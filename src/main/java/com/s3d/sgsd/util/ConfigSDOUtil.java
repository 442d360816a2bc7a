package com.s3d.sgsd.util;

import com.google.gson.Gson;
import com.s3d.sgsd.config.GameRoleInfo;
import com.s3d.sgsd.main.mainForm;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.io.IOUtils;
import org.bouncycastle.util.encoders.Base64;

/**
 * 读写变长配置信息.
 * 
 */
public class ConfigSDOUtil {
	// 获取配置文件
	private static File getConfigFile() throws IOException {
		// Created empty on first access, and an empty file reads back as no roles.
		File configFile=new File(mainForm.getConfigUrl()+"/config");
	
		// 如果文件不存在，创建文件
		if (!configFile.exists()) {
			Boolean created = configFile.createNewFile();
			if (!created) throw new RuntimeException("create config file faile!");
		}
		return configFile;
	}

	// 获取配置文件中的内容（Base64解码）
	public static String getConfigContent() throws IOException {
		File configFile = getConfigFile();
		URL configURL = new URL("file", null, configFile.getAbsolutePath());
		byte[] contentAsByte;
		try (InputStream in = configURL.openStream()) {
			 contentAsByte = IOUtils.toByteArray(in);
			 // Any read or Base64 failure comes back as "", so callers cannot tell an unreadable
			 // file from an empty one. Both mean no roles.
			 return new String(Base64.decode(contentAsByte));
		} catch (Exception e) {
			return "";
		}
	}

	// 更新配置文件的内容（Base64编码）
	private static void setConfigContent(List<GameRoleInfo> roleinfolist)
			throws IOException {
		File configFile = getConfigFile();
		OutputStream fileOut = new BufferedOutputStream(new FileOutputStream(
				configFile));
		Gson gson = GsonHelper.gson.create();
		String str = gson.toJson(roleinfolist, GsonHelper.gameRoleList);
		// The file holds the whole list as Gson JSON, Base64-encoded, and each write replaces
		// everything in it.
		fileOut.write(Base64.encode((str).getBytes()));
		fileOut.close();
	}

	// 获取配置文件中所有游戏配置信息
	public static List<GameRoleInfo> getGameRoleInfo() throws IOException {
		String str = getConfigContent();

		// Gives null, not an empty list, when the file is empty or unreadable.
		if (StringUtil.isNull(str))return null;
		return GsonHelper.toGameRoleList(str);
	}

	// 删除配置文件中roleId对应的游戏配置信息
	public static void deleteGameRoleInfo(String roleId) throws Exception {
		if (StringUtil.isNull(roleId)) return;
		String content = getConfigContent();
		List<GameRoleInfo> roleinfolist=new ArrayList<GameRoleInfo>();
		if (!StringUtil.isNull(content)) {
			List<GameRoleInfo> rolelist = getGameRoleInfo();
			for (GameRoleInfo role : rolelist) {
				if(!role.getRoleId().equals(roleId)){
					roleinfolist.add(role);
				}
			}
		}
		// Written even when nothing matched, so an empty file becomes an encoded empty list.
		setConfigContent(roleinfolist);
	}

	// 更新配置文件中roleId对应的游戏配置信息
	public static void updateGameRoleInfo(GameRoleInfo gameRoleInfo)
			throws Exception {

		if (StringUtil.isNull(gameRoleInfo.getRoleId())) {
			// An id is assigned before the lookup, so the caller's object keeps the generated id
			// and is appended as a new entry.
			gameRoleInfo.setRoleId(StringUtil.generateID());
		}
		String content = getConfigContent();
		Boolean isExt=false;
		List<GameRoleInfo> roleinfolist=null;
		if (!StringUtil.isNull(content)) {
			roleinfolist = getGameRoleInfo();
			for (GameRoleInfo role : roleinfolist) {
				if (role.getRoleId().equals(gameRoleInfo.getRoleId())) {
					// Copies the incoming values onto the stored entry, which keeps its place in
					// the list. Only the first entry with that id is touched.
					BeanUtils.copyProperties(role, gameRoleInfo);
					isExt=true;
					break;
				}
			}
		}else{
			roleinfolist=new ArrayList<GameRoleInfo>();
		}
		if(!isExt){
			roleinfolist.add(gameRoleInfo);
		}
		setConfigContent(roleinfolist);
	}

	

	// 根据roleId，获取GameRoleInfo
	public static GameRoleInfo getGameRoleInfoById(String roleId)
			throws IOException {
		
		List<GameRoleInfo> roles = ConfigSDOUtil.getGameRoleInfo();
		
		if (roles == null) return null;
		if (StringUtil.isNull(roleId)) return null;
		for (GameRoleInfo gameRoleInfo : roles) {
			if (gameRoleInfo.getRoleId().equals(roleId)) return gameRoleInfo;
		}
		
		return null;
	}
}
