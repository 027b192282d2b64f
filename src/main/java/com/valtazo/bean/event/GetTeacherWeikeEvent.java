/*
 * Carries a WeikeItem list in lists, with no refresh flags or type field.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.WeikeItem;

import java.util.ArrayList;

public class GetTeacherWeikeEvent {
	public ArrayList<WeikeItem> lists;

	public GetTeacherWeikeEvent( ArrayList<WeikeItem> lists) {
		this.lists = lists;
	}
}
