/*
 * Gathers the option lists a course-creation form needs: grades, subjects, subject categories,
 * template versions and subject groups. Each is a list of Id2Name entries set by the caller. The
 * class is not Serializable, and each getter hands back the stored list itself.
 */
package com.valtazo.bean.entity;

import java.util.List;

/**
 * 课程添加页面所需要的属性
 *
 */

public class CourseAddPrepare {
    private List<Id2Name> grades;
    private List<Id2Name> subjects;
    private List<Id2Name> subjectdaleis;
    private List<Id2Name> tmversion;//模板版本
    private List<Id2Name> subjectgroups;

    /**
     * A public field with no accessor, read and written directly; it defaults to false.
     */
    public boolean iscloudplatform=false;


    public List<Id2Name> getGrades() {
        return grades;
    }

    public void setGrades(List<Id2Name> grades) {
        this.grades = grades;
    }

    public List<Id2Name> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<Id2Name> subjects) {
        this.subjects = subjects;
    }

    public List<Id2Name> getSubjectdaleis() {
        return subjectdaleis;
    }

    public void setSubjectdaleis(List<Id2Name> subjectdaleis) {
        this.subjectdaleis = subjectdaleis;
    }

    public List<Id2Name> getTmversion() {
        return tmversion;
    }

    public void setTmversion(List<Id2Name> tmversion) {
        this.tmversion = tmversion;
    }

    public List<Id2Name> getSubjectgroups() {
        return subjectgroups;
    }

    public void setSubjectgroups(List<Id2Name> subjectgroups) {
        this.subjectgroups = subjectgroups;
    }
}
