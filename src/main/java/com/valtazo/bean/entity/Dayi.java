/*
 * A question-and-answer record holding the question text, its course and teacher, classification
 * fields, counters and attached media lists, with a getter and setter per field. Classification
 * fields use Id2Name, status-like fields use Value2Name, and timestamps are plain strings; nothing
 * here converts or checks them. The class is Serializable, so the whole record, lists included,
 * can be passed as one object.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 答疑实体
 *
 */

public class Dayi implements Serializable {
    private String id;
    private String name;
    private String content;//描述
    private Id2Name grade;//年级
    private Id2Name subject;//学科
    private Id2Name keypoint;//知识点
    private String label;//作业要求
    private String courseid;//所属课程
    private String userid;//发布老师
    private Value2Name answertype;//班级发布/小组发布
    private Value2Name answertime;//开始发布时间
    private Value2Name type;//课程、班级、知识点
    private Value2Name jiezhi;//问题解决时间
    /**
     * xuebi is a plain int level with no range check, so values outside the star scale in its
     * comment are stored unchanged.
     */
    private int xuebi;//难易程度:例如1星,2星
    private Value2Name jieda;//未解决/已解决

    /**
     * Both counters are long and default to 0. They are set from outside and never incremented by
     * this class.
     */
    private long huifu;//回复个数--
    private long chakan;//浏览次数--

    /**
     * Stored as a string, and no comparison with pubtime is made here.
     */
    private String lasthuifu;//最有一次回复时间

    /**
     * Holds the string as given; this class does not load or resolve it.
     */
    private String author;          //答疑作者头像
    private String pubtime;         //答疑发布时间

    /**
     * imglist and ecwlist hold DayiResource elements while ecxlist holds Resource. Because generic
     * lists are invariant, a List<DayiResource> cannot be assigned to ecxlist directly. All three
     * are null until set.
     */
    private List<DayiResource> imglist;       //图片列表-给详情使用
    private List<DayiResource> ecwlist;       //音频列表-威望之星
    private List<Resource> ecxlist;       //音频列表-答疑威望之星

    /**
     * The accessors for ecxlist come first and those for ecwlist come last. Both pairs store and
     * return the list reference without copying.
     */
    public List<Resource> getEcxlist() {
        return ecxlist;
    }

    public void setEcxlist(List<Resource> ecxlist) {
        this.ecxlist = ecxlist;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Id2Name getGrade() {
        return grade;
    }

    public void setGrade(Id2Name grade) {
        this.grade = grade;
    }

    public Id2Name getSubject() {
        return subject;
    }

    public void setSubject(Id2Name subject) {
        this.subject = subject;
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

    public Value2Name getAnswertype() {
        return answertype;
    }

    public void setAnswertype(Value2Name answertype) {
        this.answertype = answertype;
    }

    public Value2Name getAnswertime() {
        return answertime;
    }

    public void setAnswertime(Value2Name answertime) {
        this.answertime = answertime;
    }

    public Value2Name getType() {
        return type;
    }

    public void setType(Value2Name type) {
        this.type = type;
    }

    public Value2Name getJiezhi() {
        return jiezhi;
    }

    public void setJiezhi(Value2Name jiezhi) {
        this.jiezhi = jiezhi;
    }

    public int getXuebi() {
        return xuebi;
    }

    public void setXuebi(int xuebi) {
        this.xuebi = xuebi;
    }

    public Value2Name getJieda() {
        return jieda;
    }

    public void setJieda(Value2Name jieda) {
        this.jieda = jieda;
    }

    public long getHuifu() {
        return huifu;
    }

    public void setHuifu(long huifu) {
        this.huifu = huifu;
    }

    public String getLasthuifu() {
        return lasthuifu;
    }

    public void setLasthuifu(String lasthuifu) {
        this.lasthuifu = lasthuifu;
    }

    public long getChakan() {
        return chakan;
    }

    public void setChakan(long chakan) {
        this.chakan = chakan;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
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
}
