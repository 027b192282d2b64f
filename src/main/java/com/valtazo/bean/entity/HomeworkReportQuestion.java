/*
 * Holds one question of a homework report: its type, the teacher's comment, the question itself,
 * three attachment lists and the answer records picked for it. Each field has a getter and setter,
 * so the bean is only a container.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A question of a homework report with the teacher's comment and the chosen answer records.
 */
public class HomeworkReportQuestion implements Serializable {

	private String id;
	/**
	 * 0 typical error, 1 good homework.
	 */
	private Value2Name type;
	private String comment;
	/**
	 * The whole Question is embedded, so serializing this bean also serializes the question and
	 * its attachments.
	 */
	private Question question;
	/**
	 * Attachments are split over three lists rather than one typed list, so code wanting every
	 * attachment must merge them.
	 */
	private List<Resource> attachlist;
	private List<Resource> imgattachlist;
	private List<Resource> ecwattachlist;
	/**
	 * Each record carries its own three attachment lists, so the question's attachments and its
	 * answers' attachments are kept apart.
	 */
	private List<HomeworkReportQuestionRecord> hwrqr;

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
	public List<Resource> getAttachlist() {
		return attachlist;
	}
	public void setAttachlist(List<Resource> attachlist) {
		this.attachlist = attachlist;
	}
	public List<Resource> getImgattachlist() {
		return imgattachlist;
	}
	public void setImgattachlist(List<Resource> imgattachlist) {
		this.imgattachlist = imgattachlist;
	}
	public List<Resource> getEcwattachlist() {
		return ecwattachlist;
	}
	public void setEcwattachlist(List<Resource> ecwattachlist) {
		this.ecwattachlist = ecwattachlist;
	}
	public List<HomeworkReportQuestionRecord> getHwrqr() {
		return hwrqr;
	}
	public void setHwrqr(List<HomeworkReportQuestionRecord> hwrqr) {
		this.hwrqr = hwrqr;
	}
}
