/*
 * Carries a Homework list with the inherited refresh flags; type stays null until assigned.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.Homework;

import java.util.List;

public class GetTeacherSingleHomeworkEvent extends BaseRefreshEvent{
	public List<Homework> lists;
	public String type;
	public GetTeacherSingleHomeworkEvent( List<Homework> lists) {
		this.lists = lists;
	}
}
