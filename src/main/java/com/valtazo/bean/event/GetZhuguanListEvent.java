/*
 * Carries a Question list in the public field list, stored as given.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.Question;

import java.util.List;

public class GetZhuguanListEvent {
	public List<Question> list;

	public GetZhuguanListEvent(List<Question> list) {
		this.list = list;
	}
}
