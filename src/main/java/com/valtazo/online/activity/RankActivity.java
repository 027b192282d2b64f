/*
 * Ranks classmates' quiz records passed in the "ranks" extra. initInteraction first has
 * initFinished sort them by submission time to show the user's submission position. It then
 * re-sorts by accuracy ratio and stores a shared rank string on each record before the list is
 * bound to RankAdapter. The current user is matched by Constants.usrId.
 */
package com.valtazo.online.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.online.adapter.RankAdapter;
import com.valtazo.online.entity.QuizRecord;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RankActivity extends BaseActivity {
    private ListView listfinish;
    private ArrayList<QuizRecord> list = new ArrayList<>();
    private TextView rankTv;
    private TextView tvfinished;
    /**
     * Higher ratio first; equal ratios fall back to the earlier submission time, using the
     * difference of the parsed subTime values.
     */
    private Comparator<QuizRecord> comparator = new Comparator<QuizRecord>() {
        @Override
        public int compare(QuizRecord lhs, QuizRecord rhs) {
            if (lhs.getRatio() == rhs.getRatio()) {
                return Integer.parseInt(((CommonUtils.StringNow2Data(lhs.getSubTime()) - CommonUtils.StringNow2Data(rhs.getSubTime())) + ""));
            } else {
                return (int) (rhs.getRatio() - lhs.getRatio());
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranklist);
        initView();
        initInteraction();
        refreshAdapter();
    }

    private void initView() {
        tvfinished = (TextView) findViewById(R.id.tv_finished);
        listfinish = (ListView) findViewById(R.id.list_finish);
        rankTv = (TextView) findViewById(R.id.tv_rank);
        findViewById(R.id.llyt_rank).setVisibility(View.VISIBLE);

    }

    private void initInteraction() {
        // The extra must be a non-null list; both sorts reorder it in place.
        list = (ArrayList<QuizRecord>) getIntent().getSerializableExtra("ranks");

        initFinished();

        Collections.sort(list, comparator);
        int rank = 0;
        for (int i=0;i<list.size();i++){
            QuizRecord record = list.get(i);
            // Competition ranking: rank jumps to the current index only when the ratio changes.
            // Example: ratios 90, 90, 80 give ranks 1, 1, 3.
            if (i < 1 || record.getRatio() == list.get(i - 1).getRatio()) {

            } else {
                rank = i;
            }
            // Shows the current user's rank; the text stays unchanged if the user has no record.
            if (Constants.usrId.equals(record.getUserID())) {
                rankTv.setText(String.valueOf(rank + 1));
            }
            list.get(i).setRank(String.valueOf(rank + 1));
        }
    }

    private void initFinished() {
        // Orders records by ascending submission time when the time strings differ; identical
        // strings compare as 0.
        Comparator<QuizRecord> comparator = new Comparator<QuizRecord>() {
            @Override
            public int compare(QuizRecord lhs, QuizRecord rhs) {
                int j = 0;
                if (!lhs.getSubTime().equals(rhs.getSubTime())) {
                    j = Integer.parseInt(((CommonUtils.StringNow2Data(lhs.getSubTime()) - CommonUtils.StringNow2Data(rhs.getSubTime())) + ""));
                } else if (!lhs.getSubTime().equals(rhs.getSubTime())) {
                    j = lhs.getSubTime().compareTo(rhs.getSubTime());
                }
                return j;
            }
        };
        Collections.sort(list, comparator);

        // This default stays when the user has no record; otherwise it is replaced by the user's
        // 1-based position in submission order.
        tvfinished.setText("你暂未提交作业");

        for (int i=0;i<list.size();i++){
            QuizRecord record = list.get(i);
            if (Constants.usrId.equals(record.getUserID())) {
                tvfinished.setText("你是第" + (i + 1) + "位提交作业的学生");
            }
        }

    }

    public void back(View v) {
        finish();
    }

    private void refreshAdapter() {
        RankAdapter finishadapter = new RankAdapter(list, RankActivity.this);
        listfinish.setAdapter(finishadapter);
    }
}
