/*
 * Pairs one answer with the supplementary content entries shown under it; supAnswers starts as an
 * empty list, so callers can add to it directly.
 */
package com.valtazo.dayianswer;

import com.valtazo.bean.entity.DayiAnswer;
import com.valtazo.utils.AskContentUtil;

import java.util.ArrayList;
import java.util.List;

public class DayiAnswerModel {

    public DayiAnswer answer;
    public List<AskContentUtil> supAnswers = new ArrayList<>();

    public DayiAnswerModel(){

    }

    public DayiAnswerModel(DayiAnswer answer){
        this.answer = answer;
    }
}
