/*
 * Records a question for a homework and user through DBManager.replacePigaiQuestion. The constants
 * name the pigais table and its homeworkid, id and userid columns.
 */
package com.valtazo.offline.dao;

import com.valtazo.offline.db.DBManager;

public class PigaiQuestionDao {

	public static final String TABLE_NAME = "pigais";
	public static final String COLUMN_HOMEWORK_ID = "homeworkid";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_USERID = "userid";
	
	public void replacePigai(String hwid,String quesid,String usrid){
		DBManager.getInstance().replacePigaiQuestion(hwid, quesid, usrid);
	}
}
