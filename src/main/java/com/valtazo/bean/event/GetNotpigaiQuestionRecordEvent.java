/*
 * Serializable holder for a QuestionRecord list together with the qsid string given alongside it;
 * both are public and stored as passed.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.QuestionRecord;

import java.io.Serializable;
import java.util.List;

public class GetNotpigaiQuestionRecordEvent implements Serializable {

	public List<QuestionRecord> list;
	public String qsid;
	public GetNotpigaiQuestionRecordEvent(List<QuestionRecord> list,String qsid) {
		this.list = list;
		this.qsid=qsid;
	}
}
