/*
 * Fills an answer-review layout for one question. It builds a text line from the submitted answer,
 * the stored correct answer and a correct/wrong verdict, and shows the question stem, which a
 * button shows or hides. For true/false questions the 0/1 codes are turned into the correct/wrong
 * labels before display.
 */
package com.valtazo.online.bean;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.valtazo.bean.entity.Question;
import com.valtazo.ui.view.QuestionStemView;
import com.talvatia.online.classroom.R;

public class AnswerHolder {
    private View view;
    private Activity activity;
    private TextView answerTv;
    private RecyclerView recyclerView;
    private QuestionStemView stemView;

    public AnswerHolder(View view, Activity activity) {
        this.view = view;
        this.activity = activity;
        answerTv = (TextView) view.findViewById(R.id.tv_answer);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        stemView = (QuestionStemView) view.findViewById(R.id.lyt_step);
        stemView.setActivity(activity);
        view.findViewById(R.id.btn_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the stem between VISIBLE and GONE, and GONE also frees the
                // space it took in the layout.
                stemView.setVisibility(stemView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    public void initData(Question question, String answer) {
        int type = question.getType().getValue();
        // The format arguments are, in order: the submitted answer, the stored answer, then the
        // verdict from comparing the two. The result is parsed as HTML.
        answerTv.setText(Html.fromHtml(activity.getString(R.string.answer_detail, getAnswer(answer, type), getAnswer(question.getAnswer(), type), getAnswer(question, answer))));
        stemView.setQuestion(question, false);
    }

    private String getAnswer(String answer, int type) {
        // 3 = true/false question
        if (type == 3) {
            // For type 3, "0" maps to the correct label and "1" to the wrong label. Other values,
            // and every other type, pass through unchanged.
            if (answer.equals("0")) {
                answer = "正确";
            } else if (answer.equals("1")) {
                answer = "错误";
            }
        }
        return answer;
    }

    private String getAnswer(Question question, String answer) {
        String qs = question.getAnswer();
        // Exact string comparison, so the verdict is correct only when the raw codes match, before
        // any label mapping.
        return qs.equals(answer) ? "正确" : "错误";
    }
}
