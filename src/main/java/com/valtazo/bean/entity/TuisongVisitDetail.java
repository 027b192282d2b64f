/*
 * Holds one student's row in a pushed resource's visit report: identity, sex, grade and class
 * names, and a visit count. Fields are filled one at a time through setters, and nothing is
 * computed here.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * 推送访问详情: one student's visits to a pushed resource (tuisongAction/listteachertuisongdetail).
 */
public class TuisongVisitDetail implements Serializable {

    private String usrId;//学号
    private String userid;//user id, sent to listdetailforip
    private String name;
    private String sex;//男 / 女
    private String gradename;
    private String classname;
    /**
     * Defaults to 0 until setVisitnum is called.
     */
    private int visitnum;//访问次数

    /**
     * usrId and userid hold different values, and their getters differ only in letter case.
     */
    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setGradename(String gradename) {
        this.gradename = gradename;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public int getVisitnum() {
        return visitnum;
    }

    public void setVisitnum(int visitnum) {
        this.visitnum = visitnum;
    }
}
