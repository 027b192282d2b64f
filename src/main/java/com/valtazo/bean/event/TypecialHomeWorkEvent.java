/*
 * Event carrying a list of HomeworkTypical entries through the refresh-event base type.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.HomeworkTypical;

import java.util.ArrayList;

public class TypecialHomeWorkEvent extends BaseRefreshEvent{

	public ArrayList<HomeworkTypical> tlist;
	/**
	 * Left null by the constructor; callers set it directly.
	 */
	public String type;
	
	
	public TypecialHomeWorkEvent(ArrayList<HomeworkTypical> tlist) {
		super();
		this.tlist = tlist;
	}
}
