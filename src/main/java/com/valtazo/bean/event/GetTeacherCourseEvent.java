/*
 * Carries an ArrayList of Course in list with the inherited refresh flags; type starts null.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.Course;

import java.util.ArrayList;

public class GetTeacherCourseEvent extends BaseRefreshEvent{
	public ArrayList<Course> list;
	public String type;
	public GetTeacherCourseEvent( ArrayList<Course> list) {
		this.list = list;
	}
}
