/*
 * Carries a StudentHomework list with the inherited refresh flags; type stays null until assigned.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.StudentHomework;

import java.util.List;

public class GetStudentHomeworkEvent extends BaseRefreshEvent{
    public List<StudentHomework> lists;
    public String type;

    public GetStudentHomeworkEvent(List<StudentHomework> lists) {
        this.lists = lists;
    }
}
