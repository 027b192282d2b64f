/*
 * Holds a map from string keys to DrawModel values in a public field. The nested class groups
 * image URLs with a homework record.
 */
package com.valtazo.paint.multi.model;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.paint.multi.DrawModel;

import java.util.ArrayList;
import java.util.Map;

public class HomeworkWriteModel {
	public Map<String,DrawModel> hwm;
	
	class StuWriteModel{
		ArrayList<String> imgUrls;
		HomeworkRecord record;
	}
}
