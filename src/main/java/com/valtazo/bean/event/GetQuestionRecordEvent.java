/*
 * Serializable pairing of one HomeworkRecord with a list of QuestionRecord entries, both set once
 * in the constructor and read through public fields.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.QuestionRecord;

import java.io.Serializable;
import java.util.ArrayList;

public class GetQuestionRecordEvent implements Serializable {
    public HomeworkRecord record;
    public ArrayList<QuestionRecord> list;

    public GetQuestionRecordEvent(HomeworkRecord record, ArrayList<QuestionRecord> list) {
        this.record = record;
        this.list = list;
    }
}
