/*
 * Turns game-server task requests into updates of a GameUserInfo. Each refresh method builds
 * NVPair parameters from entries of the strs table plus the player's ID, sends them through the
 * subclass's requestAnyTask, parses the reply as JSON with json-simple, and copies chosen fields
 * into the user it returns. A null reply leaves the user as it was. Subclasses supply account
 * creation, the request transport and the flagged content refresh. RefreashMarkedTarget calls
 * RefreashWuJiang first and takes its default target from the generals list that call stores.
 */
package com.s3d.sgsd.service.provider;

import com.google.gson.reflect.TypeToken;
import com.s3d.sgsd.config.GameRoleInfo;
import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.model.GameUserInfo;
import com.s3d.sgsd.sub.HaoYou;
import com.s3d.sgsd.sub.JunShiReport;
import com.s3d.sgsd.sub.KuaiSuInfo;
import com.s3d.sgsd.sub.Study;
import com.s3d.sgsd.util.GsonHelper;
import com.s3d.sgsd.util.NVPair;
import com.s3d.sgsd.util.StringUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public abstract class UserService
{
  /**
   * Static counters shared by every instance; countA goes up once per RefreashMarkedTarget call,
   * but only while countB is non-zero.
   */
  public static int countA;
  public static int countB;
  /**
   * Parameter names, parameter values and JSON keys, filled once by the static block and read by
   * fixed index in every request method, so the order of its entries matters.
   */
  private static final String[] strs;

  /**
   * Linear search of the friend list; returns the first entry whose fid equals the argument, or
   * null when the list is null or nothing matches.
   */
  public HaoYou getHaoYouById(GameUserInfo user, String fid)
  {
    List<HaoYou> haoyous = user.getHaoyouList();
    if (haoyous == null) {
      return null;
    }
    for (HaoYou h : haoyous) {
      if (h.getFid().equals(fid)) {
        return h;
      }
    }
    return null;
  }

  /**
   * Uses URL-based creation when the role says so, otherwise user name and password. Any exception
   * is printed and swallowed, so the caller gets null on failure.
   */
  public GameUserInfo createGameUserInfo(GameRoleInfo roleInfo)
  {
    GameUserInfo userInfo = null;
    try {
      if (roleInfo.getUsingUrl())
        userInfo = createGameUserInfo(roleInfo.getUrl(), roleInfo.getServerName());
      else {
        userInfo = createGameUserInfo(roleInfo.getUserName(), roleInfo.getPassWord(), roleInfo.getServerName());
      }
      userInfo.setRoleInfo(roleInfo);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return userInfo;
  }

  /**
   * The public form always passes a false flag to the subclass refresh.
   */
  public GameUserInfo refreshContent(GameUserInfo user) throws Exception {
    return refreshContent(user, Boolean.valueOf(false));
  }
  protected abstract GameUserInfo refreshContent(GameUserInfo user, Boolean flag) throws Exception;
  protected abstract GameUserInfo createGameUserInfo(String userName, String passWord, String serverName) throws Exception;
  protected abstract GameUserInfo createGameUserInfo(String url, String serverName) throws Exception;
  protected abstract String requestAnyTask(GameUserInfo user, NVPair[] params) throws IOException;

  /**
   * Only a status value of 0 under strs[7] updates the user; any other status returns it
   * unchanged.
   */
  public GameUserInfo refreshExecutionAndKuaisuInfos(GameUserInfo user) throws IOException {
    NVPair act = new NVPair(strs[2], strs[5]);
    NVPair mode = new NVPair(strs[1], strs[4]);
    NVPair pid = new NVPair(strs[8], user.getPlayerID());

    String result = requestAnyTask(user, new NVPair[] { act, mode, pid });
    if (result != null) {
      JSONObject jo = (JSONObject)JSONValue.parse(result);
      if (((Long)jo.get(strs[7])).longValue() == 0L) {
        JSONObject data = (JSONObject)jo.get(strs[6]);
        user.setExecution((Long)data.get(strs[0]));
        // The anonymous TypeToken subclass keeps the generic List<KuaiSuInfo> type for Gson, which
        // a plain class literal would lose.
        user.setKuaiSuInfos(GsonHelper.fromJSON(data.get(strs[3]).toString(), new TypeToken<List<KuaiSuInfo>>(){}.getType()));
      }
    }
    return user; }

  /**
   * Checks no status: if a data object is present, its strs[25] element is turned back into text
   * and read as a JunShiReport list.
   */
  public GameUserInfo refreshReport(GameUserInfo user) throws IOException {
    NVPair act = new NVPair(strs[2], strs[26]);
    NVPair mode = new NVPair(strs[1], "");
    NVPair pid = new NVPair(strs[8], user.getPlayerID());

    String result = requestAnyTask(user, new NVPair[] { act, mode, pid });
    if (result != null) {
      JSONObject jo = (JSONObject)JSONValue.parse(result);
      if (jo.get(strs[6]) != null) {
        String jsonReport = ((JSONObject)jo.get(strs[6])).get(strs[25]).toString();
        List reports = GsonHelper.fromJSON(jsonReport, new TypeToken<List<JunShiReport>>(){}.getType());
        user.setReport(reports);
      }
    }

    return user; }

  /**
   * Refreshes the generals first; with an empty list no request is sent, and a null or empty
   * targetID falls back to the first general's ID.
   */
  public GameUserInfo RefreashMarkedTarget(GameUserInfo user, String targetID) throws IOException {
    RefreashWuJiang(user);
    if (user.getWujiang().size() > 0) {
      if (StringUtil.isNull(targetID)) {
        targetID = user.getWujiang().get(0).getId();
      }
      String actionID = targetID;
      if (actionID.indexOf("") != -1) {
        actionID = actionID.substring(0, actionID.indexOf(""));
      }
      NVPair act = new NVPair(strs[2], strs[5]);
      NVPair mode = new NVPair(strs[1], "");
      NVPair taskNumber = new NVPair(strs[23], targetID);
      NVPair actionType = new NVPair(strs[22], actionID);
      NVPair type = new NVPair(strs[24], "");
      NVPair pid = new NVPair(strs[8], user.getPlayerID());

      // The full target ID and the derived actionID go out under two different keys.
      String result = requestAnyTask(user, new NVPair[] { act, mode, taskNumber, actionType, type, pid });

      if (result != null) {
        JSONObject jo = (JSONObject)JSONValue.parse(result);
        if (jo.get(strs[6]) != null) {
          JSONObject data = (JSONObject)jo.get(strs[6]);
          if (data.get(strs[21]) != null) {
            // The marked-target list is element 4 of the strs[21] array, which must itself be an
            // array; it is turned back into text for GsonHelper.
            user.setMarkedTarget(GsonHelper.toMarkedTargetList(((JSONArray)((JSONArray)data.get(strs[21])).get(4)).toString()));
          }
        }
      }
    }
    if (countB != 0) {
      countA++;
    }

    return user; }

  /**
   * Uses the same act value as the execution refresh but an empty mode, and expects both the data
   * object and its strs[13] array in the reply.
   */
  public GameUserInfo RefreashWuJiang(GameUserInfo user) throws IOException {
    NVPair act = new NVPair(strs[2], strs[5]);
    NVPair mode = new NVPair(strs[1], "");
    NVPair pid = new NVPair(strs[8], user.getPlayerID());
    String result = requestAnyTask(user, new NVPair[] { act, mode, pid });
    if (result == null) {
      return user;
    }
    JSONObject jo = (JSONObject)JSONValue.parse(result);
    JSONObject data = (JSONObject)jo.get(strs[6]);
    JSONArray wujiangjsonArray = (JSONArray)data.get(strs[13]);
    List wujiangList = GsonHelper.toWuJiangList(wujiangjsonArray.toString());
    user.setWujiang(null);
    user.setWujiang(wujiangList);

    return user; }

  /**
   * Reads the have and max city-wall counts from top-level keys of the reply, but only when the
   * data object is present.
   */
  public GameUserInfo RefreashChenQiang(GameUserInfo user) throws IOException {
    NVPair act = new NVPair(strs[2], strs[11]);
    NVPair mode = new NVPair(strs[1], "");
    NVPair lg = new NVPair(strs[10], "");
    NVPair pid = new NVPair(strs[8], user.getPlayerID());

    String result = requestAnyTask(user, new NVPair[] { act, mode, lg, pid });
    if (result == null) {
      return user;
    }
    JSONObject jo = (JSONObject)JSONValue.parse(result);
    if ((JSONObject)jo.get(strs[6]) != null) {
      Long have = (Long)jo.get(strs[12]);
      Long max = (Long)jo.get(strs[9]);
      user.setHaveChengQiangCount(have);
      user.setMaxChengQiangCount(max);

      if ((have.longValue() < max.longValue()) && (have.longValue() >= 0L));
    }

    return user; }

  /**
   * Stores the study in progress and the flattened list of available studies.
   */
  public GameUserInfo RefreashShuYuan(GameUserInfo user) throws IOException {
    NVPair act = new NVPair(strs[2], strs[18]);
    NVPair mode = new NVPair(strs[1], "");
    NVPair level = new NVPair(strs[20], "");
    NVPair pid = new NVPair(strs[8], user.getPlayerID());

    String result = requestAnyTask(user, new NVPair[] { act, mode, level, pid });
    if (result == null) {
      return user;
    }
    JSONObject jo = (JSONObject)JSONValue.parse(result);
    JSONObject data = (JSONObject)jo.get(strs[6]);
    Object studyjo = data.get(strs[17]);
    // An absent study clears the stored one, so a finished study does not stay visible.
    if (studyjo != null) {
      user.setStudying(GsonHelper.fromJSON(studyjo.toString(), Study.class));
    } else {
      user.setStudying(null);
    }
    // Each element of this array is one group; its position i is stamped as the client type on
    // every Study in it. For example, groups of 3 and 2 give 5 studies, the first three with type
    // 0 and the last two with type 1.
    JSONArray studyLists = (JSONArray)data.get(strs[19]);
    List<Study> studies = null;
    int i = 0;
    // Resetting before the loop keeps repeated refreshes from appending to the previous list.
    user.setShuyuan(null);
    // A failure in any group is printed and stops the loop, so only the groups read before it
    // remain stored.
    try {
      for (Iterator it = studyLists.iterator(); it.hasNext(); ) { Object obj = it.next();
        studies = GsonHelper.toStudyList(obj.toString());
        for (Study st : studies) {
          st.setClientType(i);
        }
        if (user.getShuyuan() == null)
          user.setShuyuan(studies);
        else
          user.getShuyuan().addAll(studies);
        i++; }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    return user; }

  /**
   * Leaves the user unchanged and only logs the result. On status 0 it logs the strs[16] message
   * as info, otherwise it logs the data object as a warning.
   */
  public GameUserInfo KuaiSuPeiBing(GameUserInfo user) throws IOException
  {
    NVPair act = new NVPair(strs[2], strs[5]);
    NVPair mode = new NVPair(strs[1], strs[14]);
    NVPair pid = new NVPair(strs[8], user.getPlayerID());

    String result = requestAnyTask(user, new NVPair[] { act, mode, pid });
    if (result == null) {
      return user;
    }
    JSONObject jo = (JSONObject)JSONValue.parse(result);
    Long stat = (Long)jo.get(strs[7]);
    if (stat.longValue() == 0L)
      try {
        mainForm.getLogger().info(getClass().getName(), user.getPlayerName() + strs[15] + jo.get(strs[16]).toString());
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    else {
      mainForm.getLogger().warn(getClass().getName(), user.getPlayerName() + strs[15] + jo.get(strs[6]).toString());
    }

    return user;
  }

  // String constants, XOR-decoded with a five-value rotating key
  static
  {
    // Builds exactly 27 entries, one per strs index used by the methods above.
    String[] decoded = new String[27];
    for (int i = 0; i < decoded.length; i++) {
      char[] chars = "".toCharArray();
      for (int j = 0; j < chars.length; j++) {
        int key;
        // The key follows the character's position modulo 5; for example, index 7 gives 7 % 5 = 2,
        // so key 26.
        switch (j % 5) {
        case 0:
          key = 106;
          break;
        case 1:
          key = 75;
          break;
        case 2:
          key = 26;
          break;
        case 3:
          key = 110;
          break;
        default:
          key = 97;
          break;
        }
        chars[j] = (char)(chars[j] ^ key);
      }
      // Interning lets equal entries share one String instance.
      decoded[i] = new String(chars).intern();
    }
    // The final field is set only after every entry is built.
    strs = decoded;
  }
}
