/*
 * Holds one serializable record that links a Resource to a target, a student id, a count and two
 * date strings. Every field is private, with an unchecked getter and setter.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;

public class TuisongInfo implements Serializable{
	private String id;
	private Resource rs;
	/**
	 * rsname is stored apart from rs, so setting a new Resource does not update it. Callers must
	 * set both when they need them to match.
	 */
	private String rsname;
	private int num;
	private String target;
	/**
	 * Both dates are raw strings. No format is checked, and nothing requires closedate to fall
	 * after tuisongDate.
	 */
	private String tuisongDate;
	private String tuisongStudentid;
	private String closedate;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Resource getRs() {
		return rs;
	}
	public void setRs(Resource rs) {
		this.rs = rs;
	}
	public String getRsname() {
		return rsname;
	}
	public void setRsname(String rsname) {
		this.rsname = rsname;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getTuisongDate() {
		return tuisongDate;
	}
	public void setTuisongDate(String tuisongDate) {
		this.tuisongDate = tuisongDate;
	}
	public String getTuisongStudentid() {
		return tuisongStudentid;
	}
	public void setTuisongStudentid(String tuisongStudentid) {
		this.tuisongStudentid = tuisongStudentid;
	}
	public String getClosedate() {
		return closedate;
	}
	public void setClosedate(String closedate) {
		this.closedate = closedate;
	}
	
}
