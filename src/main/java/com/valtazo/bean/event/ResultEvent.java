/*
 * Reports one yes/no outcome in the public field isSuccess.
 */
package com.valtazo.bean.event;

public class ResultEvent {
	public boolean isSuccess;

	public ResultEvent(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
}
