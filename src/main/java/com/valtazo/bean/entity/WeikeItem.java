/*
 * Holds one item of a teaching unit: id, name, an int type code, a test type, the owning course
 * id, the hand-in flag and its resource list.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One item of a teaching unit. Filled by Util.getList, then its resources are added.
 */
public class WeikeItem implements Serializable {

	private String id;
	private String name;
	/**
	 * 0 video, 1 material, 2 exam.
	 */
	private int type;
	/**
	 * The test type is a separate int from type; it reads 0 until set.
	 */
	private int testType;
	private String courseID;
	/**
	 * Whether the student has handed in this exam.
	 */
	private boolean hand;
	/**
	 * Starts null; setWeikeItemResourceList must run before callers iterate it.
	 */
	private List<WeikeItemResource> weikeItemResourceList;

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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getTestType() {
		return testType;
	}
	public void setTestType(int testType) {
		this.testType = testType;
	}
	public String getCourseID() {
		return courseID;
	}
	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}
	public boolean isHand() {
		return hand;
	}
	public void setHand(boolean hand) {
		this.hand = hand;
	}
	/**
	 * Returns the list itself, so additions made through it change this item.
	 */
	public List<WeikeItemResource> getWeikeItemResourceList() {
		return weikeItemResourceList;
	}
	public void setWeikeItemResourceList(List<WeikeItemResource> weikeItemResourceList) {
		this.weikeItemResourceList = weikeItemResourceList;
	}
}
