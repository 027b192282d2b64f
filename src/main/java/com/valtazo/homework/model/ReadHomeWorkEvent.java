/*
 * Carries a list of homework records; the constructor keeps the given list itself, so later
 * changes to it show through getHwrecord.
 */
package com.valtazo.homework.model;

import com.valtazo.bean.entity.HomeworkRecord;

import java.util.ArrayList;

public class ReadHomeWorkEvent {
	public ArrayList<HomeworkRecord> hwrecord;
	public ArrayList<HomeworkRecord> getHwrecord() {
		return hwrecord;
	}

	public ReadHomeWorkEvent(ArrayList<HomeworkRecord> hwrecord) {
		this.hwrecord = hwrecord;
	}
}
