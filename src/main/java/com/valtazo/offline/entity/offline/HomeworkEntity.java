/*
 * Pairs a Homework with its HomeworkBean so both can be passed around together; the constructor
 * stores both references, and the getters and setters read or replace each one on its own, with no
 * checks.
 */
package com.valtazo.offline.entity.offline;

import com.valtazo.bean.entity.Homework;
import com.valtazo.offline.entity.bean.HomeworkBean;

/**
 * 作业数据库、表双实体
 */
public class HomeworkEntity {

    private Homework homework;
    private HomeworkBean bean;

    public HomeworkEntity(Homework homework, HomeworkBean bean) {
        this.homework = homework;
        this.bean = bean;
    }

    public Homework getHomework() {
        return homework;
    }

    public void setHomework(Homework homework) {
        this.homework = homework;
    }

    public HomeworkBean getBean() {
        return bean;
    }

    public void setBean(HomeworkBean bean) {
        this.bean = bean;
    }
}
