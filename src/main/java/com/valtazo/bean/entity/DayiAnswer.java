package com.valtazo.bean.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 答疑的回答 (dayiAction/read "answers", read by Util.getList with answer_names/answer_id2name).
 * Util.getList needs a setter for every field, the lists included. Serializable because it is
 * passed to AnswerPutActivity as the "dayianswer" extra.
 */
public class DayiAnswer implements Serializable {

    private String id;
    /**
     * 所属答疑
     */
    private String dayiid;
    /**
     * The main answer this entry belongs to; equal to id for a main answer, and the main answer's
     * id for its supplements and follow-up questions.
     */
    private String dayianswerid;
    /**
     * 回答内容, in the "text||--||img:...;" content format
     */
    private String answer;
    private Id2Name keypoint;//知识点
    private String label;
    /**
     * 0 回答, 1 追加提问, 2 补充答案
     */
    private Value2Name type;
    /**
     * 采纳: non-zero = adopted
     */
    private Value2Name caina;
    private int myorder;
    private String userid;//回答者
    private String answertime;

    /**
     * Filled from the parallel answerusers / answeruserphotos arrays.
     */
    private String username;
    private String userphoto;

    private List<DayiResource> imglist;//图片列表
    private List<DayiResource> ecwlist;//音频列表
    private List<Resource> ecxlist;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDayiid() {
        return dayiid;
    }

    public void setDayiid(String dayiid) {
        this.dayiid = dayiid;
    }

    public String getDayianswerid() {
        return dayianswerid;
    }

    public void setDayianswerid(String dayianswerid) {
        this.dayianswerid = dayianswerid;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public Id2Name getKeypoint() {
        return keypoint;
    }

    public void setKeypoint(Id2Name keypoint) {
        this.keypoint = keypoint;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(Value2Name type) {
        this.type = type;
    }

    public Value2Name getCaina() {
        return caina;
    }

    public void setCaina(Value2Name caina) {
        this.caina = caina;
    }

    public int getMyorder() {
        return myorder;
    }

    public void setMyorder(int myorder) {
        this.myorder = myorder;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAnswertime() {
        return answertime;
    }

    public void setAnswertime(String answertime) {
        this.answertime = answertime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserphoto() {
        return userphoto;
    }

    public void setUserphoto(String userphoto) {
        this.userphoto = userphoto;
    }

    public List<DayiResource> getImglist() {
        return imglist;
    }

    public void setImglist(List<DayiResource> imglist) {
        this.imglist = imglist;
    }

    public List<DayiResource> getEcwlist() {
        return ecwlist;
    }

    public void setEcwlist(List<DayiResource> ecwlist) {
        this.ecwlist = ecwlist;
    }

    public List<Resource> getEcxlist() {
        return ecxlist;
    }

    public void setEcxlist(List<Resource> ecxlist) {
        this.ecxlist = ecxlist;
    }
}
