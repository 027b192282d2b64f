/*
 * Carries an Id2Name list in the public field list, stored as given.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.Id2Name;

import java.util.ArrayList;

public class GetXueduanEvent {
	public ArrayList<Id2Name> list;

	public GetXueduanEvent(ArrayList<Id2Name> list) {
		this.list = list;
	}
}
