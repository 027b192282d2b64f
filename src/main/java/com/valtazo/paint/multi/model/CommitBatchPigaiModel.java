/*
 * Pairs one homework record with per-question data keyed by string, set through the constructor
 * and read through public fields.
 */
package com.valtazo.paint.multi.model;

import com.valtazo.bean.entity.HomeworkRecord;

import java.util.Map;

public class CommitBatchPigaiModel {
	public HomeworkRecord hwr;
	public Map<String, PigaiQuestion> qrMap;
	
	public CommitBatchPigaiModel(HomeworkRecord hwr, Map<String, PigaiQuestion> qrMap) {
		super();
		this.hwr = hwr;
		this.qrMap = qrMap;
	}

}
