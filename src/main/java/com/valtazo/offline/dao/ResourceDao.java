/*
 * Manages the file resources attached to homework and answer records through the DBManager
 * singleton. saveRecordResourceList skips empty input. deleteResource folds a list of Resource
 * objects into one quoted id string, so DBManager removes them in a single call scoped to a
 * homework. TYPE_DOWN and TYPE_UP are type codes, and the other constants name the resources table
 * and its columns.
 */
package com.valtazo.offline.dao;

import com.valtazo.bean.entity.Resource;
import com.valtazo.offline.db.DBManager;
import com.valtazo.utils.ListUtil;

import java.util.List;

public class ResourceDao {
	
	public static final String TABLE_NAME = "resources";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_QUESTION_ID = "quesitonid";
	public static final String COLUMN_HOMEWORK_ID = "homeworkid";
	public static final String COLUMN_HOMEWORKRECORD_ID = "questionrecordid";
	public static final String COLUMN_NAME_TYPE = "re_type";
	public static final String COLUMN_NAME_PATH = "re_path";
	public static final String COLUMN_NAME_STATE = "re_state";
	public static final String COLUMN_NAME_SIZE = "re_size";
	public static final String COLUMN_NAME_PARENT = "re_parent";
	public static final String COLUMN_NAME_SUFFIX = "re_suffix";
	public static final String COLUMN_NAME_SHOWNAME = "re_showname";
	public static final String COLUMN_NAME_NAME = "re_name";
	public static final String COLUMN_NAME_IMGPATH = "re_imgpath";
	public static final int TYPE_DOWN = 1;
	public static final int TYPE_UP = 2;
	
	public static synchronized void DeleteDownLoadById(String id){
	}
	
	public List<Resource> getResourcesByRecordId(String id){
		return DBManager.getInstance().getResourcesByid(id);
	}
	
	/**
	 * Only lists that ListUtil.isNotEmpty accepts reach DBManager; any other list makes the method
	 * return without saving.
	 */
	public void saveRecordResourceList(List<Resource> list,String homeworkId,String homeworkRecordId){
		// The question id argument is always null on this path.
		if(ListUtil.isNotEmpty(list))
			DBManager.getInstance().saveResourceList(list,homeworkId,null,homeworkRecordId);
	}
	
	public void updateResourceState(Resource resource,String homeworkId){
		DBManager.getInstance().UpdateResourceState(resource,homeworkId);
	}
	
	/**
	 * Example: two resources with ids 7 and o'k give the string '7','o''k'. An empty list passes
	 * an empty string, and the homework id is passed along unchanged.
	 */
	public void deleteResource(List<Resource> resources,String homeworkId){
		// builds a quoted, comma separated id list; single quotes are escaped for SQL
		StringBuilder sb = new StringBuilder();
		for (int i=0;i<resources.size();i++) {
			sb.append("'"+String.valueOf(resources.get(i).getId()).replace("'", "''")
					   +"'");
			// Adds a comma only between items and never after the last one, so a single resource
			// yields just '7'.
			if(i<resources.size()-1){
				sb.append(",");
			}
		}
		 DBManager.getInstance().deleteResource(sb.toString(),homeworkId);
	}
}
