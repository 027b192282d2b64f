/*
 * Event object whose public fields are all set by its single constructor. It carries a question
 * record, a homework record, an image URL, a resource and three integer values.
 */
package com.valtazo.paint.multi.model;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;

public class PigaiHomeworkEvent {
	public HomeworkRecord hwRecord;
	public Resource resource;
	/**
	 * position, totle and preQuestion are stored exactly as given, and no range or ordering
	 * between them is checked.
	 */
	public int position,totle,preQuestion;
	public String imgurl;
	public QuestionRecord questionRecord;
	public PigaiHomeworkEvent(QuestionRecord questionRecord,HomeworkRecord hwRecord,
			String imgurl, Resource resource, int position,int totle,int preQuestion) {
		super();
		this.questionRecord = questionRecord;
		this.hwRecord = hwRecord;
		this.imgurl = imgurl;
		this.resource = resource;
		this.position = position;
		this.totle  =totle;
		this.preQuestion = preQuestion;
	}
}
