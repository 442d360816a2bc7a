/*
 * Logs a player into the game through a chain of HTTP pages and then talks to the chosen game
 * server with JSON requests. The login POST returns a page whose server entries are matched by
 * name. The selected link is followed, sometimes through an iframe to a server list, down to a
 * game URL whose query carries the user name and pwd. refreshContent posts those credentials and
 * stores the returned session id and player data on the GameUserInfo. requestAnyTask later sends
 * that session id back as a cookie, and the methods that reach the network are synchronized on the
 * service instance.
 */
package com.s3d.sgsd.service.provider.tencent;

import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.model.GameThreadInfo;
import com.s3d.sgsd.model.GameUserInfo;
import com.s3d.sgsd.service.IGameUserService;
import com.s3d.sgsd.service.provider.UserService;
import com.s3d.sgsd.sub.Block;
import com.s3d.sgsd.util.GsonHelper;
import com.s3d.sgsd.util.NVPair;
import com.s3d.sgsd.util.SGSDUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HeaderElement;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TencentGameUserService extends UserService implements IGameUserService {
	
	@Override
	public void logonUser(GameUserInfo gameuserinfo){
		// Hands the filled user record to the shared main form; refreshContent calls this only on
		// the first logon.
		mainForm.getInstance().logonUser(gameuserinfo);
	}
	
	/**
	 * 登录用户
	 * @param userName
	 * @param pass
	 * @param serverName
	 * @return
	 * @throws Exception
	 */
	@Override
	protected synchronized GameUserInfo createGameUserInfo(String userName,String pass,String serverName)throws Exception {
		// Each call builds a fresh client with empty cookie state, so no session carries over
		// between logins; a connection attempt gives up after 10000 ms.
		HttpClient httpclient=new HttpClient();
		httpclient.getHttpConnectionManager().getParams().setConnectionTimeout(10000);
		httpclient.getParams().setCookiePolicy("rfc2109");
		HttpState initialState = new HttpState();
		httpclient.setState(initialState);
		httpclient.getHostConfiguration().setHost("sgsd.downjoy.com", 80, "http");
		
		PostMethod method=new PostMethod("/game_gateway/http.do");
		NameValuePair userNameNV = new NameValuePair("username", userName);
		NameValuePair passNV = new NameValuePair("password", pass);
		NameValuePair eventIDNV = new NameValuePair("eventID", "2");
		NameValuePair serverTypeNV = new NameValuePair("serverType", "sanguoGameWay");
		NameValuePair hpageNV = new NameValuePair("hpage", "2");
		NameValuePair cNV = new NameValuePair("c", "2.4.0");
		// The client version sent here is also stored on the main form, where refreshContent reads
		// it back as the v parameter.
		mainForm.getInstance().setSgsdVersion("2.4.0");

		method.setRequestBody(new NameValuePair[] {userNameNV, passNV,eventIDNV, serverTypeNV, hpageNV, cNV});
		
		// Execute the method.
		String response;
		try {
			httpclient.executeMethod(method);
			response =SGSDUtil.getResponseBodyAsString(method.getResponseBodyAsStream());
		} finally {
			// Released in finally so the connection is freed even when the request or the body
			// read throws; that exception then propagates to the caller.
			method.releaseConnection();
		}
		//处理登录成功，返回选择服务器的页面
		Document doc=Jsoup.parse(response);
		Elements ele = doc.select("div.input_middle");
		// No server entries at all means the login did not reach the server page, so the page text
		// is logged to show why.
		if(ele.size()==0){
			mainForm.getLogger().error(TencentGameUserService.class.getName(),"登录服务器错误："+userName+","+doc.text()+"。无法连接到服务器:"+serverName);
			return null;
		}
		// The server name goes straight into a :contains selector, which matches by text; zero
		// matches and several matches both end in the error branch.
		ele=doc.select("div.input_middle:contains("+serverName+")");
		if(ele.size()==1){
			Element e=ele.get(0);
			String href=e.attr("onclick");
			// Drops the first 22 characters and the last one of the onclick value to leave the
			// link; for a 30-character value this keeps characters 22 through 28.
			href=href.substring(22,href.length()-1);
			return this.createGameUserInfo(href,serverName);
		}else{
			mainForm.getLogger().error(TencentGameUserService.class.getName(),"登录服务器错误："+userName+",无法连接到服务器:"+serverName);
		}
		return null;
	}
	
	/**
	 * 生成GameUserInfo数据
	 * 
	 * @param href
	 * @param serverName
	 * @return
	 */
	protected GameUserInfo createGameUserInfoFromGameUrl(String href,String serverName){
		try {
			GameUserInfo gameuserinfo = new GameUserInfo();
			GameThreadInfo threadinfo = new GameThreadInfo();
			threadinfo.setGameProvider("腾讯");
			
			// The game URL's query must carry userName and pwd, while its host, port and scheme
			// become the endpoint for every later request.
			URI uri = new URI(href);
			Map<String,String> querymap = SGSDUtil.getQueryMap(uri.getQuery());
			gameuserinfo.setUsername(querymap.get("userName"));
			threadinfo.setPwd(querymap.get("pwd"));
			threadinfo.setHost(uri.getHost());
			threadinfo.setPort(uri.getPort());
			threadinfo.setProtocol(uri.getScheme());
			threadinfo.setServerName(serverName);
			gameuserinfo.setGameThreadInfo(threadinfo);
			
			// Passing true makes refreshContent notify the main form; any exception in this method
			// is printed and null is returned.
			return refreshContent(gameuserinfo,true);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 获取到层服务器的iframe
	 * @param serverhref
	 * @param serverName
	 * @return
	 */
	protected GameUserInfo createGameUserInfoFromServerList(String serverhref,String serverName){
		try {
			URL url=new URL(serverhref);
			// Fetches the server list with a 5000 ms timeout, then repeats the same name match
			// used on the login page.
			Document doc = Jsoup.parse(url, 5000);
			Elements ele = doc.select("div.input_middle");
			if(ele.size()==0){
				mainForm.getLogger().error(TencentGameUserService.class.getName(),"登录服务器错误："+serverhref+"。\n无法连接到服务器:"+serverName);
				return null;
			}
			ele=doc.select("div.input_middle:contains("+serverName+")");
			if(ele.size()==1){
				Element e=ele.get(0);
				String href=e.attr("onclick");
				href=href.substring(22,href.length()-1);
				return this.createGameUserInfoFromGameUrl(href,serverName);
			}else{
				mainForm.getLogger().error(TencentGameUserService.class.getName(),"登录服务器错误："+serverhref+".\n无法连接到服务器:"+serverName);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	protected GameUserInfo createGameUserInfo(String href,String serverName) {
		try {
			URL url=new URL(href);
			Document doc = Jsoup.parse(url, 5000);
			Elements ele = doc.select("iframe");
			// Exactly one iframe means this page wraps the server list; otherwise, or on a fetch
			// error, the link is treated as the game URL itself.
			if(ele.size()==1){
				Element iframe=ele.get(0);
				String src=iframe.attr("src");
				String serverHref=url.getProtocol()+"://"+url.getHost()+url.getPath();
				serverHref=serverHref.substring(0,serverHref.lastIndexOf("/")+1);
				serverHref=serverHref+src;
				return this.createGameUserInfoFromServerList(serverHref,serverName);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Fallback when no single iframe was found or the page could not be fetched.
		return this.createGameUserInfoFromGameUrl(href,serverName);
	}
	
	/**
	 * 刷新角色信息
	 * @param gameuserinfo
	 */
	@Override
	public synchronized GameUserInfo refreshContent(GameUserInfo gameuserinfo,Boolean isFirstLogon) throws Exception{
		HttpClient httpclient = new HttpClient();
		httpclient.getHttpConnectionManager().getParams().setConnectionTimeout(10000);

		// No cookie state is set here; the session id comes back from this request instead.
		httpclient.getHostConfiguration().setHost(gameuserinfo.getGameThreadInfo().getHost(),gameuserinfo.getGameThreadInfo().getPort(),gameuserinfo.getGameThreadInfo().getProtocol());
				
		PostMethod method=new PostMethod(gameuserinfo.getGameThreadInfo().getGameThreadBasePath());
		NameValuePair userName = new NameValuePair("userName", gameuserinfo.getUsername());
		NameValuePair pwd = new NameValuePair("pwd", gameuserinfo.getGameThreadInfo().getPwd());
		NameValuePair eventID = new NameValuePair("eventID", gameuserinfo.getGameThreadInfo().getEventID());
		NameValuePair platform = new NameValuePair("d", "web");
		NameValuePair channel = new NameValuePair("channel", "null");
		NameValuePair serverType = new NameValuePair("serverType", gameuserinfo.getGameThreadInfo().getServerType());
		NameValuePair entertype = new NameValuePair("entertype", gameuserinfo.getGameThreadInfo().getEntertype());
		NameValuePair playerID = new NameValuePair("playerID", gameuserinfo.getPlayerID());
		NameValuePair version = new NameValuePair("v", mainForm.getInstance().getSgsdVersion());
		method.setRequestBody(new NameValuePair[]{userName,pwd,eventID,platform,channel,serverType, entertype,playerID, version});
		
		// Connection timeouts and refused connections are logged and the record is returned
		// unchanged, so the caller keeps its old data; other I/O errors are rethrown after the
		// connection is released.
		try{
			httpclient.executeMethod(method);
		}catch(ConnectTimeoutException  timeoutException) {
			mainForm.getLogger().error(TencentGameUserService.class.getName(),"******************您可能与服务器失去了联系!");
			method.releaseConnection();
			return gameuserinfo;
		}catch(ConnectException connectException){
			mainForm.getLogger().error(TencentGameUserService.class.getName(),"******************连接服务器出错!"+connectException.getMessage());
			method.releaseConnection();
			return gameuserinfo;
		}catch(IOException ioException){
			method.releaseConnection();
			throw ioException;
		}
		
		//获取sessionid
		Header h=method.getResponseHeader("Set-Cookie");
		// The first element of the Set-Cookie header supplies the session id that
		// LoopRequestAnyTask later sends back as a cookie.
		HeaderElement[] hes=h.getElements();
		String jsessionid=hes[0].getValue();

		String userinfojson = SGSDUtil.getResponseBodyAsString(method.getResponseBodyAsStream());
		// The body is read before the connection is released, because the stream is no longer
		// usable afterwards.
		method.releaseConnection();
		
		gameuserinfo.setJsessionId(jsessionid);
		JSONObject jsonobj=(JSONObject)JSONValue.parse(userinfojson);
		JSONArray blockArr=(JSONArray)jsonobj.get("block");
		String playerName=(String)jsonobj.get("playerName");
		String playerId=(String)jsonobj.get("playerID");
		// nationID indexes the three-entry name table; a value outside 0 to 2 throws inside the
		// try below, which leaves the nation unset while the numeric id is still stored.
		Integer nationID=Integer.parseInt(jsonobj.get("nationID").toString());
		String[] nations={"魏","蜀","吴"};
		gameuserinfo.setNationID(nationID);
		try{
			gameuserinfo.setNation(nations[nationID]);
		}catch(Exception e){}
		gameuserinfo.setPlayerID(playerId);
		// The server name is appended in parentheses, so the same player name on different servers
		// yields different display names.
		gameuserinfo.setPlayerName(playerName+"("+gameuserinfo.getGameThreadInfo().getServerName()+")");
		
		List<Block> blocklist = GsonHelper.toFarmBlockList(blockArr.toString());
		
		gameuserinfo.setBlockList(null);
  		gameuserinfo.setBlockList(blocklist);
  		
  		if(isFirstLogon){
			//如果是首次登陆游戏，则需要通知界面
			  logonUser(gameuserinfo);
		  }
		
		mainForm.getLogger().info(TencentGameUserService.class.getName(),"更新角色信息成功："+gameuserinfo.getPlayerName());
		return gameuserinfo;
	}

	
	/**
	 * Sends one task request with the stored session cookie and returns the raw JSON body, or null
	 * on a connection failure or any error field. An error of timeout triggers the one-argument
	 * refreshContent and, when loop is true, one retry with loop false, so there are at most two
	 * attempts.
	 */
	private synchronized String LoopRequestAnyTask(GameUserInfo gameuserinfo,NVPair[] nameValuePairs,Boolean loop) throws IOException {
		HttpClient httpclient=new HttpClient();
		httpclient.getHttpConnectionManager().getParams().setConnectionTimeout(10000);
		httpclient.getParams().setCookiePolicy("rfc2109");
		HttpState initialState = new HttpState();
		
		// Attaches the session id stored by refreshContent as a cookie, which is how this request
		// is tied to the logged-in player.
		initialState.addCookie(SGSDUtil.genJsessionIDCookie(gameuserinfo));		
		
		httpclient.setState(initialState);
		httpclient.getHostConfiguration().setHost(gameuserinfo.getGameThreadInfo().getHost(),gameuserinfo.getGameThreadInfo().getPort(),gameuserinfo.getGameThreadInfo().getProtocol());
		
		PostMethod method=new PostMethod(gameuserinfo.getGameThreadInfo().getGameThreadBasePath());
		method.setRequestBody(SGSDUtil.toNameValuePair(nameValuePairs));
				
		try{
			httpclient.executeMethod(method);
		}catch(ConnectTimeoutException  timeoutException) {
			mainForm.getLogger().error(TencentGameUserService.class.getName(),"******************您可能与服务器失去了联系!");
			method.releaseConnection();
			return null;
		}catch(ConnectException connectException){
			mainForm.getLogger().error(TencentGameUserService.class.getName(),"******************连接服务器出错!"+connectException.getMessage());
			method.releaseConnection();
			return null;
		}catch(IOException ioException){
			method.releaseConnection();
			throw ioException;
		}
		
		String response =SGSDUtil.getResponseBodyAsString(method.getResponseBodyAsStream());
		method.releaseConnection();

		JSONObject jsonobj=(JSONObject)JSONValue.parse(response);
		// Only a String error field counts as failure; a response without one is returned as is.
		if(jsonobj.get("error") instanceof String){
			String error=(String)jsonobj.get("error");
			if(error.equals("timeout")){
				//时间错误，刷新数据，然后再调用一次
				try{
					refreshContent(gameuserinfo);
					if(!loop){
						return null;
					}else {
						return LoopRequestAnyTask(gameuserinfo,nameValuePairs,false);
					}
				}catch(Exception e){
					// If the refresh or the retry throws, the exception is printed and null is
					// returned.
					e.printStackTrace();
				}
			}
			return null;
		}
		return response;
	}
	
	/**
	 * 请求执行一个任务
	 * @param gameuserinfo
	 * @param nameValuePairs
	 * @throws IOException
	 */
	public String requestAnyTask(GameUserInfo gameuserinfo,NVPair[] nameValuePairs) throws IOException {
		// Public entry point; it allows one refresh-and-retry when the server reports a timeout.
		return LoopRequestAnyTask(gameuserinfo,nameValuePairs,true);
	}
}
