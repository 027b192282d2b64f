/*
 * Groups a WeikeChapter with a Weike list; the one-argument constructor starts an empty list,
 * while the two-argument one keeps the passed list, even null.
 */
package com.valtazo.bean.entity;

import java.util.ArrayList;

public class NewUnitModel {
	public WeikeChapter chapter;
	public ArrayList<Weike> weikes;
	public NewUnitModel(WeikeChapter wk,ArrayList<Weike> ws){
		chapter = new WeikeChapter();
		chapter = wk;
		weikes = new ArrayList<Weike>();
		weikes = ws;
	}
	
	public NewUnitModel(WeikeChapter wk) {
		chapter = new WeikeChapter();
		chapter = wk;
		weikes = new ArrayList<Weike>();
	}
}
