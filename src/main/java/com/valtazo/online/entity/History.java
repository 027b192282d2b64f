package com.valtazo.online.entity;

import com.valtazo.bean.entity.Student;

import java.util.List;

/**
 * 互动历史: the students of the class and its quizzes with their answers and results, parsed from
 * the history document and posted on EventBus.
 */
public class History {

    private List<Student> students;
    private List<Interaction> interactions;

    public void setStudents(List<Student> students) {
        this.students = students;
    }

    public List<Interaction> getInteractions() {
        return interactions;
    }

    public void setInteractions(List<Interaction> interactions) {
        this.interactions = interactions;
    }
}
