/*
 * Gives callers per-homework timing records through instance methods that each forward one call to
 * the shared DBManager singleton and add no logic of their own. The constants name the attributes
 * table, its homework id column and its three time columns.
 */
package com.valtazo.offline.dao;

import com.valtazo.offline.db.DBManager;

import java.util.Map;

public class AttributesDao {

	public static final String TABLE_NAME = "attributes";
	public static final String COLUMN_NAME_TIME_QS = "attr_time_qs";
	public static final String COLUMN_NAME_TIME_UP = "attr_time_up";
	public static final String COLUMN_NAME_TIME_DOWN = "attr_time_down";
	public static final String COLUMN_HOMEWORK_ID = "homeworkid";
	
	public void replaceTime(String hwid){
		DBManager.getInstance().replaceAttribute(hwid);
	}
	
	public String getTimeByid(String hwid){
		return DBManager.getInstance().getUpLoadTime(hwid);
	}
	
	public Map getTimes(){
		return DBManager.getInstance().getTime();
	}
	
	public void updateTime(String hwid,int type){
		DBManager.getInstance().UpdateTime(hwid,type);
	}
}
