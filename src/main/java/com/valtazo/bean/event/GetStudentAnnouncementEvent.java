/*
 * Carries an Announcement list with the inherited refresh flags; type stays null until assigned.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.Announcement;

import java.util.List;

public class GetStudentAnnouncementEvent extends BaseRefreshEvent{
	public List<Announcement> lists;
	public String type;
	public GetStudentAnnouncementEvent( List<Announcement> lists) {
		this.lists = lists;
	}
}
