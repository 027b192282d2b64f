/*
 * Holds one answer record: its id, the answer text and three attachment lists split the same way
 * as on the report question.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An answer record shown under a homework report question.
 */
public class HomeworkReportQuestionRecord implements Serializable {

	private String id;
	private String answer;
	private List<Resource> attachlist;
	private List<Resource> imgattachlist;
	private List<Resource> ecwattachlist;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * answer has a setter but no getter, so its text can be written but not read back through this
	 * class.
	 */
	public void setAnswer(String answer) {
		this.answer = answer;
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
}
