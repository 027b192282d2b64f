/*
 * Carries a WrongQuestionInfo list in mQuestionInfo, stored without copying it.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.WrongQuestionInfo;

import java.util.ArrayList;

public class GetWrongQuestionInfoEvent {
	public ArrayList<WrongQuestionInfo> mQuestionInfo;

	public GetWrongQuestionInfoEvent(ArrayList<WrongQuestionInfo>info) {
		mQuestionInfo=info;
	}
}
