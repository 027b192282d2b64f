/*
 * Pairs an Id2Name list with an int position, both stored as given in public fields.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.Id2Name;

import java.util.ArrayList;

public class GetSpinnerEvent {
	public int position;
	public ArrayList<Id2Name> list;

	public GetSpinnerEvent(int position, ArrayList<Id2Name> list) {
		this.position = position;
		this.list = list;
	}
}
