/*
 * Holds a chapter's id, name, owning course and order value; course and myorder can only be
 * written, since the class has setters but no getters for them.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * A homework chapter of a course. Filled by Util.getList.
 */
public class Chapter implements Serializable {

	private String id;
	private String name;
	private Id2Name course;
	private int myorder;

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
	public void setCourse(Id2Name course) {
		this.course = course;
	}
	public void setMyorder(int myorder) {
		this.myorder = myorder;
	}
}
