/*
 * Carries a Zhanping list in hlist, with the inherited refresh flags and no type field.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.Zhanping;

import java.util.List;

public class GetZhanShiHomeworkEvent extends BaseRefreshEvent{

	public List<Zhanping> hlist;

	public GetZhanShiHomeworkEvent(List<Zhanping> lists) {
		this.hlist = lists;
	}

}
