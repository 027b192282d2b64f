/*
 * Stores and looks up per-student homework records through the DBManager singleton, keyed by
 * homework id and, for a single record, by the record id as well. Each method forwards one call,
 * except creatRecords, which first checks its input.
 */
package com.valtazo.offline.dao;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.offline.db.DBManager;

import java.util.List;

public class HomeworkRecordDao {

	public static final String TABLE_NAME = "homeworkrecord";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_HOMEWORKID = "homeworkid";
	public static final String COLUMN_NAME_SCORE = "score";
	public static final String COLUMN_NAME_COMMENT = "comment";
	public static final String COLUMN_NAME_STATUS = "status";
	public static final String COLUMN_NAME_USERID = "userid";
	public static final String COLUMN_NAME_CLASSID = "classid";
	public static final String COLUMN_NAME_USERNAME = "username";
	public static final String COLUMN_NAME_USRID = "usrId";
	public static final String COLUMN_NAME_COURSEID = "courseid";
	public static final String COLUMN_NAME_TYPE = "type";
	public static final String COLUMN_NAME_TIJIAODATE = "tijiaoDate";

	public List<HomeworkRecord> getRecordsById(String hwid){
		return DBManager.getInstance().getHomeworkRecordListById(hwid);
	}

	/**
	 * A null or empty list returns without reaching DBManager, so callers need not check before
	 * calling.
	 */
	public void creatRecords(List<HomeworkRecord> records){
		if(records!=null && records.size()>0)
			DBManager.getInstance().saveHomeworkRecordList(records);
	}
	
	public void updateRecord(HomeworkRecord record){
		DBManager.getInstance().UpdateHomeworkRecord(record);
	}
	
	/**
	 * Takes only a homework id and a status, with no record id, unlike updateRecord, which passes
	 * a whole record.
	 */
	public void updateStatus(String hwid,int status){
		DBManager.getInstance().UpdateHomeworkRecordStatus(hwid, status);
	}

	/**
	 * Needs both the homework id and the record id, whereas getRecordsById uses the homework id
	 * alone.
	 */
	public HomeworkRecord getHomeworkRecordById(String hwid ,String hwrid){
		return DBManager.getInstance().getHomeworkRecordById(hwid, hwrid);
	}
}
