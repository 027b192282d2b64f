/*
 * Event-style holder of a single integer type set at construction.
 */
package com.valtazo.online.entity.event;

public class InteractEvent {
	public int type;

	public InteractEvent(int type) {
		this.type = type;
	}
}
