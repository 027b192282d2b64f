/*
 * Holds one serializable record with an id, a name, a creation-date string and three Id2Name
 * references for grade, subject and keypoint.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;

public class Zhishidian implements Serializable{
	private String id;
	
	private Id2Name grade;//等级
	private Id2Name subject;
	private Id2Name keypoint;//知识点分类
	private String name;
	private String createDate;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Unlike Student.getGrade, this getter has no placeholder. It returns null when grade was
	 * never set, as getSubject and getKeypoint do.
	 */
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
	public Id2Name getKeypoint() {
		return keypoint;
	}
	public void setKeypoint(Id2Name keypoint) {
		this.keypoint = keypoint;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	
}
