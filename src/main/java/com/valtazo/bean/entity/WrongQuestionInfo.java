/*
 * Carries counts, a ratio, a Question, a keyword and a raw Map for one set of answers, each stored
 * exactly as set.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;
import java.util.Map;

public class WrongQuestionInfo implements Serializable{
	private int total;
	private int rightnum;
	/**
	 * total, rightnum, wrongnum and wrongratio are independent fields. No code here derives one
	 * from another, so whoever fills them must keep them consistent.
	 */
	private int wrongnum;
	private Question quesiton;
	private String keyword;//知识点关键字(科目名或者知识点名）
	private double wrongratio;
	private Map wrongdetail;
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getRightnum() {
		return rightnum;
	}
	public void setRightnum(int rightnum) {
		this.rightnum = rightnum;
	}
	public int getWrongnum() {
		return wrongnum;
	}
	public void setWrongnum(int wrongnum) {
		this.wrongnum = wrongnum;
	}
	/**
	 * The accessors are named getQuesiton and setQuesiton, so bean tools see the property under
	 * that spelling.
	 */
	public Question getQuesiton() {
		return quesiton;
	}
	public void setQuesiton(Question quesiton) {
		this.quesiton = quesiton;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public double getWrongratio() {
		return wrongratio;
	}
	public void setWrongratio(double wrongratio) {
		this.wrongratio = wrongratio;
	}
	public Map getWrongdetail() {
		return wrongdetail;
	}
	public void setWrongdetail(Map wrongdetail) {
		this.wrongdetail = wrongdetail;
	}
	
}
