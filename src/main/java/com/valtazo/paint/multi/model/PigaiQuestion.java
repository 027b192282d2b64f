package com.valtazo.paint.multi.model;

import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;

import java.util.HashMap;
import java.util.Map;

/**
 * Grading data for one question: a record plus resources keyed by integer, both created empty.
 */
public class PigaiQuestion {
	public QuestionRecord record;
	public Map<Integer, Resource> resourceMap;
	
	public PigaiQuestion() {
		record = new QuestionRecord();
		resourceMap = new HashMap<>();
	}
}
