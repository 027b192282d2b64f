/*
 * Plain holder for one message: content, course name and id, a createDate string, an integer
 * messagetype, a targetid and an xztflag. Unlike most neighbouring entities it does not implement
 * Serializable, so Java serialization of it throws NotSerializableException.
 */
package com.valtazo.bean.entity;

public class Message {
	private String content;
	private String coursename;
	private String createDate;
	private int messagetype;
	private String courseid;
	private String targetid;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCoursename() {
		return coursename;
	}
	public void setCoursename(String coursename) {
		this.coursename = coursename;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public int getMessagetype() {
		return messagetype;
	}
	public void setMessagetype(int messagetype) {
		this.messagetype = messagetype;
	}
	public String getCourseid() {
		return courseid;
	}
	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}
	public String getTargetid() {
		return targetid;
	}
	public void setTargetid(String targetid) {
		this.targetid = targetid;
	}
	
	/**
	 * xztflag starts at 1 rather than 0, so a Message on which setXztflag is never called reports
	 * 1.
	 */
	private int xztflag=1;

	public int getXztflag() {
		return xztflag;
	}
	public void setXztflag(int xztflag) {
		this.xztflag = xztflag;
	}
}
