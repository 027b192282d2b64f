/*
 * Carries a single HomeworkRecord, set once in the constructor and read through the public field
 * record.
 */
package com.valtazo.bean.event;

import com.valtazo.bean.entity.HomeworkRecord;

public class CommitHomeWorkEvent {
    public HomeworkRecord record;

    public CommitHomeWorkEvent(HomeworkRecord record) {
        this.record = record;
    }
}
