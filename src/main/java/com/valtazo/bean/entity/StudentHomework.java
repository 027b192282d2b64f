package com.valtazo.bean.entity;

/**
 * A homework as seen by a student, with the state of the student's own record. Filled by
 * Util.getList/getObject together with the Homework fields.
 */
public class StudentHomework extends Homework {

	private String subjectName;
	private String hwzhuti;
	/**
	 * hwrid, recordstatus, score and comment come from the student's homework record.
	 */
	private String hwrid;
	private Value2Name recordstatus;
	private String score;
	private String comment;

	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public String getHwzhuti() {
		return hwzhuti;
	}
	public void setHwzhuti(String hwzhuti) {
		this.hwzhuti = hwzhuti;
	}
	public String getHwrid() {
		return hwrid;
	}
	public void setHwrid(String hwrid) {
		this.hwrid = hwrid;
	}
	public Value2Name getRecordstatus() {
		return recordstatus;
	}
	public void setRecordstatus(Value2Name recordstatus) {
		this.recordstatus = recordstatus;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
}
