package com.valtazo.online.entity;

import com.valtazo.bean.entity.Teacher;

import java.io.Serializable;

/**
 * 课堂互动 (ClassInteractionFun), read and written by Gson, so the field names are the JSON keys.
 * teacher is filled from the parallel teachers array. Passed as the "group" extra, so
 * Serializable.
 */
public class Group implements Serializable {

    private String id;
    private String name;
    /**
     * "not-started", "inclass" or "end"
     */
    private String status;
    private String startTime;
    private Teacher teacher;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getStartTime() {
        return startTime;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }
}
