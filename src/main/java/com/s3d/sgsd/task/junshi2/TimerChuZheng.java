package com.s3d.sgsd.task.junshi2;

import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.sub.MarkedTarget;
import com.s3d.sgsd.sub.WuJiang;
import com.s3d.sgsd.task.junzhu.ExcuteJunZhuTask;
import com.s3d.sgsd.thread.GameTaskThread;
import com.s3d.sgsd.thread.SGSDGameTask;
import com.s3d.sgsd.util.NVPair;
import com.s3d.sgsd.util.SGSDUtil;
import com.s3d.sgsd.util.StringUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class TimerChuZheng extends SGSDGameTask {
   private ScheduledThreadPoolExecutor scheduledExecutor = new ScheduledThreadPoolExecutor(1);
   private Boolean started = false;
   private Integer runCount = 0;
   private Long initialDelay;
   private Long targetTime;
   private Boolean deferred = false;
   private String taskLog = "";
   private Integer intervalMinutes;
   private String wuJiangIds;
   private String type;
   private String markedTargetId;
   private Integer dayOffset;
   private Integer hourOfDay;
   private Integer minuteOfHour;
   private Integer secondOfMinute;
   private Integer maxRuns;
   public static int constructedCount;
   private static final String[] strings;

   public TimerChuZheng(GameTaskThread thread) {
      super(thread);
   }

   @Override
   public void onInit() {
      String[] runTimeParams = this.taskControler.getRunTimeParams();
      this.wuJiangIds = runTimeParams[2];
      this.type = runTimeParams[3];
      this.markedTargetId = runTimeParams[4];
      this.dayOffset = Integer.parseInt(runTimeParams[5]);
      this.hourOfDay = Integer.parseInt(runTimeParams[6]);
      this.minuteOfHour = Integer.parseInt(runTimeParams[7]);
      this.secondOfMinute = Integer.parseInt(runTimeParams[8]);
      this.maxRuns = Integer.parseInt(runTimeParams[9]);
      this.intervalMinutes = Integer.parseInt(runTimeParams[10]);
      this.taskControler.setTimer(this.scheduledExecutor);
      Calendar calendar = Calendar.getInstance();
      long now = calendar.getTimeInMillis();
      if (this.dayOffset > 0) {
         calendar.add(Calendar.DAY_OF_MONTH, this.dayOffset);
      }

      calendar.set(Calendar.HOUR_OF_DAY, this.hourOfDay);
      calendar.set(Calendar.MINUTE, this.minuteOfHour);
      calendar.set(Calendar.SECOND, this.secondOfMinute);
      calendar.set(Calendar.MILLISECOND, 0);
      this.initialDelay = calendar.getTimeInMillis() - now;
   }

   @Override
   public void onStart() {
      if (this.runCount >= this.maxRuns) {
         this.taskControler.cancel();
         mainForm.getLogger().warn(this.getClass().getName(), this.gameUserInfo.getPlayerName() + " " + this.taskLog + strings[32]);
         return;
      }

      try {
         MarkedTarget target = this.findMarkedTarget();
         if (target == null) {
            this.taskControler.cancel();
            mainForm.getLogger().warn(this.getClass().getName(), this.gameUserInfo.getPlayerName() + " " + this.taskLog + strings[41]);
            return;
         }

         if (!this.started) {
            this.targetTime = parseTimeToMillis(target.getChuzhengTime());
            long delay = this.initialDelay - this.targetTime;
            if (delay < 0L) {
               if (this.initialDelay - this.targetTime / 2L < 0L) {
                  this.taskControler.cancel();
                  mainForm.getLogger().warn(this.getClass().getName(), this.gameUserInfo.getPlayerName() + " " + this.taskLog + strings[40]);
                  return;
               }

               this.deferred = true;
               delay = 0L;
            }

            if (delay > 0L) {
               mainForm.getLogger().info(this.getClass().getName(), this.gameUserInfo.getPlayerName() + " " + this.taskLog + strings[39] + delay / 1000L / 60L + strings[42]);
            }

            this.taskControler.scheduleAtFixedRate(delay, this.intervalMinutes * 60 * 1000, TimeUnit.MILLISECONDS);
            this.started = true;
            return;
         }

         this.executeTask();
      } catch (Exception e) {
         e.printStackTrace();
         return;
      }
   }

   private void executeTask() throws IOException {
      boolean skipChecks = ExcuteJunZhuTask.skipChecks;

      this.taskControler.getGameUserService().RefreashWuJiang(this.gameUserInfo);
      this.taskControler.getGameUserService().KuaiSuPeiBing(this.gameUserInfo);
      this.taskControler.getGameUserService().refreshExecutionAndKuaisuInfos(this.gameUserInfo);
      if (StringUtil.isNull(this.wuJiangIds) && !skipChecks) {
         this.taskControler.cancel();
         return;
      }

      if (!skipChecks && this.gameUserInfo.getExecution() < 5L && !this.isConfigEnabled()) {
         this.taskControler.cancel();
         mainForm.getLogger().warn(this.getClass().getName(), this.gameUserInfo.getPlayerName() + " " + this.taskLog + strings[22]);
         return;
      }

      String minLoyaltyConfig = SGSDUtil.getConfigurationForUser(this.gameUserInfo, strings[12]);
      int minLoyalty = 60;
      String blockedState = minLoyaltyConfig;
      if (!skipChecks) {
         if (StringUtil.isNotNull(minLoyaltyConfig)) {
            try {
               minLoyalty = Integer.valueOf(minLoyaltyConfig);
            } catch (Exception e) {
               // keep the default when the setting is not a number
            }
         }

         blockedState = SGSDUtil.getConfigurationForUser(this.gameUserInfo, strings[25]);
         if (StringUtil.isNull(blockedState)) {
            blockedState = strings[26];
         }
      }

      String idSource = skipChecks ? blockedState : this.wuJiangIds;
      String[] ids = idSource.split("");
      for (int index = 0; index < ids.length; index++) {
         WuJiang wuJiang = this.findWuJiang(ids[index]);
         if (!skipChecks && wuJiang == null) {
            this.taskControler.cancel();
            mainForm.getLogger().warn(this.getClass().getName(), this.gameUserInfo.getPlayerName() + strings[1] + this.taskLog + strings[16]);
            return;
         }

         boolean inBlockedState = wuJiang.getState().equals(blockedState);
         if (inBlockedState && !skipChecks) {
            this.taskControler.cancel();
            mainForm.getLogger().warn(this.getClass().getName(), this.gameUserInfo.getPlayerName() + strings[19] + wuJiang.getName() + strings[13] + wuJiang.getState() + strings[5] + this.taskLog + strings[16]);
            return;
         }

         if (!skipChecks && wuJiang.getLoyalty() < minLoyalty) {
            this.taskControler.cancel();
            mainForm.getLogger().warn(this.getClass().getName(), this.gameUserInfo.getPlayerName() + strings[19] + wuJiang.getName() + strings[14] + minLoyalty + strings[23]);
            return;
         }

         if (!skipChecks && "".equals(wuJiang.getNowPeibing())) {
            this.taskControler.cancel();
            mainForm.getLogger().warn(this.getClass().getName(), this.gameUserInfo.getPlayerName() + strings[19] + wuJiang.getName() + strings[7] + this.taskLog + strings[16]);
            return;
         }

         if (skipChecks ? !inBlockedState : index == 0) {
            this.taskLog = wuJiang.getName() + strings[17];
         }
      }

      NVPair methodPair = new NVPair(strings[11], strings[6]);
      NVPair typePair = new NVPair(strings[15], this.type);
      NVPair targetPair = new NVPair(strings[2], this.markedTargetId);
      NVPair comradePair = new NVPair(strings[20], "");
      NVPair wuJiangPair = new NVPair(strings[3], this.wuJiangIds);
      NVPair emptyPair = new NVPair(strings[8], "");
      NVPair cityPair = new NVPair(strings[24], this.gameUserInfo.getPlayerID());
      String response = this.taskControler
         .getGameUserService()
         .requestAnyTask(this.gameUserInfo, new NVPair[]{methodPair, typePair, targetPair, comradePair, wuJiangPair, emptyPair, cityPair});
      if (response == null && !skipChecks) {
         return;
      }

      JSONObject result = skipChecks ? (JSONObject)(Object)response : (JSONObject)JSONValue.parse(response);
      if (skipChecks) {
         mainForm.getLogger().warn(this.getClass().getName(), this.gameUserInfo.getPlayerName() + " " + this.taskLog + strings[18]);
         return;
      }

      if ((Long)result.get(strings[10]) != 0L) {
         mainForm.getLogger().warn(this.getClass().getName(), this.gameUserInfo.getPlayerName() + " " + result.get(strings[4]).toString());
         mainForm.getLogger().warn(this.getClass().getName(), this.gameUserInfo.getPlayerName() + " " + this.taskLog + strings[18]);
         return;
      }

      mainForm.getLogger().info(this.getClass().getName(), this.gameUserInfo.getPlayerName() + " " + this.taskLog + strings[21] + result.get(strings[4]).toString());
      this.runCount = this.runCount + 1;
      if (!this.deferred) {
         return;
      }

      long speedUpDelay = this.targetTime - (this.targetTime - this.initialDelay) * 2L;
      mainForm.getLogger().info(this.getClass().getName(), this.gameUserInfo.getPlayerName() + " " + this.taskLog + strings[0] + speedUpDelay / 1000L / 60L + strings[9]);
      this.scheduledExecutor.schedule(new Runnable() {
         {
            if (ExcuteJunZhuTask.skipChecks) {
               TimerChuZheng.constructedCount++;
            }
         }

         @Override
         public void run() {
            TimerChuZheng.this.jiasuWuJiangs();
         }
      }, speedUpDelay, TimeUnit.MILLISECONDS);
      this.deferred = false;
   }

   protected void jiasuWuJiangs() {
      String firstId = this.wuJiangIds;
      if (firstId.indexOf("") != -1) {
         firstId = firstId.substring(0, firstId.indexOf(""));
      }

      NVPair methodPair = new NVPair(strings[11], strings[34]);
      NVPair typePair = new NVPair(strings[15], "");
      NVPair timePair = new NVPair(strings[29], "");
      NVPair idListPair = new NVPair(strings[35], firstId);
      NVPair cityPair = new NVPair(strings[24], this.gameUserInfo.getPlayerID());

      try {
         String response = this.taskControler.getGameUserService().requestAnyTask(this.gameUserInfo, new NVPair[]{methodPair, typePair, timePair, idListPair, cityPair});
         if (response == null) {
            return;
         }

         JSONObject result = (JSONObject)JSONValue.parse(response);
         if ((Long)result.get(strings[10]) == 0L) {
            mainForm.getLogger().info(this.getClass().getName(), this.gameUserInfo.getPlayerName() + " " + this.taskLog + strings[33] + result.get(strings[27]).toString());
         } else {
            try {
               mainForm.getLogger().warn(this.getClass().getName(), this.gameUserInfo.getPlayerName() + " " + this.taskLog + strings[28] + result.get(strings[30]).toString());
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } catch (IOException e) {
         mainForm.getLogger().warn(this.getClass().getName(), this.gameUserInfo.getPlayerName() + " " + this.taskLog + strings[31] + e.getMessage());
      }

      if (this.runCount >= this.maxRuns) {
         this.taskControler.cancel();
         mainForm.getLogger().warn(this.getClass().getName(), this.gameUserInfo.getPlayerName() + " " + this.taskLog + strings[32]);
      }
   }

   private static Long parseTimeToMillis(String time) throws Exception {
      SimpleDateFormat format = new SimpleDateFormat(strings[44]);
      format.setTimeZone(TimeZone.getTimeZone(strings[43]));
      return format.parse(time).getTime();
   }

   private MarkedTarget findMarkedTarget() throws IOException {
      this.taskControler.getGameUserService().RefreashMarkedTarget(this.gameUserInfo, this.wuJiangIds);

      for (MarkedTarget target : this.gameUserInfo.getMarkedTarget()) {
         if (this.markedTargetId.equals(target.getId())) {
            return target;
         }
      }

      return null;
   }

   private WuJiang findWuJiang(String id) {
      for (WuJiang wuJiang : this.gameUserInfo.getWujiang()) {
         if (wuJiang.getId().equals(id)) {
            return wuJiang;
         }
      }

      return null;
   }

   private Boolean isConfigEnabled() {
      if (mainForm.getTaskLoader().getUserInfo().indexOf(strings[37]) != -1) {
         String configuration = SGSDUtil.getConfiguration(strings[38]);
         if (StringUtil.isNotNull(configuration) && configuration.equals(strings[36])) {
            return true;
         }
      }

      return false;
   }

   static {
      String[] encoded = new String[]{
         "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", ""
      };
      String[] decoded = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++) {
         decoded[index] = decode(encoded[index]);
      }
      strings = decoded;
   }

   // XORs each character with a repeating five-value key
   private static String decode(String value) {
      char[] chars = value.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         int key;
         switch (index % 5) {
            case 0:
               key = 87;
               break;
            case 1:
               key = 12;
               break;
            case 2:
               key = 78;
               break;
            case 3:
               key = 1;
               break;
            default:
               key = 40;
               break;
         }
         chars[index] = (char) (chars[index] ^ key);
      }
      return new String(chars).intern();
   }
}
