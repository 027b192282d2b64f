/*
 * Pairs a HomeworkRecord with its RecordBean, holding both as mutable references set by the
 * constructor or the setters.
 */
package com.valtazo.offline.entity.offline;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.offline.entity.bean.RecordBean;

/**
 * 作业记录数据库、表双实体
 */
public class HomeworkRecordEntity {
    private RecordBean bean;
    public RecordBean getBean() {
        return bean;
    }

    public void setBean(RecordBean bean) {
        this.bean = bean;
    }

    public HomeworkRecord getRecord() {
        return record;
    }

    public void setRecord(HomeworkRecord record) {
        this.record = record;
    }

    private HomeworkRecord record;

    /**
     * Reads the id from the record, so the record must be non-null or this throws
     * NullPointerException.
     */
    public String getId() {
        return record.getId();
    }

    public HomeworkRecordEntity(HomeworkRecord record, RecordBean bean) {
        this.record = record;
        this.bean = bean;
    }


}
