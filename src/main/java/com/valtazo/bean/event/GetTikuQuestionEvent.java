/*
 * Carries a Question list with the inherited refresh flags; the Id2Name keypoints list is not set
 * by the constructor and stays null until setKeypoints is called.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.Question;

import java.util.List;

public class GetTikuQuestionEvent extends BaseRefreshEvent{
	public List<Question> lists;
	private List<Id2Name> keypoints;
	public GetTikuQuestionEvent( List<Question> lists) {
		this.lists = lists;
	}

	public List<Id2Name> getKeypoints() {
		return keypoints;
	}

	public void setKeypoints(List<Id2Name> keypoints) {
		this.keypoints = keypoints;
	}
}
