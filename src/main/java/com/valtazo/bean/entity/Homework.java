/*
 * Holds one homework assignment as a Serializable data object. It carries identifiers and a
 * description, start, end and close times as strings, several Id2Name and Value2Name attributes, a
 * Set of Id2Name classes, integer counters and a Question list. Almost every accessor reads or
 * writes its field directly. getJiezhiflag and getCloseflag work differently: each parses its date
 * string on every call and compares it with the current clock, so their result can change over
 * time without any setter being called.
 */
package com.valtazo.bean.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Homework implements Serializable {
	public Homework() {
		super();
	}
	/**
	 * Assigns every argument as given, with no copying or checks. Passing null for classes
	 * replaces the empty HashSet from the field initializer, so getClasses can then return null.
	 */
	public Homework(String id, String name, Id2Name homeworkhistory,
			Id2Name chapter, String courseid, String startdate, String enddate,
			String closedate, Value2Name aftertimesubmit, Id2Name scorerule,
			Value2Name hwtarget, Set<Id2Name> classes, Value2Name mygroup,
			Value2Name submittype, Value2Name submitrepeat,
			Value2Name answershowtype, Value2Name pubstatus, int jiezhiflag,
			int closeflag, Value2Name type, String des, int isshow,
			int isfenfa, Value2Name fenfatype, String iszhanshi, int total,
			int tijiao, int pigai, List<Question> questions) {
		super();
		this.id = id;
		this.name = name;
		this.homeworkhistory = homeworkhistory;
		this.chapter = chapter;
		this.courseid = courseid;
		this.startdate = startdate;
		this.enddate = enddate;
		this.closedate = closedate;
		this.aftertimesubmit = aftertimesubmit;
		this.scorerule = scorerule;
		this.hwtarget = hwtarget;
		this.classes = classes;
		this.mygroup = mygroup;
		this.submittype = submittype;
		this.submitrepeat = submitrepeat;
		this.answershowtype = answershowtype;
		this.pubstatus = pubstatus;
		this.jiezhiflag = jiezhiflag;
		this.closeflag = closeflag;
		this.type = type;
		this.des = des;
		this.isshow = isshow;
		this.isfenfa = isfenfa;
		this.fenfatype = fenfatype;
		this.iszhanshi = iszhanshi;
		this.total = total;
		this.tijiao = tijiao;
		this.pigai = pigai;
		this.questions = questions;
	}
	private String id;
	private String name;
	private Id2Name homeworkhistory;
	private Id2Name chapter;
	private String courseid;
	private String startdate;
	private String enddate;
	private String closedate;
	private Value2Name aftertimesubmit;
	private Id2Name scorerule;
	private Value2Name hwtarget;
	/**
	 * Starts as an empty HashSet. An object built with the no-argument constructor therefore
	 * returns a non-null set until setClasses or the full constructor replaces it.
	 */
	private Set<Id2Name> classes = new HashSet<Id2Name>();
	private Value2Name mygroup;
	private Value2Name submittype;
	private Value2Name submitrepeat;
	private Value2Name answershowtype;
	private Value2Name pubstatus;
	private int jiezhiflag;
	private int closeflag;
	private Value2Name type;
	private String des;
	private int isshow;
	private int isfenfa;
	private Value2Name fenfatype;
	private String iszhanshi;
	private int total;
	private int tijiao;
	private int pigai;
	private List<Question> questions;
	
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
	public Id2Name getHomeworkhistory() {
		return homeworkhistory;
	}
	public void setHomeworkhistory(Id2Name homeworkhistory) {
		this.homeworkhistory = homeworkhistory;
	}
	public Id2Name getChapter() {
		return chapter;
	}
	public void setChapter(Id2Name chapter) {
		this.chapter = chapter;
	}
	public String getCourseid() {
		return courseid;
	}
	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}
	public String getStartdate() {
		return startdate;
	}
	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}
	public String getEnddate() {
		return enddate;
	}
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
	public String getClosedate() {
		return closedate;
	}
	public void setClosedate(String closedate) {
		this.closedate = closedate;
	}
	public Value2Name getAftertimesubmit() {
		return aftertimesubmit;
	}
	public void setAftertimesubmit(Value2Name aftertimesubmit) {
		this.aftertimesubmit = aftertimesubmit;
	}
	public Id2Name getScorerule() {
		return scorerule;
	}
	public void setScorerule(Id2Name scorerule) {
		this.scorerule = scorerule;
	}
	public Value2Name getHwtarget() {
		return hwtarget;
	}
	public void setHwtarget(Value2Name hwtarget) {
		this.hwtarget = hwtarget;
	}
	public Set<Id2Name> getClasses() {
		return classes;
	}
	public void setClasses(Set<Id2Name> classes) {
		this.classes = classes;
	}
	public Value2Name getMygroup() {
		return mygroup;
	}
	public void setMygroup(Value2Name mygroup) {
		this.mygroup = mygroup;
	}
	public Value2Name getSubmittype() {
		return submittype;
	}
	public void setSubmittype(Value2Name submittype) {
		this.submittype = submittype;
	}
	public Value2Name getSubmitrepeat() {
		return submitrepeat;
	}
	public void setSubmitrepeat(Value2Name submitrepeat) {
		this.submitrepeat = submitrepeat;
	}
	public Value2Name getAnswershowtype() {
		return answershowtype;
	}
	public void setAnswershowtype(Value2Name answershowtype) {
		this.answershowtype = answershowtype;
	}
	public Value2Name getPubstatus() {
		return pubstatus;
	}
	public void setPubstatus(Value2Name pubstatus) {
		this.pubstatus = pubstatus;
	}
	/**
	 * The result comes from enddate, not from the jiezhiflag field. It is positive when enddate is
	 * later than the current time, zero when the two are equal to the millisecond, and negative
	 * when enddate is earlier.
	 */
	public int getJiezhiflag() {
		int t = -1;
		// A null or empty enddate skips parsing and returns -1, which has the same sign as a date
		// that has already passed.
		if (!TextUtils.isEmpty(enddate)) {
			try {
				// The text must follow yyyy-MM-dd HH:mm:ss and is read in the default time zone. A
				// new formatter is built on each call, and because parsing is lenient,
				// out-of-range fields such as month 13 roll over instead of failing.
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				Date enddate2 = dateFormat.parse(enddate);
				Date d = new Date();
				// Date.compareTo gives the sign of enddate relative to the current time, so
				// callers should test the result against zero.
				t = enddate2.compareTo(d);
			} catch (Exception e) {
				// Any failure, such as text that does not match the pattern and throws
				// ParseException, also gives -1. Callers therefore cannot tell bad input from a
				// date that has passed.
				t = -1;
			}
		}
		return t;
	}
	public void setJiezhiflag(int jiezhiflag) {
		this.jiezhiflag = jiezhiflag;
	}
	/**
	 * Works like getJiezhiflag but on closedate: it returns -1 for null, empty or unparsable text,
	 * and otherwise the sign of closedate compared with the current time. The closeflag field is
	 * not read.
	 */
	public int getCloseflag() {
		int t = -1;
		if (!TextUtils.isEmpty(closedate)) {
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				Date closedate2 = dateFormat.parse(closedate);
				Date d = new Date();
				t = closedate2.compareTo(d);
			} catch (Exception e) {
				t = -1;
			}
		}
		return t;
	}
	public void setCloseflag(int closeflag) {
		this.closeflag = closeflag;
	}
	public Value2Name getType() {
		return type;
	}
	public void setType(Value2Name type) {
		this.type = type;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public int getIsshow() {
		return isshow;
	}
	public void setIsshow(int isshow) {
		this.isshow = isshow;
	}
	public int getIsfenfa() {
		return isfenfa;
	}
	public void setIsfenfa(int isfenfa) {
		this.isfenfa = isfenfa;
	}
	public Value2Name getFenfatype() {
		return fenfatype;
	}
	public void setFenfatype(Value2Name fenfatype) {
		this.fenfatype = fenfatype;
	}
	public String getIszhanshi() {
		return iszhanshi;
	}
	public void setIszhanshi(String iszhanshi) {
		this.iszhanshi = iszhanshi;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getTijiao() {
		return tijiao;
	}
	public void setTijiao(int tijiao) {
		this.tijiao = tijiao;
	}
	public int getPigai() {
		return pigai;
	}
	public void setPigai(int pigai) {
		this.pigai = pigai;
	}
	public List<Question> getQuestions() {
		return questions;
	}
	public void setQuestions(List<Question> questions) {
		this.questions = questions;
	}

}
