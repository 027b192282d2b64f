/*
 * Carries a Keypoint list, stored without copying in the public field lists.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.Keypoint;

import java.util.List;

public class GetKeypointListEvent {
	public List<Keypoint> lists;

	public GetKeypointListEvent(List<Keypoint> lists) {
		this.lists = lists;
	}
}
