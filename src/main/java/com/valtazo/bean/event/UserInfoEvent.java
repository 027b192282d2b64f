/*
 * Serializable holder for user data, built around either a Student or a Teacher.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.Acatitle;
import com.valtazo.bean.entity.CourseAddPrepare;
import com.valtazo.bean.entity.Student;
import com.valtazo.bean.entity.Teacher;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfoEvent implements Serializable{

	private Student student;
	/**
	 * No constructor or setter in this class assigns prepare or acatitlelist, so on instances
	 * built here their getters return null.
	 */
	private CourseAddPrepare prepare;
	private Teacher teacher;	
	private ArrayList<Acatitle> acatitlelist;


	/**
	 * Each one-argument constructor fills only its own field; the other of student and teacher
	 * stays null.
	 */
	public UserInfoEvent(Student student) {
		super();
		this.student = student;
	}   

	public UserInfoEvent(Teacher teacher) {
		super();
		this.teacher = teacher;
	}

	public UserInfoEvent(){}

	public Student getStudent() {
		return student;
	}

	public CourseAddPrepare getPrepare() {
		return prepare;
	}

	public Teacher getTeacher() {
		return teacher;
	}

	public ArrayList<Acatitle> getAcatitlelist() {
		return acatitlelist;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public void setTeacher(Teacher teacher) {
		this.teacher = teacher;
	}
}
