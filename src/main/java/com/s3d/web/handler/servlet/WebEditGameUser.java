/*
 * Handles a POST that either deletes or updates one game role record through ConfigSDOUtil, chosen
 * by the first value of an action parameter. It then writes a fixed response from the static
 * string table with an error message in one line. Each form field is read as the first value of
 * its parameter and defaults to an empty string or false when absent. An update builds a new
 * GameRoleInfo from those fields and passes it whole, so fields missing from the request are sent
 * as empty strings or false.
 */
package com.s3d.web.handler.servlet;

import com.s3d.sgsd.config.GameRoleInfo;
import com.s3d.sgsd.util.ConfigSDOUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class WebEditGameUser extends HttpServlet{
	
	public static int flag;
	
	private static final long serialVersionUID = 3127575797239064760L;

	/**
	 * Holds the 24 decoded fragments, used by index as parameter names, as the value that turns a
	 * flag on, and as response lines.
	 */
	private static final String[] strings;

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
			Map<String, String[]> parameterMap = req.getParameterMap();

			String error = strings[8];
			ServletOutputStream resOutputStream = resp.getOutputStream();

			String roleId = "";
			String userName = "";
			String passWord = "";
			String desc = "";
			String url = "";
			String bandingTasks = "";
			String haoHouSongLi = "";
			String gameProvider = "";
			
			String serverName = "";
			boolean enable = false;
			boolean usingUrl = false;
			
			String[] actions = parameterMap.get(strings[14]);
			String delete = "";
			if (null!=actions) {
				delete = actions[0];
			}
			String[] ids = parameterMap.get(strings[12]);
			
			if (null!=ids) {
				roleId = ids[0];
			}

			// An absent action parameter leaves delete empty and takes this delete branch, the
			// same as an explicit empty value; any non-empty value takes the update branch.
			if (delete.equals("")) {
				try {
					// Without an id parameter roleId stays empty, and that empty id is what gets
					// passed on.
					ConfigSDOUtil.deleteGameRoleInfo(roleId);
				} catch (Exception e) {
					// getMessage can return null, and string concatenation then prints the text
					// null in the response line.
					error = e.getMessage();
					e.printStackTrace();
				}
			}else{
				String[] descArr = parameterMap.get(strings[7]);
				if (null!=descArr) {
					desc = descArr[0];
				}

				String[] urlArr = parameterMap.get(strings[11]);
				if (null!=urlArr) {
					url = urlArr[0];
				}

				String[] passWordArr = parameterMap.get(strings[15]);
				if (null!=passWordArr) {
					passWord = passWordArr[0];
				}

				String[] userNameArr = parameterMap.get(strings[9]);
				if (null!=userNameArr) {
					userName = userNameArr[0];
				}

				String[] serverNameArr = parameterMap.get(strings[22]);
				if (null!=serverNameArr) {
					serverName = serverNameArr[0];
				}

				
				String[] enableArr = parameterMap.get(strings[18]);
				if (null!=enableArr) {
					// A flag becomes true only when its first value equals the table entry at
					// index 6 exactly; any other value, or no parameter, leaves it false.
					if (enableArr[0].equals(strings[6])) {
						enable = true;
					}
				}

				String[] usingUrlArr = parameterMap.get(strings[17]);
				if (null!=usingUrlArr) {
					if (usingUrlArr[0].equals(strings[6])) {
						usingUrl = true;
					}
				}

				String[] haoHouSongLiArr = parameterMap.get(strings[5]);
				if (null!=haoHouSongLiArr) {
					haoHouSongLi = haoHouSongLiArr[0].replaceAll("", "");
				}

				String[] gameProviderArr = parameterMap.get(strings[13]);
				if (null!=gameProviderArr) {
					gameProvider = gameProviderArr[0];
				}
				
				
				String[] taskArr = parameterMap.get(strings[21]);
				// All task values are joined with no separator, so t1 and t2 become t1t2; an empty
				// array keeps the empty default.
				if (null!=taskArr && taskArr.length!=0) {
					bandingTasks = StringUtils.join(taskArr, "");
				}
				GameRoleInfo roleInfo = new GameRoleInfo();
				
				roleInfo.setRoleId(roleId);
				roleInfo.setUrl(url);
				roleInfo.setPassWord(passWord);
				roleInfo.setUserName(userName);
				roleInfo.setBandingTasks(bandingTasks);
				roleInfo.setServerName(serverName);
				roleInfo.setEnable(enable);
				roleInfo.setUsingUrl(usingUrl);
				roleInfo.setHaoHouSongLi(haoHouSongLi);
				roleInfo.setGameProvider(gameProvider);
				roleInfo.setDescription(desc);
				try {
					ConfigSDOUtil.updateGameRoleInfo(roleInfo);
				} catch (Exception e) {
					error = e.getMessage();
					e.printStackTrace();
				}
			}
			

			PrintWriter printWriter = new PrintWriter(resOutputStream);
			printWriter.println(strings[4]);
			printWriter.println(strings[19]);
			printWriter.println(strings[0]);
			printWriter.println(strings[20]);
			printWriter.println(strings[1]);
			// The error, either the table default or an exception message, is placed between two
			// fixed fragments.
			printWriter.println(strings[3]+error+strings[2]);
			printWriter.println(strings[10]);
			printWriter.println(strings[23]);
			printWriter.println(strings[16]);
			printWriter.println(strings[19]);
			printWriter.flush();
			// Closing the writer also closes the servlet output stream it wraps.
			printWriter.close();
	}
	
	static{
		String[] table = new String[]{
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
		};
		strings = table;
	}
	
	// XOR-decodes a string of the table with a five-value key
	private static final String decode(String s){
		char[] charArray = s.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			char e = charArray[i];
			int j = 0;
			// Index i uses key i % 5, so index 3 uses 0x03 and index 5 wraps back to 0x27.
			switch (i % 5) {
			case 0:
				j = 0x0027;
				break;
			case 1:
				j = 0x0054;
				break;
			case 2:
				j = 0x0012;
				break;
			case 3:
				j = 0x0003;
				break;
			default :
				j = 0x0025;
				break;
			}
			charArray[i] = (char) (e ^ j);
		}
		String string = new String(charArray);
		// intern returns the pooled instance of the decoded text, so equal decoded strings share
		// one object.
		return string.intern();
	}
}
