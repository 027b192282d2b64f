/*
 * Serializable data object for a named entry with an id, an Id2Name grade and subject, an integer
 * level and an Id2Name parent. Each accessor reads or writes its field with no validation.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;

public class Keypoint implements Serializable {
	
	private String id;
	private Id2Name grade;
	private Id2Name subject;
	private String  name;
	private int level;
	/**
	 * Holds only the parent's Id2Name, not a Keypoint, so reaching the parent's full data needs a
	 * separate lookup by id.
	 */
	private Id2Name parent;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Id2Name getGrade() {
		return grade;
	}
	public void setGrade(Id2Name grade) {
		this.grade = grade;
	}
	public Id2Name getSubject() {
		return subject;
	}
	public void setSubject(Id2Name subject) {
		this.subject = subject;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public Id2Name getParent() {
		return parent;
	}
	public void setParent(Id2Name parent) {
		this.parent = parent;
	}
}
