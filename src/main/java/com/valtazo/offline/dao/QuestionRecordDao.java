/*
 * Saves and reads a student's per-question answer records through the DBManager singleton,
 * addressed by homework id plus homework record id. Besides the list read, it fetches a single
 * record for a homework and question, wrapped as a GetNotpigaiQuestionRecordEvent. It also sets a
 * stored image path by id. The column constants cover answers, several attachment lists, score and
 * status.
 */
package com.valtazo.offline.dao;

import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.event.GetNotpigaiQuestionRecordEvent;
import com.valtazo.offline.db.DBManager;

import java.util.List;

public class QuestionRecordDao {

	public static final String TABLE_NAME = "questionrecord";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_QUESTION_ID = "questionid";
	public static final String COLUMN_HOMEWORK_RECORD_ID = "homeworkrecordid";
	public static final String COLUMN_HOMEWORK_ID = "homeworkid";

	public static final String COLUMN_NAME_SCORE = "score";
	public static final String COLUMN_NAME_ISRIGHT = "isRight";
	public static final String COLUMN_NAME_STATUS = "status";
	public static final String COLUMN_NAME_ANSWER = "answer";
	public static final String COLUMN_NAME_ANSWERATTACHLIST = "answerAttachList";
	public static final String COLUMN_NAME_ANSWERECWATTACHLIST = "answerEcwattachList";
	public static final String COLUMN_NAME_ANSWERIMGATTACHLIST = "answerImgattachList";
	public static final String COLUMN_NAME_HWZHUTI = "hwzhuti";
	public static final String COLUMN_NAME_UPLOADATTACHLIST = "uploadattachList";
	public static final String COLUMN_NAME_NAME = "name";

	/**
	 * Null or empty input skips the DBManager call. The homework and record ids are passed beside
	 * the list rather than read from its items.
	 */
	public void saveList(List<QuestionRecord> qrs,String hwid,String hwrid){
		if(qrs != null && qrs.size()>0){
			DBManager.getInstance().saveUesrQuestionRecord(qrs,hwid,hwrid);
		}
	}
	
	public List<QuestionRecord> getRecordsByid(String hwid,String hwrid){
		return DBManager.getInstance().getUserQuestionRecordStateByid(hwid,hwrid);
	}
	
	public GetNotpigaiQuestionRecordEvent getSingleNotpigaiQuestionRecord(String hwid,String qsid){
		return DBManager.getInstance().getSingleNotpigaiQuestionRecord(hwid,qsid);
	}
	
	/**
	 * Keyed by a single id with no homework id, unlike the other methods in this class.
	 */
	public void updateUploadResource(String id,String imgPath){
		DBManager.getInstance().UpdateUploadResource(id, imgPath);
	}
}
