/*
 * Holds a teacher's profile as a mutable bean: plain strings for contact and free-text fields,
 * Id2Name references for linked records such as school, subject group and academic title, and a
 * Value2Name code for gender. Every field starts null and is set one by one through setters;
 * nothing is validated or derived here.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A teacher's profile. Filled by Util.getObject.
 */
public class Teacher implements Serializable {

	private String id;
	private String name;
	/**
	 * Gender is held as an int code with its display name rather than as a plain string.
	 */
	private Value2Name gender;
	private Id2Name school;
	private Id2Name subjectgroup;
	/**
	 * Enrolment time is kept as the text received; it is not parsed into a date here.
	 */
	private String enrolltime;
	private String email;
	private String tel;
	private Id2Name acatitle;
	private String fengge;
	private String info;
	private String qqnum;
	/**
	 * The photo is kept as a string value, in whatever form it is set.
	 */
	private String photo;
	/**
	 * Login name, from the reply's user.usrId.
	 */
	private String usrid;
	/**
	 * Subjects taught, from the reply's subjectlist.
	 */
	private List<Id2Name> subject;
	/**
	 * Audit result text of a teacher waiting for approval.
	 */
	private String guanmostatus;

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
	public Value2Name getGender() {
		return gender;
	}
	public void setGender(Value2Name gender) {
		this.gender = gender;
	}
	public Id2Name getSchool() {
		return school;
	}
	public void setSchool(Id2Name school) {
		this.school = school;
	}
	public Id2Name getSubjectgroup() {
		return subjectgroup;
	}
	public void setSubjectgroup(Id2Name subjectgroup) {
		this.subjectgroup = subjectgroup;
	}
	public String getEnrolltime() {
		return enrolltime;
	}
	public void setEnrolltime(String enrolltime) {
		this.enrolltime = enrolltime;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public Id2Name getAcatitle() {
		return acatitle;
	}
	public void setAcatitle(Id2Name acatitle) {
		this.acatitle = acatitle;
	}
	public String getFengge() {
		return fengge;
	}
	public void setFengge(String fengge) {
		this.fengge = fengge;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getQqnum() {
		return qqnum;
	}
	public void setQqnum(String qqnum) {
		this.qqnum = qqnum;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getUsrid() {
		return usrid;
	}
	public void setUsrid(String usrid) {
		this.usrid = usrid;
	}
	/**
	 * Returns the stored list itself, so changes made through it show in this teacher; null until
	 * setSubject is called.
	 */
	public List<Id2Name> getSubject() {
		return subject;
	}
	/**
	 * Keeps the caller's list reference without copying it.
	 */
	public void setSubject(List<Id2Name> subject) {
		this.subject = subject;
	}
	public String getGuanmostatus() {
		return guanmostatus;
	}
	public void setGuanmostatus(String guanmostatus) {
		this.guanmostatus = guanmostatus;
	}
}
