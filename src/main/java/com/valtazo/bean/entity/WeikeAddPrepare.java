/*
 * Bundles a boolean openCourse, false by default, with a list of Id2Name teachers that stays null
 * until set. Unlike the other holders here, it is not Serializable.
 */
package com.valtazo.bean.entity;

import java.util.List;

public class WeikeAddPrepare{
	private boolean openCourse;
	private List<Id2Name> teachers;
	public List<Id2Name> getTeachers() {
		return teachers;
	}
	public void setTeachers(List<Id2Name> teachers) {
		this.teachers = teachers;
	}
	public boolean isOpenCourse() {
		return openCourse;
	}
	public void setOpenCourse(boolean openCourse) {
		this.openCourse = openCourse;
	}
	
}
