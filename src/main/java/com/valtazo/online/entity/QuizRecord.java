package com.valtazo.online.entity;

import java.io.Serializable;

/**
 * One student's result in a quiz, read by Gson (ranks, stuSta, sta). Serializable because rank
 * lists travel as extras.
 */
public class QuizRecord implements Serializable {

    private String userID;
    private String name;
    private String rank;
    private float ratio;//正确率, percent
    private String subTime;//提交时间

    public String getUserID() {
        return userID;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public String getSubTime() {
        return subTime;
    }
}
