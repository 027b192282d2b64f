package com.valtazo.bean.event;

import com.valtazo.bean.entity.TuisongVisitDetail;

import java.util.List;

public class GetPushDetailEvent extends BaseRefreshEvent{
	public List<TuisongVisitDetail> lists;
	/**
	 * The constructor leaves type null; refresh direction comes from the inherited flags.
	 */
	public String type;
	public GetPushDetailEvent( List<TuisongVisitDetail> lists) {
		this.lists = lists;
	}
}
