/*
 * Carries the WeikeChapter list passed to the constructor in the public field lists, without
 * copying it.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.WeikeChapter;

import java.util.ArrayList;

public class GetChapterListEvent {
	public ArrayList<WeikeChapter> lists;
	
	public GetChapterListEvent(ArrayList<WeikeChapter> lists) {
		this.lists = lists;
	}
}
