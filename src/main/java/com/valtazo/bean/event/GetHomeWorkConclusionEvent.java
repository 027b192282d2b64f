/*
 * Carries a HomeworkReport list with the inherited refresh flags; type is not set by the
 * constructor and stays null until assigned.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.HomeworkReport;

import java.util.ArrayList;

public class GetHomeWorkConclusionEvent extends BaseRefreshEvent{
    public ArrayList<HomeworkReport> reportlist;
    public String type;

    public GetHomeWorkConclusionEvent(ArrayList<HomeworkReport> reportlist) {
        this.reportlist = reportlist;
    }
}
