/*
 * Holds one announcement as plain state: its text, the course and teacher it belongs to, coded
 * classification fields and an optional attachment. It implements Serializable, so an instance can
 * be passed or stored as a whole object. No method derives one field from another, since each
 * accessor reads or writes exactly one field. Callers must therefore keep related fields, such as
 * the attachment and its flag, consistent themselves.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * 公告详情实体
 */

public class Announcement implements Serializable {
    private String id;
    private String name;
    private String content;//公告描述
    private String courseid;//所属课程
    private String userid;//发布老师
    private String coursename;//课程名称
    /**
     * type, belong and pubstatus are held as Value2Name objects rather than strings, and each
     * stays null until its setter is called.
     */
    private Value2Name type;//班级公告/课程公告
    private Value2Name belong;//开始学习/家庭作业
    private Value2Name pubstatus;//公告状态
    /**
     * The publication time is kept as a string exactly as supplied; nothing here parses or formats
     * it.
     */
    private String pubtime;//发布时间
    /**
     * Starts false and is independent of attachment: setAttachment does not change it, so set both
     * when an announcement carries a file.
     */
    private boolean hasAttachentm ;
    private String ishwtype ;
    public String getIshwtype() {
        return ishwtype;
    }

    public void setIshwtype(String ishwtype) {
        this.ishwtype = ishwtype;
    }



    private Resource attachment;//公告附件


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public Value2Name getType() {
        return type;
    }

    public void setType(Value2Name type) {
        this.type = type;
    }

    public Value2Name getBelong() {
        return belong;
    }

    public void setBelong(Value2Name belong) {
        this.belong = belong;
    }



    public Value2Name getPubstatus() {
        return pubstatus;
    }

    public void setPubstatus(Value2Name pubstatus) {
        this.pubstatus = pubstatus;
    }


    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public Resource getAttachment() {
        return attachment;
    }

    public void setAttachment(Resource attachment) {
        this.attachment = attachment;
    }

    public boolean isHasAttachentm() {
        return hasAttachentm;
    }

    public void setHasAttachentm(boolean hasAttachentm) {
        this.hasAttachentm = hasAttachentm;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }



}
