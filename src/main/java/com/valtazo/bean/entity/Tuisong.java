package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * 推送: a resource pushed to a course's classes or students (tuisongAction/tuisong), and the
 * notification entries of a course mission (id, fileName, courseid).
 */
public class Tuisong implements Serializable {

    private String id;
    private String fileName;
    private String courseid;
    /**
     * "class", "student" or "all"
     */
    private String type;
    private Resource rs;//推送的资源
    private String tuisongdate;//推送时间
    private String closedate;//截止时间, null = none
    private String classids;//ids "id1,id2" when type is class
    private String studentids;//ids "id1,id2" when type is student

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Resource getRs() {
        return rs;
    }

    public void setRs(Resource rs) {
        this.rs = rs;
    }

    public String getTuisongdate() {
        return tuisongdate;
    }

    public void setTuisongdate(String tuisongdate) {
        this.tuisongdate = tuisongdate;
    }

    public String getClosedate() {
        return closedate;
    }

    public void setClosedate(String closedate) {
        this.closedate = closedate;
    }

    public String getClassids() {
        return classids;
    }

    public void setClassids(String classids) {
        this.classids = classids;
    }

    public String getStudentids() {
        return studentids;
    }

    public void setStudentids(String studentids) {
        this.studentids = studentids;
    }
}
