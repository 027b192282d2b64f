/*
 * Carries a list of Acatitle items in acalist, stored by reference exactly as the constructor
 * receives it.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.Acatitle;

import java.util.ArrayList;

public class GetAcatitleListEvent {
	public ArrayList<Acatitle> acalist;

	public GetAcatitleListEvent(ArrayList<Acatitle> acalist) {
		this.acalist = acalist;
	}
}
