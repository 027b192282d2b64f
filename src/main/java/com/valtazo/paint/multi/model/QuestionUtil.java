/*
 * Pages through the questions of one homework that are not yet marked in saved preferences. The
 * constructor keeps the unmarked questions in order, with their 1-based original positions in
 * positonList, and records the marked ids in qsMap as true. preQuestion indexes the filtered list.
 * Callers move it with setPreQuestion, then initQuesitonState clamps it and updates the buttons
 * and three labels. onSave writes qsMap back under hwid, tagged with totle.
 */
package com.valtazo.paint.multi.model;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valtazo.bean.entity.Question;
import com.valtazo.paint.multi.MessureUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuestionUtil{

    private List<Integer> positonList;
    private List<Question> questions;
    private Map<String, Boolean> qsMap;
    private String hwid;
    private PigaiPrefereces prefereces;

    private int preQuestion=0;//当前题目下标

    public QuestionUtil(String hwid, List<Question> questions, int totle) {
        this.hwid = hwid;
        this.questions = new ArrayList<>();
        qsMap = new HashMap<>();
        positonList = new ArrayList<>();
        prefereces = new PigaiPrefereces(Constants.applicationContext, totle);
        init(questions);
    }

    private void init(List<Question> list) {
        Set<String> qsIds = prefereces.getPigaiPrefereces(hwid);
        // Example: for four questions where the id at index 1 was saved, questions holds indexes
        // 0, 2 and 3, positonList is [1, 3, 4], and qsMap holds the id at index 1.
        for(int i = 0; i < list.size(); i++) {
            Question question = list.get(i);
            if(!qsIds.contains(question.getId())) {
                questions.add(question);
                positonList.add(i+1);
            } else
            qsMap.put(question.getId(), true);
        }
    }

    public void initQuesitonState(Button prvBtn, Button nextBtn, TextView tv1, TextView tv2, TextView tv3) {
        initQuestionBtn(prvBtn, nextBtn);
        initQuestionTv(tv1, tv2,tv3);
    }

    private void initQuestionBtn(Button prvBtn, Button nextBtn) {
        MessureUtil.setClickable(prvBtn, true);
        MessureUtil.setClickable(nextBtn, true);

        // Clamps preQuestion into the list. With 3 questions and preQuestion 5, it becomes 2 and
        // next is disabled. With 0 questions, the first check sets -1, then the second resets it
        // to 0, and both buttons are disabled.
        if (preQuestion > questions.size() - 2) {
            preQuestion = questions.size() - 1;
            MessureUtil.setClickable(nextBtn, false);
        }
        if (preQuestion < 1) {
            preQuestion = 0;
            MessureUtil.setClickable(prvBtn, false);
        }
    }

    @SuppressLint("StringFormatMatches")
    private void initQuestionTv(TextView tv1, TextView tv2,TextView tv3) {
        // tv1 shows the current original position, and tv2 and tv3 show the next two, each hidden
        // past the end. Example: positonList [1, 3, 4] with preQuestion 1 shows 3 and 4, and hides
        // tv3.
        if (!positonList.isEmpty()) {
            tv1.setText(tv1.getResources().getString(R.string.draw_curr_question,
                    positonList.get(preQuestion)));
        }
        if(preQuestion + 2 > questions.size()){
            tv2.setVisibility(View.GONE);
        }
        else{
            tv2.setVisibility(View.VISIBLE);
            tv2.setText(String.valueOf(positonList.get(preQuestion + 1)));
        }

        if(preQuestion + 3 > questions.size()){
            tv3.setVisibility(View.GONE);
        }
        else{
            tv3.setVisibility(View.VISIBLE);
            tv3.setText(String.valueOf(positonList.get(preQuestion + 2)));
        }
    }

    public int getPreQuestion() {
        return preQuestion;
    }

    /**
     * No bounds check is made here, so preQuestion can leave the list range until
     * initQuesitonState clamps it.
     */
    public void setPreQuestion(int step, boolean add) {
        if (add) {
            preQuestion += step;
        } else {
            preQuestion -= step;
        }
    }

    public int getCount() {
        return questions == null ? 0 : questions.size();
    }

    public String getCurrentQsid() {
        return getCurrentItem().getId();
    }

    /**
     * index points into the filtered list, and the result is the 1-based position in the original
     * list.
     */
    public int getPosition(int index) {
        return positonList.get(index);
    }

    public String getQuestionId(int position) {
        return getItem(position).getId();
    }

    public Question getItem(int position) {
        return questions.get(position);
    }

    public Question getCurrentItem() {
        return getItem(preQuestion);
    }

    public int getScore() {
        // An empty list gives 0. Otherwise the result is the current question's score.
        return questions == null || questions.size() == 0 ? 0 : getCurrentItem().getScore();
    }


    /**
     * Tests only whether the key is present, so an id added with false still counts as contained.
     */
    public boolean containsQsid(String id) {
        return qsMap.containsKey(id);
    }

    /**
     * Entries set to false stay in qsMap but are left out of the saved set by savePigaiPrefereces.
     */
    public void addQsMapItem(String id, boolean exit) {
        qsMap.put(id, exit);
    }

    public void onSave() {
        prefereces.savePigaiPrefereces(hwid, qsMap);
    }

}
