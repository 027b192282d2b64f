/*
 * Pairs an Id2Name entry with a selection flag. Both fields are public and can also be reached
 * through getters and setters.
 */
package com.valtazo.bean.entity;

/**
 *
 * 状态修改
 */
public class HomeWorkReportModel {
    public boolean isChoose = false;
    public Id2Name id2Name;
    public Id2Name getId2Name() {
        return id2Name;
    }

    public void setId2Name(Id2Name id2Name) {
        this.id2Name = id2Name;
    }



    public boolean isChoose() {
        return isChoose;
    }

    public void setIsChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }
}
