/*
 * Holds one homework report: its id, name, course id, description, homework text, chapter, publish
 * status, creation date and attachments. Each field has a getter and setter, so the bean only
 * carries data and applies no rules of its own. Being Serializable, it can be put into a Bundle or
 * Intent whole.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A homework report (作业讲评). Filled by Util.getList/getObject.
 */
public class HomeworkReport implements Serializable {

	private String id;
	private String name;
	/**
	 * The course is a bare id string, while chapter carries its display name as well.
	 */
	private String courseid;
	private String des;
	private String homework;
	/**
	 * Held as an Id2Name, so the chapter's id and name travel together.
	 */
	private Id2Name chapter;
	/**
	 * 0 not published.
	 */
	private int pubstatus;
	/**
	 * Kept as a string, so its format is whatever the code filling it supplies.
	 */
	private String createDate;
	/**
	 * attachlist and ecwattachlist come from the reply's parallel arrays, not from the entity.
	 */
	private List<Resource> attachlist;
	/**
	 * Holds a single Resource, not a list like attachlist, so callers read it directly and get one
	 * item or null.
	 */
	private Resource ecwattachlist;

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
	public String getCourseid() {
		return courseid;
	}
	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public String getHomework() {
		return homework;
	}
	public void setHomework(String homework) {
		this.homework = homework;
	}
	public Id2Name getChapter() {
		return chapter;
	}
	public void setChapter(Id2Name chapter) {
		this.chapter = chapter;
	}
	public int getPubstatus() {
		return pubstatus;
	}
	public void setPubstatus(int pubstatus) {
		this.pubstatus = pubstatus;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public List<Resource> getAttachlist() {
		return attachlist;
	}
	public void setAttachlist(List<Resource> attachlist) {
		this.attachlist = attachlist;
	}
	public Resource getEcwattachlist() {
		return ecwattachlist;
	}
	public void setEcwattachlist(Resource ecwattachlist) {
		this.ecwattachlist = ecwattachlist;
	}
}
