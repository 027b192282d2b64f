/*
 * Pairs two lists of Id2Name entries. Both start null, and the getters return the stored list
 * itself, so edits made through a returned list change this holder.
 */
package com.valtazo.bean.entity;

import java.util.List;

public class StuGradesAndSubjects {
	private List<Id2Name> grades=null;
	private List<Id2Name> subjects=null;
	public List<Id2Name> getGrades() {
		return grades;
	}
	public void setGrades(List<Id2Name> grades) {
		this.grades = grades;
	}
	public List<Id2Name> getSubjects() {
		return subjects;
	}
	public void setSubjects(List<Id2Name> subjects) {
		this.subjects = subjects;
	}
	
	
}
