/*
 * Stores and loads a homework's Scorerule through the DBManager singleton, keyed by homework id.
 * The constants name the rules table with its homeworkid and content columns.
 */
package com.valtazo.offline.dao;

import com.valtazo.bean.entity.Scorerule;
import com.valtazo.offline.db.DBManager;

public class RuleDao {

	public static final String TABLE_NAME = "rules";
	public static final String COLUMN_NAME_ID = "homeworkid";
	public static final String COLUMN_NAME_CONTENT = "content";
	
	public Scorerule getRule(String hwid){
		return DBManager.getInstance().getRule(hwid);
	}
	
	public void saveRule(Scorerule rule,String hwid){
		DBManager.getInstance().saveRule(rule, hwid);
	}
}
