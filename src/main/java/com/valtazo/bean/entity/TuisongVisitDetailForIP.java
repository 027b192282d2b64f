package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * One visit of a student to a pushed resource: when and from which IP (tuisongAction/listdetailforip).
 * Serializable because the list travels in a Bundle.
 */
public class TuisongVisitDetailForIP implements Serializable {

    private String name;//学生姓名
    private String ip;
    private String time;//访问时间

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
