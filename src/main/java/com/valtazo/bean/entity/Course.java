/*
 * A course record carrying identity, classification, publication and authorship data as plain
 * fields with getters and setters. Classification fields such as grade and subject are Id2Name
 * objects, while state fields such as status, open and vertify are Value2Name objects. No method
 * here validates or links them. The class is Serializable, so a whole course can be passed between
 * components. Every field, including the list of grades, stays null or zero until a setter runs.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 课程实体
 *
 */

public class Course implements Serializable {
    /**
     * 编号
     */
    private String id;
    /**
     * 课程名称
     */
    private String name;
    /**
     * 年级
     */
    private Id2Name grade;
    /**
     * 学科大类
     */
    private Id2Name subjectdalei;
    /**
     * 学科
     */
    private Id2Name subject;
    /**
     * 课程图片地址
     */
    private String imgpath;
    /**
     * 课程标签，用于搜索
     */
    private String label;
    /**
     * 课程描述
     */
    private String des;
    /**
     * 课程状态：已发布未发布
     */
    private Value2Name status;
    /**
     * 开放: 公开、私有
     */
    private Value2Name open;
    /**
     * 审核：已审核、未审核
     */
    private Value2Name vertify;
    /**
     * 创建作者信息
     */
    private Id2Name userid;
    /**
     * 课程类型：免费、收费
     */
    private Value2Name coursetype;
    /**
     * 微课模版
     */
    private Id2Name tmversion;
    /**
     * 是否为模版课程
     */
    private int tpl;
    /**
     * 发布人
     */
    private String authorname;
    /**
     * 发布人职称
     * 学院|脑科学与认知科学学院研究员
     */
    private String authorAcatitle;
    /**
     * 课程排名
     */
    private double rank;

    /**
     * 发布日期
     */
    private String pubtime;

    /**
     * 课程编号
     */
    private String code;
    /**
     * 可适用的年级
     */
    private List<Id2Name> stuGrades;
    /**
     * 课程中的文件大小
     */
    private String total;


    /**
     * total is a string, not a number, so any size text is stored and returned unchanged, with no
     * unit conversion.
     */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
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

    /**
     * Accessor pair for subjectgroup, whose field is declared after these methods; like the other
     * fields it is null until set.
     */
    public Id2Name getSubjectgroup() {
        return subjectgroup;
    }

    public void setSubjectgroup(Id2Name subjectgroup) {
        this.subjectgroup = subjectgroup;
    }

    /**
     * subjectgroup has no doc comment and sits among the methods, but it is an ordinary
     * non-transient instance field, so it is serialized like the rest.
     */
    private Id2Name subjectgroup;

    public Id2Name getGrade() {
        return grade;
    }

    public void setGrade(Id2Name grade) {
        this.grade = grade;
    }

    public Id2Name getSubjectdalei() {
        return subjectdalei;
    }

    public void setSubjectdalei(Id2Name subjectdalei) {
        this.subjectdalei = subjectdalei;
    }

    public Id2Name getSubject() {
        return subject;
    }

    public void setSubject(Id2Name subject) {
        this.subject = subject;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public Value2Name getStatus() {
        return status;
    }

    public void setStatus(Value2Name status) {
        this.status = status;
    }

    public Value2Name getOpen() {
        return open;
    }

    public void setOpen(Value2Name open) {
        this.open = open;
    }

    public Value2Name getVertify() {
        return vertify;
    }

    public void setVertify(Value2Name vertify) {
        this.vertify = vertify;
    }

    public Id2Name getUserid() {
        return userid;
    }

    public void setUserid(Id2Name userid) {
        this.userid = userid;
    }

    public Value2Name getCoursetype() {
        return coursetype;
    }

    public void setCoursetype(Value2Name coursetype) {
        this.coursetype = coursetype;
    }

    public Id2Name getTmversion() {
        return tmversion;
    }

    public void setTmversion(Id2Name tmversion) {
        this.tmversion = tmversion;
    }

    /**
     * tpl is an int marker for template courses. It defaults to 0, and this class puts no range on
     * it.
     */
    public int getTpl() {
        return tpl;
    }

    public void setTpl(int tpl) {
        this.tpl = tpl;
    }

    public String getAuthorname() {
        return authorname;
    }

    public void setAuthorname(String authorname) {
        this.authorname = authorname;
    }

    public String getAuthorAcatitle() {
        return authorAcatitle;
    }

    public void setAuthorAcatitle(String authorAcatitle) {
        this.authorAcatitle = authorAcatitle;
    }

    /**
     * rank is a double that defaults to 0.0; no ordering or bounds are enforced when it is set.
     */
    public double getRank() {
        return rank;
    }

    public void setRank(double rank) {
        this.rank = rank;
    }

    /**
     * pubtime is stored as given, and callers do any date parsing or formatting.
     */
    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by this course; it
     * is null until setStuGrades is called.
     */
    public List<Id2Name> getStuGrades() {
        return stuGrades;
    }

    /**
     * Keeps the caller's list by reference without copying, so later edits to that list change the
     * course's grades.
     */
    public void setStuGrades(List<Id2Name> stuGrades) {
        this.stuGrades = stuGrades;
    }
}
