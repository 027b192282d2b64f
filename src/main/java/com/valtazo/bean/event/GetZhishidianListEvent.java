/*
 * Carries a Zhishidian list in the public field lists, stored as given.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.Zhishidian;

import java.util.List;

public class GetZhishidianListEvent {
	public List<Zhishidian> lists;

	public GetZhishidianListEvent(List<Zhishidian> lists) {
		this.lists = lists;
	}
}
