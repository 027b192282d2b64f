/*
 * Carries a Message list with the inherited refresh flags; type stays null until assigned.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.Message;

import java.util.List;

public class GetStudentMessageEvent extends BaseRefreshEvent{
	public List<Message> lists;
	public String type;
	public GetStudentMessageEvent( List<Message> lists) {
		this.lists = lists;
	}
}
