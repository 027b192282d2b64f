/*
 * Pairs a Question with its selection flag, which starts unchecked, for the selectable question
 * list.
 */
package com.valtazo.savecourse.weike.question;

import com.valtazo.bean.entity.Question;

import java.io.Serializable;

public class QuestionMultiple implements Serializable{
	public boolean isChecked = false;
	public Question question;

	public QuestionMultiple(Question question) {
		this.question = question;
	}

}
