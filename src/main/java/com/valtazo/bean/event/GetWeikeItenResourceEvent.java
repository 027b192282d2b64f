/*
 * Pairs one WeikeItemResource with an int position; the constructor always overwrites the initial
 * -1 with its argument.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.WeikeItemResource;

public class GetWeikeItenResourceEvent {
	public WeikeItemResource wirs;
	public int position = -1;

	public GetWeikeItenResourceEvent(WeikeItemResource wirs,int position) {
		this.wirs = wirs;
		this.position = position;
	}
}
