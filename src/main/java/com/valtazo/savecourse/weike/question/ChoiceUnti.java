/*
 * Gathers a question's options A through J into an ordered list, skipping nulls, then pads it with
 * empty strings up to the question's declared choice count.
 */
package com.valtazo.savecourse.weike.question;

import com.valtazo.bean.entity.Question;

import java.util.ArrayList;
import java.util.List;

public class ChoiceUnti {
	private Question q;
	private List<String> choices;
	
	public ChoiceUnti(Question mQuestion){
		this.q = mQuestion;
		choices = new ArrayList<String>();
		addChoice(q.getChoiceA()).addChoice(q.getChoiceB()).addChoice(q.getChoiceC())
			.addChoice(q.getChoiceD()).addChoice(q.getChoiceE()).addChoice(q.getChoiceF())
			.addChoice(q.getChoiceG()).addChoice(q.getChoiceH()).addChoice(q.getChoiceI())
			.addChoice(q.getChoiceJ());
		// pad with empty choices up to the declared choice count
		int i = q.getChoicenum() - choices.size();
		// With a count of 4 and three non-null options, one empty string is added; a count at or
		// below the list size adds nothing and removes nothing.
		if (i > 0) {
			for (int j = 0; j < i; j++) {
				choices.add("");
			}
		}
	}
	
	/**
	 * A null option is skipped, so later options move up one place; returning this lets the
	 * constructor chain the calls.
	 */
	private ChoiceUnti addChoice(String str){
		if (str != null) {
			choices.add(str);
		}
		return this;
	}
	
	public List<String> getChoices(){
		return choices;
	}
}
