/*
 * Carries a list of courses as an event, with two public flags that start as pull-down true and
 * next-page false.
 */
package com.valtazo.selectCourse.entity;

import com.valtazo.bean.entity.Course;

import java.util.List;

public class GetCoureseListEvent {
    public List<Course> lists;
    public boolean PULLDOWN = true;         //下拉刷新标志
    public boolean NEXTPAGE = false;        //上拉加载标志
    public GetCoureseListEvent(List<Course> lists){
        this.lists = lists;
    }
}
