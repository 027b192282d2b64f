/*
 * Holds one student's answer to a question together with the embedded Question, its grading and
 * three attachment lists. It also has a public int tihao that the screens write directly, with no
 * accessor. Every private field has a getter and setter of its own type.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One student's answer to one question, with the grading (isRight, status, score) and the
 * answer attachments.
 */
public class QuestionRecord implements Serializable {

	private String id;
	private String name;
	private String userid;
	/**
	 * The embedded Question is serialized with the record, since Question is Serializable.
	 */
	private Question question;
	private String answer;
	private String hwzhuti;
	/**
	 * isRight is an int, not a boolean, and the class fixes no meaning for its values.
	 */
	private int isRight;
	private int status;
	private int score;
	/**
	 * These fields use capitalised List names, so the accessors are getAnswerAttachList and the
	 * like, not the lowercase getAttachlist style of the other beans.
	 */
	private List<Resource> answerAttachList;
	private List<Resource> answerImgattachList;
	private List<Resource> answerEcwattachList;
	/**
	 * Question number shown in front of the question, set by the screens.
	 */
	public int tihao;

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
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public Question getQuestion() {
		return question;
	}
	public void setQuestion(Question question) {
		this.question = question;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getHwzhuti() {
		return hwzhuti;
	}
	public void setHwzhuti(String hwzhuti) {
		this.hwzhuti = hwzhuti;
	}
	public int getIsRight() {
		return isRight;
	}
	public void setIsRight(int isRight) {
		this.isRight = isRight;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public List<Resource> getAnswerAttachList() {
		return answerAttachList;
	}
	public void setAnswerAttachList(List<Resource> answerAttachList) {
		this.answerAttachList = answerAttachList;
	}
	public List<Resource> getAnswerImgattachList() {
		return answerImgattachList;
	}
	public void setAnswerImgattachList(List<Resource> answerImgattachList) {
		this.answerImgattachList = answerImgattachList;
	}
	public List<Resource> getAnswerEcwattachList() {
		return answerEcwattachList;
	}
	public void setAnswerEcwattachList(List<Resource> answerEcwattachList) {
		this.answerEcwattachList = answerEcwattachList;
	}
}
