/*
 * Loads and saves the questions of a homework through the DBManager singleton, always keyed by
 * homework id. saveQuestionList takes the homework id separately from the Question objects and
 * passes both on, and both readers return lists of Question. The constants name the questions
 * table and its columns, from content and answer to attachments, difficulty and score.
 */
package com.valtazo.offline.dao;

import com.valtazo.bean.entity.Question;
import com.valtazo.offline.db.DBManager;

import java.util.List;

public class QuestionDao {

	public static final String TABLE_NAME = "questions";
	public static final String COLUMN_HOMEWORK_ID = "homeworkid";
	public static final String COLUMN_NAME_ID = "q_id";
	public static final String COLUMN_NAME_CHOICENUM = "question_choicenum";
	public static final String COLUMN_NAME_TYPE = "question_type";
	public static final String COLUMN_NAME_STEP = "question_step";
	public static final String COLUMN_NAME_STEPJIEXI = "question_stepjiexi";
	public static final String COLUMN_NAME_CONTENTIMGIDS = "question_contentimgids";
	public static final String COLUMN_NAME_CONTENT = "question_content";
	public static final String COLUMN_NAME_ANSWER = "question_answer";
	public static final String COLUMN_NAME_ANSWERATTACHLIST = "question_answerattacklist";
	public static final String COLUMN_NAME_DIFF = "question_diff";
	public static final String COLUMN_NAME_KEY = "key";
	public static final String COLUMN_NAME_KEYWORD = "question_keyword";
	public static final String COLUMN_NAME_ATTACH = "question_attach";
	public static final String COLUMN_NAME_ATTACHLIST = "question_attachlist";
	public static final String COLUMN_NAME_SCORE = "question_score";
	
	public List<Question> getQuestionListByid(String hwid){
		return DBManager.getInstance().getQuestionListByid(hwid);
	}

	/**
	 * Differs from getQuestionListByid only by an extra int total, which is passed to DBManager
	 * unchanged and gets no meaning in this class.
	 */
	public List<Question> getQuestionListByWeipi(String hwid,int total){
		return DBManager.getInstance().getQuestionListByWeipi(hwid,total);
	}
	
	/**
	 * Has no null or empty check, unlike the record DAOs, so the list reaches DBManager exactly as
	 * given.
	 */
	public void saveQuestionList(List<Question> questions,String homeworkid){
		DBManager.getInstance().saveQuestionList(questions,homeworkid);
	}
}
