/*
 * Opens the window through the subclass's runwindow, then schedules a single-thread daily job that
 * destroys and clears the main form and calls runwindow again, first firing ten minutes after the
 * next midnight.
 */
package com.s3d.sgsd.boot;

import com.s3d.sgsd.main.mainForm;

import java.util.Calendar;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务管理类(抽象类)
 * 启动窗口后，每天0点过后定时销毁并重新启动窗口
 */
public abstract class TaskLoader {

    private static String userInfo = "版本无效，请输入激活码";



    public static String getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(String info){userInfo = info;}





    ////////////////////////////////////////////////////抽象方法区
    /**
     * 单例方式启动
     */
    public abstract void runSingleTon(String[] args) throws Exception;

    /**
     * 可控方式启动
     * @param args 输入启动参数
     */
    protected abstract void runwindow(String[] args) throws Exception;

    public void run(final String[] args) throws Exception{

        runwindow(args);

        ScheduledThreadPoolExecutor golTimer=new ScheduledThreadPoolExecutor(1);//初始化作业线程

        Calendar c = Calendar.getInstance();
        long now=c.getTimeInMillis();

        c.set(Calendar.HOUR_OF_DAY, 0);//小时
        c.set(Calendar.MINUTE, 0);//分
        c.set(Calendar.SECOND, 0);//秒
        c.set(Calendar.MILLISECOND, 0);//毫秒


        // Milliseconds since today's midnight: at 23:00 this is 82,800,000, so toMiddleNight is
        // 3,600,000 and the first restart comes 70 minutes later.
        long passed = now - c.getTimeInMillis();//过了多少

        final long toMiddleNight=24*60*60*1000-passed;//离凌晨还有多久


        long restartWindowTimeInMills = 600000;  //10分钟 600秒 600000毫秒


        // Repeats every 24 hours from that first delay, reusing the original args on every
        // restart.
        golTimer.scheduleAtFixedRate(new Runnable() {
            public void run() {
                // The catch keeps a failed restart from ending the schedule, since a periodic task
                // that throws is not run again.
                try {
                    // The old form is destroyed and cleared before runwindow builds a new one.
                    mainForm.getInstance().destory();//销毁主窗体
                    mainForm.clear();

                    runwindow(args);   //重新初始化环境
                } catch (Exception e) {
                    mainForm.getLogger().error("main", e.toString());
                }
            }
        }, toMiddleNight+restartWindowTimeInMills , 24*60*60*1000, TimeUnit.MILLISECONDS);

        System.out.println("======================距离午夜0点还有"+(toMiddleNight+restartWindowTimeInMills)/1000/60+"分钟,0点后所有日常任务全部重新开始。");
    }

}
