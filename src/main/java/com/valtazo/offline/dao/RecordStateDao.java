/*
 * Tracks the transfer and pigai state of homework records through the DBManager singleton. Callers
 * create a RecordBean with creatRecordState and later update it one group of fields at a time,
 * each update passing the whole bean to its own DBManager call. updateTypeState takes a record id
 * and a tijiao date string instead of a bean. The read methods return one bean by id, or a
 * String-to-String map of tijiao dates for a homework.
 */
package com.valtazo.offline.dao;

import com.valtazo.offline.db.DBManager;
import com.valtazo.offline.entity.bean.RecordBean;

import java.util.Map;

public class RecordStateDao {

	public static final String TABLE_NAME = "recordstate";
	public static final String COLUMN_HOMEWORK_ID = "homeworkid";
	public static final String COLUMN_NAME_ID = "hwrs_id";
	public static final String COLUMN_NAME_USER_ID = "hwrs_userid";
	public static final String COLUMN_NAME_SIZE = "hwrs_size";
	public static final String COLUMN_NAME_UPSTATE = "hwrs_upstate";
	public static final String COLUMN_NAME_DOWNSTATE = "hwrs_downstate";
	public static final String COLUMN_NAME_PIGAISTATE = "hwrs_pigaistate";
	public static final String COLUMN_NAME_UP = "hwrs_up";
	public static final String COLUMN_NAME_UP_SIZE = "hwrs_up_size";
	public static final String COLUMN_NAME_DOWN = "hwrs_down";
	public static final String COLUMN_NAME_TIJIAODATE = "hwrs_tijiaoDate";

	public void creatRecordState(RecordBean recordState){
		DBManager.getInstance().saveRecordState(recordState);
	}
	
	public void updateDownState(RecordBean recordState){
		DBManager.getInstance().UpdateRecordDownState(recordState);
	}
	
	public void updatePigaiState(RecordBean recordState){
		DBManager.getInstance().UpdateRecordPigaiState(recordState);
	}
	
	public void updateUpState(RecordBean recordState){
		DBManager.getInstance().UpdateRecordUpState(recordState);
	}
	
	/**
	 * Passes the whole bean, and which of its fields get written is decided by
	 * DBManager.UpdateRecordPigaiUrl.
	 */
	public void updateUpUrls(RecordBean recordState){
		DBManager.getInstance().UpdateRecordPigaiUrl(recordState);
	}
	
	/**
	 * Passes the date as a String, exactly as given, with no parsing or formatting here.
	 */
	public void updateTypeState(String recordId,String tijiaoDate){
		DBManager.getInstance().UpdateRecordTypeState(recordId,tijiaoDate);
	}
	
	public Map<String,String> getRecordStateTijiaoDateByid(String hwid){
		return DBManager.getInstance().getRecordStateTijiaoDateByid(hwid);
	}
	
	public RecordBean findRecordStateById(String id){
		return DBManager.getInstance().findRecordStateById(id);
	}
}
