/*
 * Serializable data object for a school: id, name, suolue, logoimg, fengmianimg, an integer
 * pubstatus, schoollogoimg and schoolurl. Every accessor is a direct field read or write.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;

public class School implements Serializable {
	private String id;
	private String name;
	private String suolue;
	private String logoimg;
	private String fengmianimg;
	/**
	 * pubstatus is a plain int here, while Homework keeps its pubstatus as a Value2Name.
	 */
	private int pubstatus;
	private String schoollogoimg;
	/**
	 * schoolurl is stored as given; unlike MySession.setUrl, it gets no added scheme, trailing
	 * slash or path.
	 */
	private String schoolurl;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSuolue() {
		return suolue;
	}
	public void setSuolue(String suolue) {
		this.suolue = suolue;
	}
	public String getLogoimg() {
		return logoimg;
	}
	public void setLogoimg(String logoimg) {
		this.logoimg = logoimg;
	}
	public String getFengmianimg() {
		return fengmianimg;
	}
	public void setFengmianimg(String fengmianimg) {
		this.fengmianimg = fengmianimg;
	}
	public int getPubstatus() {
		return pubstatus;
	}
	public void setPubstatus(int pubstatus) {
		this.pubstatus = pubstatus;
	}
	public String getSchoollogoimg() {
		return schoollogoimg;
	}
	public void setSchoollogoimg(String schoollogoimg) {
		this.schoollogoimg = schoollogoimg;
	}
	public String getSchoolurl() {
		return schoolurl;
	}
	public void setSchoolurl(String schoolurl) {
		this.schoolurl = schoolurl;
	}
	
}
