/*
 * Updates a homework's download, download-total, tijiao, pigai and upload state. Each method
 * passes the whole HomeworkBean to its own DBManager update, and the class holds no state and
 * declares no table constants.
 */
package com.valtazo.offline.dao;

import com.valtazo.offline.db.DBManager;
import com.valtazo.offline.entity.bean.HomeworkBean;

public class HomeworkStateDao {
	
	public void updateDownState(HomeworkBean hwb){
		DBManager.getInstance().UpdateHomeworkDownState(hwb);
	}
	
	public void updateDownTotle(HomeworkBean hwb){
		DBManager.getInstance().UpdateHomeworkDownTotle(hwb);
	}
	
	public void updateTijiao(HomeworkBean hwb){
		DBManager.getInstance().UpdateHomeworkDownTijiao(hwb);
	}
	
	public void updatePigaiState(HomeworkBean hwb){
		DBManager.getInstance().UpdateHomeworkPigaiState(hwb);
	}
	
	public void updateUpState(HomeworkBean hwb){
		DBManager.getInstance().UpdateHomeworkUpState(hwb);
	}
}
