/*
 * Bundles a Question list with two id strings, gradid and subjectid, passed alongside it; all
 * three are stored as given.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.Question;

import java.util.ArrayList;

public class GetCourseQuestionEvent {
	public ArrayList<Question> mQuestion;
	public String gradid;
	public String subjectid;
	public GetCourseQuestionEvent(ArrayList<Question> list,String gradid,String subjectid) {
		mQuestion = list;
		this.gradid=gradid;
		this.subjectid=subjectid;
	}
}
