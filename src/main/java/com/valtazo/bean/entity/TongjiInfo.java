/*
 * Groups a Scorerule, a raw Map and a list of HomeworkRecord objects into one serializable holder.
 * The map declares no key or value types, so readers must cast its entries. sc and scmap are
 * public while hwrlist is package-private.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TongjiInfo implements Serializable{
	public Scorerule sc;
	public Map scmap;
	public List<HomeworkRecord> getHwrlist() {
		return hwrlist;
	}
	public void setHwrlist(List<HomeworkRecord> hwrlist) {
		this.hwrlist = hwrlist;
	}
	List<HomeworkRecord> hwrlist;
	public Scorerule getSc() {
		return sc;
	}
	public void setSc(Scorerule sc) {
		this.sc = sc;
	}
	public Map getScmap() {
		return scmap;
	}
	public void setScmap(Map scmap) {
		this.scmap = scmap;
	}
	
}
