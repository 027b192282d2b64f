/*
 * Plain mutable holder for two unread counts and a success flag, with no logic beyond getters and
 * setters.
 */
package com.valtazo.bean.event;

/**
 * 未读的作业和教案
 *
 */
public class UnreadEvent {

	private int unreadHomework;
	private int unreadWeike;
	/**
	 * Stays false, and both counts stay zero, until the matching setter is called.
	 */
	private boolean isSuccess;
	
	
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public int getUnreadHomework() {
		return unreadHomework;
	}
	public void setUnreadHomework(int unreadHomework) {
		this.unreadHomework = unreadHomework;
	}
	public int getUnreadWeike() {
		return unreadWeike;
	}
	public void setUnreadWeike(int unreadWeike) {
		this.unreadWeike = unreadWeike;
	}
	
	
}
