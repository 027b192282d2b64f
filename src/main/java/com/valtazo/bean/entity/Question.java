/*
 * Holds one question: its HTML text and answer, type and difficulty, knowledge point, keyword, ten
 * choice texts A to J with an int choicenum, the worked solution, a score and its attachments.
 * Each field has a getter and setter of the same type. Nothing here checks that the fields agree
 * with one another, so the type, the choices in use and the answer stay consistent only if the
 * code filling them keeps them so.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A question of the question bank or of a homework. Filled by Util.getList/getObject, so every field
 * keeps a public setter of its exact type.
 */
public class Question implements Serializable {

	private String id;
	/**
	 * HTML text of the question.
	 */
	private String content;
	private String answer;
	/**
	 * 0 single choice, 1 multiple choice, 2 fill-in, 3 true/false, 4 subjective.
	 */
	private Value2Name type;
	/**
	 * diff uses the same Value2Name type as type.
	 */
	private Value2Name diff;
	/**
	 * Held as an Id2Name, so the knowledge point's id and name travel with the question.
	 */
	private Id2Name keypoint;
	private String keyword;
	/**
	 * choicenum is stored apart from the ten choice fields, and nothing here ties it to how many
	 * of them are set, so readers must not infer it from which choices are null.
	 */
	private int choicenum;
	/**
	 * Ten fixed fields rather than a list: an eleventh choice would need a new field and accessor
	 * pair, and readers go through each letter's getter in turn.
	 */
	private String choiceA;
	private String choiceB;
	private String choiceC;
	private String choiceD;
	private String choiceE;
	private String choiceF;
	private String choiceG;
	private String choiceH;
	private String choiceI;
	private String choiceJ;
	/**
	 * HTML text of the worked solution.
	 */
	private String stepjiexi;
	/**
	 * score is an int, so fractional marks cannot be held.
	 */
	private int score;
	/**
	 * The following attachment fields are not JSON keys: the DAOs fill them from the
	 * parallel arrays of the reply (medialist, steplist, attachlist, answerattachlist,
	 * contentimglist).
	 */
	private Resource attach;
	/**
	 * attach and step each hold one Resource, while attachlist, answerattachlist and contentimgids
	 * hold lists.
	 */
	private Resource step;
	private List<Resource> attachlist;
	private List<Resource> answerattachlist;
	/**
	 * Images embedded in the question text.
	 */
	private List<Resource> contentimgids;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public Value2Name getType() {
		return type;
	}
	public void setType(Value2Name type) {
		this.type = type;
	}
	public Value2Name getDiff() {
		return diff;
	}
	public void setDiff(Value2Name diff) {
		this.diff = diff;
	}
	public Id2Name getKeypoint() {
		return keypoint;
	}
	public void setKeypoint(Id2Name keypoint) {
		this.keypoint = keypoint;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public int getChoicenum() {
		return choicenum;
	}
	public void setChoicenum(int choicenum) {
		this.choicenum = choicenum;
	}
	public String getChoiceA() {
		return choiceA;
	}
	public void setChoiceA(String choiceA) {
		this.choiceA = choiceA;
	}
	public String getChoiceB() {
		return choiceB;
	}
	public void setChoiceB(String choiceB) {
		this.choiceB = choiceB;
	}
	public String getChoiceC() {
		return choiceC;
	}
	public void setChoiceC(String choiceC) {
		this.choiceC = choiceC;
	}
	public String getChoiceD() {
		return choiceD;
	}
	public void setChoiceD(String choiceD) {
		this.choiceD = choiceD;
	}
	public String getChoiceE() {
		return choiceE;
	}
	public void setChoiceE(String choiceE) {
		this.choiceE = choiceE;
	}
	public String getChoiceF() {
		return choiceF;
	}
	public void setChoiceF(String choiceF) {
		this.choiceF = choiceF;
	}
	public String getChoiceG() {
		return choiceG;
	}
	public void setChoiceG(String choiceG) {
		this.choiceG = choiceG;
	}
	public String getChoiceH() {
		return choiceH;
	}
	public void setChoiceH(String choiceH) {
		this.choiceH = choiceH;
	}
	public String getChoiceI() {
		return choiceI;
	}
	public void setChoiceI(String choiceI) {
		this.choiceI = choiceI;
	}
	public String getChoiceJ() {
		return choiceJ;
	}
	public void setChoiceJ(String choiceJ) {
		this.choiceJ = choiceJ;
	}
	public String getStepjiexi() {
		return stepjiexi;
	}
	public void setStepjiexi(String stepjiexi) {
		this.stepjiexi = stepjiexi;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public Resource getAttach() {
		return attach;
	}
	public void setAttach(Resource attach) {
		this.attach = attach;
	}
	public Resource getStep() {
		return step;
	}
	public void setStep(Resource step) {
		this.step = step;
	}
	public List<Resource> getAttachlist() {
		return attachlist;
	}
	public void setAttachlist(List<Resource> attachlist) {
		this.attachlist = attachlist;
	}
	public List<Resource> getAnswerattachlist() {
		return answerattachlist;
	}
	public void setAnswerattachlist(List<Resource> answerattachlist) {
		this.answerattachlist = answerattachlist;
	}
	/**
	 * Despite the ids in its name, this returns Resource objects, not id strings.
	 */
	public List<Resource> getContentimgids() {
		return contentimgids;
	}
	public void setContentimgids(List<Resource> contentimgids) {
		this.contentimgids = contentimgids;
	}
}
