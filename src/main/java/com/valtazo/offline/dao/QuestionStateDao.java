/*
 * Reads a QuestionBean of question download state by homework id and writes a bean back, both
 * through DBManager. The constants name the questionstate table and its download columns.
 */
package com.valtazo.offline.dao;

import com.valtazo.offline.db.DBManager;
import com.valtazo.offline.entity.bean.QuestionBean;

public class QuestionStateDao {

	public static final String TABLE_NAME = "questionstate";
	public static final String COLUMN_HOMEWORK_ID = "homeworkid";
	public static final String COLUMN_NAME_DOWNSTATE = "qs_downstate";
	public static final String COLUMN_NAME_DOWN = "qs_down";
	public static final String COLUMN_NAME_DOWNTOTLE = "qs_downtotle";
	
	public void updateQuestionState(QuestionBean qb){
		DBManager.getInstance().UpdateQuestionState(qb);
	}
	
	public QuestionBean getQuestionStateByid(String hwid){
		return DBManager.getInstance().getQuestionStateByid(hwid);
	}
}
