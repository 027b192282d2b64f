package com.valtazo.bean.entity;

/**
 * 随堂检测: the student's answer to one question of an in-class test, kept in question order.
 * Submitted by WeikeDaoImpl.submitShiquan as questionid + answer.
 */
public class SuitangExamQuestion {

    private String questionid;
    private String weikeItemId;
    /**
     * Choice letters joined with "," for multiple choice, "0"/"1" for true/false.
     */
    private String answer;
    private boolean answerisright;

    public String getQuestionid() {
        return questionid;
    }

    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }

    public void setWeikeItemId(String weikeItemId) {
        this.weikeItemId = weikeItemId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isAnswerisright() {
        return answerisright;
    }

    public void setAnswerisright(boolean answerisright) {
        this.answerisright = answerisright;
    }
}
