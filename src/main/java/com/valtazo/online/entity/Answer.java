package com.valtazo.online.entity;

/**
 * A student's answer pushed back over the websocket (OnlineGroupFun/pushback). Gson writes it,
 * so the field names are the JSON keys.
 */
public class Answer {

    private String choice;
    private String quizID;
    /**
     * "initQuiz", "doing" or "handed"
     */
    private String status;
    private String currentID;//当前试题
    private String nextID;//下一题, unset on the last question
    /**
     * Always "questionRecord"
     */
    private String type;

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public void setQuizID(String quizID) {
        this.quizID = quizID;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCurrentID(String currentID) {
        this.currentID = currentID;
    }

    public void setNextID(String nextID) {
        this.nextID = nextID;
    }

    public void setType(String type) {
        this.type = type;
    }
}
