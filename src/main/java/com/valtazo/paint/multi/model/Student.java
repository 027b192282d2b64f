/*
 * Serializable bundle for one student's answer: image URLs, a homework record and a question
 * record, plus two integer-keyed maps.
 */
package com.valtazo.paint.multi.model;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Student implements Serializable{
	public ArrayList<String> imgUrls;
	public HomeworkRecord record;
	public QuestionRecord questionRecord;
	/**
	 * pigaiUrls and pathSizes start as empty HashMaps created by the constructor, so they are
	 * non-null right after construction.
	 */
	public Map<Integer,Resource> pigaiUrls;
	public Map<Integer,Long> pathSizes;
	public Student(ArrayList<String> imgUrls, HomeworkRecord record,QuestionRecord questionRecord) {
		super();
		this.imgUrls = imgUrls;
		this.record = record;
		pigaiUrls = new HashMap<>();
		this.questionRecord = questionRecord;
		pathSizes = new HashMap<>();
	}
	
}
