/*
 * Answers a web request in one of two ways, both written as the response body with status 200. One
 * way fills an HTML template for a game task with the task's description and id, a list of enabled
 * roles and, for the chosen roles, their heroes. The other way starts one background thread per
 * chosen role to run the task, then returns a fixed page. Every literal comes from the strs table,
 * which the static initializer decodes once when the class loads. Both paths then read that table
 * only.
 */
package com.s3d.web.handler.filter;

import com.s3d.sgsd.config.GameRoleInfo;
import com.s3d.sgsd.config.GameTask;
import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.model.GameUserInfo;
import com.s3d.sgsd.service.IGameUserService;
import com.s3d.sgsd.sub.WuJiang;
import com.s3d.sgsd.util.ConfigSDOUtil;
import com.s3d.sgsd.util.SGSDUtil;
import com.s3d.sgsd.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;
import java.util.regex.Matcher;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.mortbay.jetty.Request;

public final class ShowSingletonTaskFilter implements IWebRequestFilter {
   /**
    * A one-element array holding a decoded name, filled in the static initializer.
    */
   public static final String[] NAME;
   public static boolean enabled;
   /**
    * Decoded literals, looked up by index everywhere: request parameter names, placeholder
    * markers, HTML fragments and path parts.
    */
   private static final String[] strs;

   static {
      String[] encoded = new String[]{
         "", "", "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "", "", ""
      };
      String[] decoded = new String[encoded.length];
      for (int index = 0; index < encoded.length; ++index) {
         // Each entry is decoded on its own, so decoded[i] always matches encoded[i] and the fixed
         // indexes used below keep working.
         decoded[index] = decode(encoded[index]);
      }
      strs = decoded;
      NAME = new String[]{decode("")};
   }

