/*
 * Reads and writes homework rows by handing each operation to the DBManager singleton, so the
 * class holds no state and every instance works on the same store. Callers save a whole Homework
 * and later update its date or counters by homework id. They read back either a list of
 * HomeworkEntity or a single HomeworkBean, and deleteHomework removes a homework by id. The public
 * constants name the homework table and its columns, including the hws_ columns for download,
 * upload and pigai state and for sizes.
 */
package com.valtazo.offline.dao;

import com.valtazo.bean.entity.Homework;
import com.valtazo.offline.db.DBManager;
import com.valtazo.offline.entity.bean.HomeworkBean;
import com.valtazo.offline.entity.offline.HomeworkEntity;
import com.valtazo.offline.utils.Util;

import java.util.List;

public class HomeworkDao {

	public static final String TABLE_NAME = "homework";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_NAME = "name";
	public static final String COLUMN_NAME_DES = "des";
	public static final String COLUMN_NAME_STARTDATE = "startdate";
	public static final String COLUMN_NAME_ENDDATE = "enddate";
	public static final String COLUMN_NAME_CREATE = "createdtime";
	public static final String COLUMN_NAME_TOTAL = "total";
	public static final String COLUMN_NAME_TYPE = "type";
	public static final String COLUMN_NAME_COURSEID = "courseid";
	public static final String COLUMN_NAME_SCORERULE = "scorerule";
	public static final String COLUMN_NAME_CLASSES = "classes";
	public static final String COLUMN_NAME_CLOSEFLAG = "closeflag";
	public static final String COLUMN_NAME_CLOSEDATE = "closedate";
	public static final String COLUMN_NAME_MYGROUP = "mygroup";
	public static final String COLUMN_NAME_QUESTIONS = "questions";
	public static final String COLUMN_NAME_DOWNSTATE = "hws_downstate";
	public static final String COLUMN_NAME_UPSTATE = "hws_upstate";
	public static final String COLUMN_NAME_PIGAISTATE = "hws_pigaistate";
	public static final String COLUMN_NAME_DOWNTOTLE = "hws_downtotle";
	public static final String COLUMN_NAME_UPSIZE = "hws_upsize";
	public static final String COLUMN_NAME_DOWNSIZE = "hws_downsize";
	public static final String COLUMN_NAME_UPDATEDATE = "hws_updatedate";
	
	public static final String COLUMN_NAME_JIEZHIFLAG = "jiezhiflag";
	public static final String COLUMN_NAME_AFTERTIMESUBMIT = "aftertimesubmit";
	public static final String COLUMN_NAME_TIJIAO = "tijiao";
	public static final String COLUMN_NAME_PIGAI = "pigai";
	
	public static synchronized void DeleteDownLoadById(String tableid){
	}

	/**
	 * No filtering or ordering happens here; the list comes straight from DBManager.
	 */
	public List<HomeworkEntity> getHomeworkList(){
		return DBManager.getInstance().getHomeworkList();
	}
	
	/**
	 * save homework to db
	 */
	public void saveHomework(Homework homework){
		DBManager.getInstance().saveHomework(homework);
		
	}
	
	/**
	 * Takes the timestamp from Util.getCurrentTime() when the call is made, so callers pass only
	 * the homework id.
	 */
	public void updateHomewordDate(String id){
		DBManager.getInstance().updateHomeworkDate(id, Util.getCurrentTime());
	}
	
	/**
	 * Writes all three counters in one DBManager call, while updateDownTotle below changes only
	 * the download total.
	 */
	public void updateHomework(String hwid,int total,int tijiao,int downtotle){
		DBManager.getInstance().updateHomework(hwid, total, tijiao, downtotle);
	}
	
	public void updateDownTotle(String hwid,int downtotle){
		DBManager.getInstance().updateDownTotle(hwid, downtotle);
	}
	
	public void deleteHomework(String hwid){
		DBManager.getInstance().deleteHomework(hwid);
	}
	
	/**
	 * Returns a HomeworkBean, not the HomeworkEntity that getHomeworkList yields, so the single
	 * and list reads give callers different types.
	 */
	public HomeworkBean getHomeworkBeanById(String hwid){
		return DBManager.getInstance().getHomeworkById(hwid);
	}
}
