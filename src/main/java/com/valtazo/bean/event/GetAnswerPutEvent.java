/*
 * Reports a single outcome: success holds whatever flag the constructor was given.
 */
package com.valtazo.bean.event;

public class GetAnswerPutEvent {
	public boolean success;

	public GetAnswerPutEvent(boolean success) {
		this.success = success;
	}
}
