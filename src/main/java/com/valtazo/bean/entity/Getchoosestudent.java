/*
 * Carries one selectable entry: any mix of announcement, student, teacher, course, class,
 * resource, homework, record, classroom or display entry may be set, plus a check flag. No member
 * links these fields. Each getter returns whatever its setter last stored, or null.
 */
package com.valtazo.bean.entity;

public class Getchoosestudent {

    private Announcement announcement;
    private Student student;
    private Teacher teacher;
    private Id2Name id2Name;//选择的对象数据
    /**
     * The field and its accessors use the spelling cource, so a bean-style lookup sees a property
     * named cource.
     */
    private Course cource;//课程数据
    private Class clas; //班级数据
    private Resource resource;//文件
    private HomeworkRecord record;//作业记录
    private Homework homework;
    private Classroom classroom;
    /**
     * Selection state starts false. isIscheck and setIscheck read and write it with no effect on
     * the other fields.
     */
    private boolean ischeck= false;
    /**
     * The Zhanping value is kept in a field with an m prefix, while its accessors drop the prefix
     * and are named getZhanping and setZhanping.
     */
    private Zhanping mZhanping;
    public Zhanping getZhanping() {
        return mZhanping;
    }

    public void setZhanping(Zhanping zhanping) {
        mZhanping = zhanping;
    }
    public Homework getHomework() {
        return homework;
    }

    public void setHomework(Homework homework) {
        this.homework = homework;
    }

    public HomeworkRecord getRecord() {
        return record;
    }

    public void setRecord(HomeworkRecord record) {
        this.record = record;
    }

    public Class getClas() {
        return clas;
    }

    public void setClas(Class clas) {
        this.clas = clas;
    }

    public Course getCource() {
        return cource;
    }

    public void setCource(Course cource) {
        this.cource = cource;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public Id2Name getId2Name() {
        return id2Name;
    }

    public void setId2Name(Id2Name id2Name) {
        this.id2Name = id2Name;
    }

    public Teacher getTeacher() {
        return teacher;
    }


    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }

    public Announcement getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(Announcement announcement) {
        this.announcement = announcement;
    }

    public Classroom getClassroom() {
        return classroom;
    }

    public void setClassroom(Classroom classroom) {
        this.classroom = classroom;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }
}
