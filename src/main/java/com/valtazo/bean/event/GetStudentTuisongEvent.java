/*
 * Carries a TuisongInfo list with the inherited refresh flags; type stays null until assigned.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.TuisongInfo;

import java.util.List;

public class GetStudentTuisongEvent extends BaseRefreshEvent{
	public List<TuisongInfo> lists;
	public String type;
	public GetStudentTuisongEvent( List<TuisongInfo> lists) {
		this.lists = lists;
	}
}
