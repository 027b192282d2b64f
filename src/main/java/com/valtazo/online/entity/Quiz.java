package com.valtazo.online.entity;

import java.io.Serializable;

/**
 * 测验, read by Gson and by OnlineUtil.getObject, so every field needs a setter of its exact type.
 * id is a copy of quizID, made by the readers.
 */
public class Quiz implements Serializable {

    private String quizID;
    private String id;
    private String name;
    private String startTime_server;
    private String endTime_server;

    public String getQuizID() {
        return quizID;
    }

    public void setQuizID(String quizID) {
        this.quizID = quizID;
    }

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

    public String getStartTime_server() {
        return startTime_server;
    }

    public void setStartTime_server(String startTime_server) {
        this.startTime_server = startTime_server;
    }

    public void setEndTime_server(String endTime_server) {
        this.endTime_server = endTime_server;
    }
}
