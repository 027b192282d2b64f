/*
 * Carries a Student list with the inherited refresh flags plus an optional total count, where -1
 * means none was set.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.Student;

import java.util.ArrayList;

public class ManageStudentEvent extends BaseRefreshEvent{
    public ArrayList<Student> stulist;
    public String type;
    private int allStudentsSize = -1;

    /**
     * An explicit total wins over the list size: a list of 4 with no total gives 4, a total of 30
     * gives 30, and no total with a null list gives 0.
     */
    public int getAllStudentsSize() {
        int size = 0;
        if (allStudentsSize == -1 && stulist != null)
            size = stulist.size();
        if (allStudentsSize != -1)
            size = allStudentsSize;
        return size;
    }

    public void setAllStudentsSize(int allStudentsSize) {
        this.allStudentsSize = allStudentsSize;
    }

    public ManageStudentEvent(ArrayList<Student> stulist) {
        this.stulist = stulist;
    }
}
