/*
 * Builds the option texts for one question in row order. Type 3 gets two fixed entries, and any
 * other type gets each non-null option from A to J. Null options are skipped, so later ones move
 * up a row. The list is then padded with empty strings up to the question's option count.
 */
package com.valtazo.question;

import com.valtazo.bean.entity.Question;

import java.util.ArrayList;
import java.util.List;

public class ChoiceUnti {
    private List<String> choices;
    private Question q;
    public ChoiceUnti(Question q) {
        this.q = q;
        this.choices = new ArrayList<>();
        if (q.getType().getValue() == 3) {
            choices.add("正确");
            choices.add("错误");
        } else {
            addChoice(q.getChoiceA()).
                    addChoice(q.getChoiceB()).
                    addChoice(q.getChoiceC()).
                    addChoice(q.getChoiceD()).
                    addChoice(q.getChoiceE()).
                    addChoice(q.getChoiceF()).
                    addChoice(q.getChoiceG()).
                    addChoice(q.getChoiceH()).
                    addChoice(q.getChoiceI()).
                    addChoice(q.getChoiceJ());
            int totle=q.getChoicenum();
            // A count of 0 is read as 4, so with two options given two empty rows are added. A
            // list already longer than the count is left as it is.
            if(totle==0)
                totle=4;
            int v=totle-choices.size();
            if (v>0){
                for (int i=0;i<v;i++){
                    choices.add("");
                }
            }
        }
    }
    private ChoiceUnti addChoice(String choice){
        if(choice!=null)
            choices.add(choice);
        return this;
    }
    public List<String> getChoices(){return choices;}
}
