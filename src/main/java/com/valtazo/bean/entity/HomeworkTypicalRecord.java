/*
 * Holds one answer record tied to a typical-error entry through homeworktypicalid, with a status,
 * the answer text and three attachment lists.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An answer record attached to a typical-error question.
 */
public class HomeworkTypicalRecord implements Serializable {

	private String id;
	/**
	 * homeworktypicalid and answer have setters but no getters, so once set they cannot be read
	 * back through this class.
	 */
	private String homeworktypicalid;
	/**
	 * status is an int whose values this class does not define.
	 */
	private int status;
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
	public void setHomeworktypicalid(String homeworktypicalid) {
		this.homeworktypicalid = homeworktypicalid;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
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
