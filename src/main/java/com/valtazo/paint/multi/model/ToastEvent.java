/*
 * Event object carrying one message string in a public field set by its constructor.
 */
package com.valtazo.paint.multi.model;

public class ToastEvent {
	public String message;
	public ToastEvent(String message) {
		super();
		this.message = message;
	}
}
