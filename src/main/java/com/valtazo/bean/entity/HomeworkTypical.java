/*
 * Holds one typical-error entry: its type, comment, the Question it refers to and a single
 * explanation resource, each with a getter and setter.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * A typical-error question (典型). Filled by Util.getList.
 */
public class HomeworkTypical implements Serializable {

	private String id;
	private Value2Name type;
	private String comment;
	/**
	 * Embeds the whole Question, so serializing this entry carries the question along.
	 */
	private Question question;
	/**
	 * The explanation, the first of the reply's cecwattachlist entries.
	 */
	private Resource jiexi;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Value2Name getType() {
		return type;
	}
	public void setType(Value2Name type) {
		this.type = type;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public Question getQuestion() {
		return question;
	}
	public void setQuestion(Question question) {
		this.question = question;
	}
	public Resource getJiexi() {
		return jiexi;
	}
	public void setJiexi(Resource jiexi) {
		this.jiexi = jiexi;
	}
}
