package com.valtazo.online.entity;

import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.WrongQuestionInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 互动: one pushed quiz with its questions and, once answered or ended, the student's answers,
 * record, ranks and wrong-answer statistics. Passed as the "interaction" extra, so Serializable.
 */
public class Interaction implements Serializable {

    private Quiz quiz;
    private List<Question> questions;
    /**
     * 0 while the quiz is open, 1 once it has ended (quizEndInfo, or a history's quiz that came
     * with its end statistics, wrongInfos).
     */
    private int status;
    /**
     * The student's submit status, "handed" once submitted.
     */
    private String stuSubStatus;
    private List<String> answers;//答案, one per question
    private List<InteractionRecord> records;
    private QuizRecord quizRecord;//本人成绩
    private List<QuizRecord> ranks;//排名
    private List<WrongQuestionInfo> wrongInfos;//错题统计, one per question

    public Interaction() {
    }

    /**
     * A newly pushed quiz.
     */
    public Interaction(Quiz quiz, List<Question> questions) {
        this.quiz = quiz;
        this.questions = questions;
    }

    public Quiz getQuiz() {
        return quiz;
    }

    public void setQuiz(Quiz quiz) {
        this.quiz = quiz;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public int getStatus() {
        return wrongInfos != null ? 1 : status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStuSubStatus() {
        return stuSubStatus;
    }

    public void setStuSubStatus(String stuSubStatus) {
        this.stuSubStatus = stuSubStatus;
    }

    public List<String> getAnswers() {
        return answers;
    }

    public void setAnswers(List<String> answers) {
        this.answers = answers;
    }

    public List<InteractionRecord> getRecords() {
        return records;
    }

    public void setRecords(List<InteractionRecord> records) {
        this.records = records;
    }

    public QuizRecord getQuizRecord() {
        return quizRecord;
    }

    public void setQuizRecord(QuizRecord quizRecord) {
        this.quizRecord = quizRecord;
    }

    public List<QuizRecord> getRanks() {
        return ranks;
    }

    public void setRanks(List<QuizRecord> ranks) {
        this.ranks = ranks;
    }

    public List<WrongQuestionInfo> getWrongInfos() {
        return wrongInfos;
    }

    public void setWrongInfos(List<WrongQuestionInfo> wrongInfos) {
        this.wrongInfos = wrongInfos;
    }

    /**
     * 正确率 in percent: the student's record's ratio, 0 before there is a record.
     */
    public float getRatio() {
        return quizRecord == null ? 0 : quizRecord.getRatio();
    }
}
