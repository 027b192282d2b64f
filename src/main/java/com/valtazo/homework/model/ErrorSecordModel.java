package com.valtazo.homework.model;

/**
 * 成绩等级统计: one score level and its share of the submitted records, one slice of the pie chart.
 */
public class ErrorSecordModel {

    private String level;//等级名称
    private float angle;//所占比例, 0..1

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }
}
