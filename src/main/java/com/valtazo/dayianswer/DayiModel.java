package com.valtazo.dayianswer;

/**
 * 答疑列表的查询条件: the course, the jieda filter and the sort order of one AnswerFragment.
 */
public class DayiModel {

    private String courseid;
    /**
     * "0" 未解决, "1" 已解决, anything else lists every question.
     */
    private String type;
    /**
     * The sort spinner position: 1 last reply, 2 reply count, otherwise creation time.
     */
    private int ordertype;

    public DayiModel(String courseid) {
        this.courseid = courseid;
    }

    public String getCourseid() {
        return courseid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(int ordertype) {
        this.ordertype = ordertype;
    }
}
