/*
 * Event-style holder of one boolean flag, inclass, set at construction.
 */
package com.valtazo.online.entity.event;

public class GetStatus {
	public boolean inclass;

	public GetStatus(boolean inclass) {
		this.inclass = inclass;
	}
}
