/*
 * Holds a list of HomeworkReport entries in hreport; the list is stored as passed, so later
 * changes by the sender show through.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.HomeworkReport;

import java.util.ArrayList;

public class ConclusionEvent {
	public ArrayList<HomeworkReport> hreport;

	public ConclusionEvent(ArrayList<HomeworkReport> hreport) {
		this.hreport = hreport;
	}
}
