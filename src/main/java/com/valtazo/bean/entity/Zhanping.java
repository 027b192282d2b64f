package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * 展评: one student's submission in a homework showcase (homeworkAction/zhanping). Serializable
 * because the list is passed to HomeWorkDrawActivity.
 */
public class Zhanping implements Serializable {

    private String userid;//user id
    private String userId;//学号 (usrId)
    private String username;
    private int hwrstatus;//作业记录状态
    private String hwrtijiaodate;//提交时间, null when not submitted
    private String hwid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setHwrstatus(int hwrstatus) {
        this.hwrstatus = hwrstatus;
    }

    public String getHwrtijiaodate() {
        return hwrtijiaodate;
    }

    public void setHwrtijiaodate(String hwrtijiaodate) {
        this.hwrtijiaodate = hwrtijiaodate;
    }

    public void setHwid(String hwid) {
        this.hwid = hwid;
    }
}
