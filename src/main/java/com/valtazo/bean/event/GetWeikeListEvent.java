/*
 * Carries a Weike list together with the chapterId string passed alongside it, both stored as
 * given.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.Weike;

import java.util.ArrayList;

public class GetWeikeListEvent {
	public ArrayList<Weike> weikes;
	public String chapterId;
	
	public GetWeikeListEvent(ArrayList<Weike > weikes,String chapterId ) {
		this.weikes = weikes;
		this.chapterId = chapterId;
	}
}
