/*
 * Holds one teaching unit: its id, name, chapter and course ids, cover image path, key point,
 * keyword and description, plus publish and open states as coded values. Popularity data (a hit
 * count, a rank and the list of teachers) sits beside them. All fields are mutable and start null
 * or zero.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A teaching unit (微课). Filled by Util.getList/getObject.
 */
public class Weike implements Serializable {

	private String id;
	private String name;
	/**
	 * Id of the teaching-unit chapter.
	 */
	private String chapter;
	private String courseid;
	/**
	 * The image path is kept as text.
	 */
	private String imgpath;
	private Id2Name keypoint;
	private String keyword;
	private String des;
	/**
	 * Publish state and open state each pair an int code with its display name.
	 */
	private Value2Name pubstatus;
	private Value2Name open;
	/**
	 * hitnum, rank and teachers come from parallel arrays of the list reply.
	 */
	private int hitnum;
	/**
	 * Rank is a double and hitnum an int; both read 0 until set.
	 */
	private double rank;
	private List<Id2Name> teachers;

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
	public String getChapter() {
		return chapter;
	}
	public void setChapter(String chapter) {
		this.chapter = chapter;
	}
	public String getCourseid() {
		return courseid;
	}
	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}
	public String getImgpath() {
		return imgpath;
	}
	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}
	public Id2Name getKeypoint() {
		return keypoint;
	}
	public void setKeypoint(Id2Name keypoint) {
		this.keypoint = keypoint;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public Value2Name getPubstatus() {
		return pubstatus;
	}
	public void setPubstatus(Value2Name pubstatus) {
		this.pubstatus = pubstatus;
	}
	public Value2Name getOpen() {
		return open;
	}
	public void setOpen(Value2Name open) {
		this.open = open;
	}
	public int getHitnum() {
		return hitnum;
	}
	public void setHitnum(int hitnum) {
		this.hitnum = hitnum;
	}
	public double getRank() {
		return rank;
	}
	public void setRank(double rank) {
		this.rank = rank;
	}
	/**
	 * Returns the stored list itself, not a copy; null until setTeachers runs.
	 */
	public List<Id2Name> getTeachers() {
		return teachers;
	}
	public void setTeachers(List<Id2Name> teachers) {
		this.teachers = teachers;
	}
}
