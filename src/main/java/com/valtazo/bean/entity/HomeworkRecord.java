/*
 * Carries one homework submission record as a Serializable data object. It holds user and homework
 * identifiers, course and class ids, a submitnum count, a Value2Name type and status, a comment, a
 * score, a tijiaoDate string, user name fields and a photo. Every accessor reads or writes its
 * field with no checks or conversion.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;

public class HomeworkRecord implements Serializable {
	/**
	 * photo is not a parameter of the full constructor, so it stays null unless setPhoto is
	 * called.
	 */
	private String photo;

	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	private String id;
	/**
	 * userid and usrId are independent fields. The full constructor sets both, and nothing here
	 * keeps them equal.
	 */
	private String userid;
	private String name;
	private String homeworkid;
	private String courseid;
	private String classid;
	private int submitnum;
	private Value2Name type;
	private Value2Name status;
	private String comment;
	/**
	 * score is held as a String, so any numeric use must parse it and handle null or non-numeric
	 * text.
	 */
	private String score;
	private String tijiaoDate;
	private String hwzhuti;
	private String username;
	private String usrId;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHomeworkid() {
		return homeworkid;
	}
	public void setHomeworkid(String homeworkid) {
		this.homeworkid = homeworkid;
	}
	public String getCourseid() {
		return courseid;
	}
	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}

	public String getTijiaoDate() {
		return tijiaoDate;
	}
	public void setTijiaoDate(String tijiaoDate) {
		this.tijiaoDate = tijiaoDate;
	}
	public Value2Name getType() {
		return type;
	}
	public void setType(Value2Name type) {
		this.type = type;
	}
	public Value2Name getStatus() {
		return status;
	}
	public void setStatus(Value2Name status) {
		this.status = status;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public int getSubmitnum() {
		return submitnum;
	}
	public void setSubmitnum(int submitnum) {
		this.submitnum = submitnum;
	}
	public String getClassid() {
		return classid;
	}
	public void setClassid(String classid) {
		this.classid = classid;
	}
	public String getHwzhuti() {
		return hwzhuti;
	}
	public void setHwzhuti(String hwzhuti) {
		this.hwzhuti = hwzhuti;
	}
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUsrId() {
		return usrId;
	}
	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}
	public HomeworkRecord() {
		super();
	}
	/**
	 * Assigns each argument straight to its field; photo is left null.
	 */
	public HomeworkRecord(String id, String userid, String name,
			String homeworkid, String courseid, String classid, int submitnum,
			Value2Name type, Value2Name status, String comment, String score,
			String tijiaoDate, String hwzhuti, String username, String usrId) {
		super();
		this.id = id;
		this.userid = userid;
		this.name = name;
		this.homeworkid = homeworkid;
		this.courseid = courseid;
		this.classid = classid;
		this.submitnum = submitnum;
		this.type = type;
		this.status = status;
		this.comment = comment;
		this.score = score;
		this.tijiaoDate = tijiaoDate;
		this.hwzhuti = hwzhuti;
		this.username = username;
		this.usrId = usrId;
	}
	
	
}