   // Strings are stored XOR-encoded with a repeating five-value key.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      // The key is chosen by index % 5, so characters 0, 5, 10 and so on share key 9, and
      // characters 4, 9 and so on share key 98.
      for (int index = 0; index < chars.length; ++index) {
         int key;
         switch (index % 5) {
         case 0:
            key = 9;
            break;
         case 1:
            key = 114;
            break;
         case 2:
            key = 123;
            break;
         case 3:
            key = 69;
            break;
         default:
            key = 98;
         }
         chars[index] = (char)(chars[index] ^ key);
      }
      // Interning makes equal decoded values the same String instance.
      return new String(chars).intern();
   }

   /**
    * Returns null for an unknown id. The caller then leaves the page as an empty string.
    */
   private GameTask getTask(String taskId) {
      return mainForm.getTaskMap().get(taskId);
   }

   private static String templatePath(String name) throws IOException {
      // Builds a URL from strs[18], no host, and a file part made of the resource URL, strs[2],
      // the name and strs[8]. Only the path of that URL is returned.
      return new URL(strs[18], null, mainForm.getResourceUrl() + strs[2] + name + strs[8]).getPath();
   }

   private static boolean isInResourceDir(String path) throws IOException {
      String base = new URL(strs[18], null, mainForm.getResourceUrl() + strs[2]).getPath();
      // The check runs twice, on the raw paths and on their UTF-8 URL-decoded forms. Both must
      // pass, so an escaped sequence cannot lead outside the directory in either form.
      return isInside(base, path) && isInside(URLDecoder.decode(base, "UTF-8"), URLDecoder.decode(path, "UTF-8"));
   }

   private static boolean isInside(String base, String path) throws IOException {
      // Appending a child name and taking its parent gives the directory itself when base ends in
      // a separator. For example, "/res/tpl/" becomes "/res/tpl/x", whose parent is "/res/tpl".
      String root = new File(base + "x").getAbsoluteFile().getParentFile().getCanonicalPath();
      if (!root.endsWith(File.separator)) {
         // The trailing separator keeps a sibling such as "/res/tpl2/a" from matching the prefix
         // "/res/tpl".
         root = root + File.separator;
      }
      return new File(path).getCanonicalPath().startsWith(root);
   }

   private String buildPage(HttpServletRequest request) {
      String message = strs[30];
      Map params = request.getParameterMap();
      if (params.get(strs[17]) != null) {
         // Only the first value of the task parameter is used. Every value of the role parameter
         // is used.
         String taskId = ((String[])params.get(strs[17]))[0];
         String[] roleIds = (String[])params.get(strs[11]);
         int count = roleIds == null ? 0 : roleIds.length;

         for(int index = 0; index < count; ++index) {
            String roleId = roleIds[index];
            (new Thread(new SingletonTaskRunner(taskId, roleId), strs[24])).start();
         }
      }

      StringBuilder builder = new StringBuilder();
      builder.append(strs[23]);
      builder.append(strs[34]);
      builder.append(strs[28]);
      builder.append(strs[25]);
      builder.append(strs[35]);
      builder.append(strs[31]);
      // The message is always strs[30], whether or not any threads were started.
      builder.append(strs[27] + message + strs[29]);
      builder.append(strs[32]);
      builder.append(strs[26]);
      builder.append(strs[33]);
      builder.append(strs[28]);
      return builder.toString();
   }

   public String showTask(HttpServletRequest request) {
      String page = "";
      Map params = request.getParameterMap();
      // Without a task parameter the response body is empty.
      if (params.get(strs[17]) == null) {
         return page;
      }

      String taskId = ((String[])params.get(strs[17]))[0];

      try {
         GameTask task = this.getTask(taskId);
         if (task != null) {
            String templateName = taskId;
            // By default the template is named after the task id. A requested name replaces it
            // only if it passes both checks below.
            if (params.get(strs[14]) != null) {
               String requested = ((String[])params.get(strs[14]))[0];
               // only names that stay inside the resource directory are accepted
               if (requested.indexOf("..") == -1 && isInResourceDir(templatePath(requested))) {
                  templateName = requested;
               }
            }

            String path = templatePath(templateName);
            page = SGSDUtil.readFile(path);
            page = page.replaceAll(strs[4], Matcher.quoteReplacement(task.getDescription()));
            page = page.replaceAll(strs[19], task.getId());

            // The role list is built only if the template contains the strs[15] marker.
            if (page.indexOf(strs[15]) != -1) {
               StringBuilder roles = new StringBuilder();
               String selectMode = strs[10];
               // The task's own selection mode wins when it is set. Otherwise strs[10] is used.
               if (StringUtil.isNotNull(task.getSelectUserMode())) {
                  selectMode = task.getSelectUserMode();
               }

               for (GameRoleInfo roleInfo : ConfigSDOUtil.getGameRoleInfo()) {
                  // Disabled roles are left out of the list.
                  if (roleInfo.getEnable()) {
                     roles.append(strs[12] + selectMode + strs[16] + roleInfo.getRoleId() + strs[9]);
                     roles.append(roleInfo.getUserName() + "" + roleInfo.getDescription() + strs[0] + roleInfo.getServerName() + "");
                     roles.append(strs[7]);
                  }
               }

               page = page.replaceAll(strs[15], Matcher.quoteReplacement(roles.toString()));
            }

            String[] roleIds = (String[])params.get(strs[11]);
            if (roleIds != null) {
               for (String roleId : roleIds) {
                  GameRoleInfo roleInfo = ConfigSDOUtil.getGameRoleInfoById(roleId);
                  // Roles that are disabled, or whose game provider has no registered service, are
                  // skipped.
                  if (!roleInfo.getEnable()) {
                     continue;
                  }

                  IGameUserService service = mainForm.gameProviderMap.get(roleInfo.getGameProvider());
                  if (service == null) {
                     continue;
                  }

                  GameUserInfo userInfo = service.createGameUserInfo(roleInfo);
                  // Once the marker has been replaced, later roles usually stop here because the
                  // marker is gone. The first role that reaches the replacement therefore fills
                  // it.
                  if (userInfo == null || page.indexOf(strs[1]) == -1) {
                     continue;
                  }

                  // The hero list is refreshed before it is read, so the page shows the service's
                  // current data.
                  service.RefreashWuJiang(userInfo);
                  StringBuilder heroes = new StringBuilder();
                  for (WuJiang jiang : userInfo.getWujiang()) {
                     // Only heroes whose status equals strs[6] are listed.
                     if (jiang.getStatus().equals(strs[6])) {
                        heroes.append(strs[13] + jiang.getId() + strs[9]);
                        heroes.append(jiang.getName() + "" + jiang.getLevel() + strs[3] + jiang.getFight() + strs[5]);
                        heroes.append(strs[7]);
                     }
                  }

                  page = page.replaceAll(strs[1], Matcher.quoteReplacement(heroes.toString()));
               }
            }
         }
      } catch (Exception e) {
         // Any failure is printed, and the page is returned as it stands at that point. This may
         // be empty or only partly filled in.
         e.printStackTrace();
      }

      return page;
   }

   @Override
   public void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
      response.setCharacterEncoding(strs[21]);
      Map params = request.getParameterMap();
      if (params.get(strs[20]) != null) {
         String action = ((String[])params.get(strs[20]))[0];

         // Only the action strs[22] runs the task. Any other action value, or none, shows the task
         // page.
         if (action.equals(strs[22])) {
            PrintWriter writer = response.getWriter();
            String content = this.buildPage(request);
            writer.write(content);
            response.setStatus(HttpServletResponse.SC_OK);
            ((Request)request).setHandled(true);
            return;
         }
      }

      PrintWriter writer = response.getWriter();
      String content = this.showTask(request);
      writer.write(content);
      response.setStatus(HttpServletResponse.SC_OK);
      ((Request)request).setHandled(true);
   }

   /**
    * Runs one task for one role on its own thread, passing the pair to the task loader as a
    * two-element array.
    */
   private static class SingletonTaskRunner implements Runnable {
      private static final String logPrefix = decode("");

      private final String taskId;
      private final String roleId;

      SingletonTaskRunner(String taskId, String roleId) {
         this.taskId = taskId;
         this.roleId = roleId;
      }

      // Strings are stored XOR-encoded with a repeating five-value key.
      private static String decode(String encoded) {
         char[] chars = encoded.toCharArray();
         for (int index = 0; index < chars.length; ++index) {
            int key;
            switch (index % 5) {
            case 0:
               key = 20;
               break;
            case 1:
               key = 36;
               break;
            case 2:
               key = 114;
               break;
            case 3:
               key = 105;
               break;
            default:
               key = 29;
            }
            chars[index] = (char)(chars[index] ^ key);
         }
         return new String(chars).intern();
      }

      @Override
      public void run() {
         try {
            mainForm.getTaskLoader().runSingleTon(new String[]{this.taskId, this.roleId});
         } catch (Exception e) {
            // Failures are only printed. The caller never sees them, because the page has already
            // been returned.
            System.out.println(logPrefix + e.getMessage());
         }
      }
   }
}
