/*
 * Serializable holder for one task definition: text fields for its id, description, detail,
 * prerequisite and user selection mode, two Boolean flags and a class name kept as a String. Each
 * field is set and read only through its own setter and getter, with no checks or defaults, so any
 * field not set stays null.
 */
package com.s3d.sgsd.config;

import java.io.Serializable;

public class GameTask implements Serializable {
    private String id; // 任务ID
    private String description; // 任务描述
    private String detail; // 任务详细描述
    /**
     * Holds another task's id as text; nothing in this class looks it up or checks that it exists.
     */
    private String baseOnTask;// 前提任务
    private String selectUserMode;// 用户选择模式
    /**
     * Boxed Boolean, so it can be null as well as true or false; unboxing an unset flag into a
     * boolean throws NullPointerException.
     */
    private Boolean backroundTask;// 是否是后台任务
    private Boolean singletonTask;// 是否是单例模式
    /**
     * Held only as text; this class neither loads nor instantiates the named class.
     */
    private String bean;// 任务类

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getBaseOnTask() {
        return baseOnTask;
    }

    public void setBaseOnTask(String baseOnTask) {
        this.baseOnTask = baseOnTask;
    }

    public String getSelectUserMode() {
        return selectUserMode;
    }

    public void setSelectUserMode(String selectUserMode) {
        this.selectUserMode = selectUserMode;
    }

    public Boolean getBackroundTask() {
        return backroundTask;
    }

    public void setBackroundTask(Boolean backroundTask) {
        this.backroundTask = backroundTask;
    }

    public Boolean getSingletonTask() {
        return singletonTask;
    }

    public void setSingletonTask(Boolean singletonTask) {
        this.singletonTask = singletonTask;
    }

    public String getBean() {
        return bean;
    }

    public void setBean(String bean) {
        this.bean = bean;
    }

}
