package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * One entry of a weike item: a link (url), a file (rs) or an exam question (q) with the
 * student's answer.
 */
public class WeikeItemResource implements Serializable {

	private String id;
	private String name;
	private String url;
	private Resource rs;
	private Question q;
	private String answer;
	private int right;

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
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Resource getRs() {
		return rs;
	}
	public void setRs(Resource rs) {
		this.rs = rs;
	}
	public Question getQ() {
		return q;
	}
	public void setQ(Question q) {
		this.q = q;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public int getRight() {
		return right;
	}
	public void setRight(int right) {
		this.right = right;
	}
}
