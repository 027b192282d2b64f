/*
 * Holds one student record: plain strings for contact and date values, Value2Name fields for
 * gender, status and former, and Id2Name fields for school, grade and myclass. Setters store
 * values unchecked. Only the grade and myclass getters differ: when the field is null they
 * substitute a placeholder, so callers can read a name without a null check.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;

public class Student implements Serializable{
	private String id;
	private String name;
	private Value2Name gender;
	private Id2Name school;
	private Id2Name grade;
	private Id2Name myclass;
	private String enrolltime;
	private Value2Name status;
	private String tel;
	private String email;
	private String birthday;
	private String parentname;
	private String parenttel;
	private String photo;
	private Value2Name former;
	private String usrId;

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
	public Id2Name getGrade() {
		// A fresh Id2Name with an empty id and the name N/A is built on every call and never
		// stored. Changing it leaves the student still without a grade, and two calls give two
		// distinct objects.
		if(this.grade==null){
			return new Id2Name("","N/A");
		}
		return grade;
	}
	public void setGrade(Id2Name grade) {
		this.grade = grade;
	}
	public Id2Name getMyclass() {
		// Follows the same placeholder rule as getGrade: a null myclass yields a new empty-id N/A
		// entry each time, and setMyclass(null) brings that behaviour back.
		if(this.myclass==null){
			return new Id2Name("","N/A");
		}
		return myclass;
	}
	public void setMyclass(Id2Name myclass) {
		this.myclass = myclass;
	}
	public String getEnrolltime() {
		return enrolltime;
	}
	public void setEnrolltime(String enrolltime) {
		this.enrolltime = enrolltime;
	}
	public Value2Name getStatus() {
		return status;
	}
	public void setStatus(Value2Name status) {
		this.status = status;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	
	public String getParentname() {
		return parentname;
	}
	public void setParentname(String parentname) {
		this.parentname = parentname;
	}
	public String getParenttel() {
		return parenttel;
	}
	public void setParenttel(String parenttel) {
		this.parenttel = parenttel;
	}
	
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public Value2Name getFormer() {
		return former;
	}
	public void setFormer(Value2Name former) {
		this.former = former;
	}
	public String getUsrId() {
		return usrId;
	}
	public void setUsrId(String usrid) {
		this.usrId=usrid;
	}
	
	
}
