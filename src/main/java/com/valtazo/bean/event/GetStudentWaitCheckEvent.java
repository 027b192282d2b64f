/*
 * Carries a Student list with the inherited refresh flags plus an optional total count.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.Student;

import java.util.List;

public class GetStudentWaitCheckEvent extends BaseRefreshEvent{
	public List<Student> lists;
	public String type;
	/**
	 * -1 means no total has been set; setting -1 again returns to that state.
	 */
	private int allStudentsSize = -1;

	/**
	 * The ternary binds looser than +, so: unset with a list of 3 gives 3; a total set to 20 gives
	 * 20; unset with a null list gives 0.
	 */
	public int getAllStudentsSize() {
		return allStudentsSize == -1 && lists != null ? lists.size() : 0
				+ (allStudentsSize != -1 ? allStudentsSize : 0);
	}

	public void setAllStudentsSize(int allStudentsSize) {
		this.allStudentsSize = allStudentsSize;
	}

	public GetStudentWaitCheckEvent(List<Student> lists) {
		this.lists = lists;
	}
}
