/*
 * Bundles one course with its lists of Weike items, Tuisong notifications, homework and messages,
 * all as set by the caller. hasMessage is the only computed member; every other method just reads
 * or replaces one field.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;
import java.util.List;

public class CourseMission implements Serializable {
    private Course course;
    private List<Weike> weikeList;
    private List<Tuisong> notificationList;
    private List<Homework> homeworkList;
    private List<Message> messages;

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public List<Weike> getWeikeList() {
        return weikeList;
    }

    public void setWeikeList(List<Weike> weikeList) {
        this.weikeList = weikeList;
    }

    public List<Tuisong> getNotificationList() {
        return notificationList;
    }

    public void setNotificationList(List<Tuisong> notificationList) {
        this.notificationList = notificationList;
    }

    public List<Homework> getHomeworkList() {
        return homeworkList;
    }

    public void setHomeworkList(List<Homework> homeworkList) {
        this.homeworkList = homeworkList;
    }


    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    /**
     * True only when messages is set and non-empty. A null list gives false without a
     * NullPointerException, and an empty list also gives false.
     */
    public boolean hasMessage() {
        return messages != null && messages.size() > 0;
    }

}
