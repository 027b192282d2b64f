/*
 * Ranks the students who submitted a homework by submission time and tells the current user their
 * place and score. workHttp requests the records for Constants.hwid. The reply on bHandler is
 * filtered and sorted into the list field by initNetData, and refreshAdapter then fills the header
 * and the list. The user's place is their index in that sorted list plus one.
 */
package com.talvatia.online.classroom.activities.student;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.network.ApiClient;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.HomeWorkFinishedStudentAdapter;
import com.talvatia.online.classroom.app.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RankListActivity extends BaseActivity {
    private TextView tvfinished;
    private ListView listfinish;
    private ArrayList<HomeworkRecord> list = new ArrayList<HomeworkRecord>();
    private TextView scoreTv;
    /**
     * Orders records by submission time, earliest first, parsing the time strings with
     * StringNow2Data only when the strings differ. Equal time strings fall back to username order,
     * and records with the same time and name compare as 0. Both getters must return non-null
     * values.
     */
    private Comparator<HomeworkRecord> comparator = new Comparator<HomeworkRecord>() {
        @Override
        public int compare(HomeworkRecord lhs, HomeworkRecord rhs) {
            if (!lhs.getTijiaoDate().equals(rhs.getTijiaoDate())) {
                return Long.compare(CommonUtils.StringNow2Data(lhs.getTijiaoDate()), CommonUtils.StringNow2Data(rhs.getTijiaoDate()));
            } else if (!lhs.getUsername().equals(rhs.getUsername())) {
                return lhs.getUsername().compareTo(rhs.getUsername());
            }
            return 0;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranklist);
        initView();
        workHttp();
    }

    private void initView() {
        tvfinished = (TextView) findViewById(R.id.tv_finished);
        listfinish = (ListView) findViewById(R.id.list_finish);
        scoreTv = (TextView) findViewById(R.id.tv_score);
        scoreTv.setVisibility(View.VISIBLE);
    }

    private void initNetData(ArrayList<HomeworkRecord> recordlist) {
        for (int i = 0; i < recordlist.size(); i++) {
            // Records whose status value is -1, 0 or 3 are left out, so they neither appear in the
            // list nor count toward a place.
            if (recordlist.get(i).getStatus().getValue() != -1 && recordlist.get(i).getStatus().getValue() != 0 && recordlist.get(i).getStatus().getValue() != 3) {
                list.add(recordlist.get(i));
            }
        }
        // Sorting after filtering makes index i in list the (i+1)th submission among the kept
        // records.
        Collections.sort(list, comparator);// 升序
    }

    public void back(View v) {
        finish();
    }

    /**
     * 获取网络数据
     */
    private void workHttp() {
        // The reply is delivered to bHandler, which handles only what 1.
        ApiClient.getTeacherHomeworkRecordList(Constants.hwid, "all", -1, bHandler, this);
    }

    private Handler bHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ArrayList<HomeworkRecord> recordlist = (ArrayList<HomeworkRecord>) msg.getData().getSerializable("key");
                    initNetData(recordlist);
                    refreshAdapter();
                    break;
                default:
                    break;
            }
        }
    };

    private void refreshAdapter() {
        // The score starts as the no-score text and is replaced only when the user's record has a
        // non-empty score.
        scoreTv.setText("成绩:暂无");
        for (int i = 0; i < list.size(); i++) {
            if (Constants.usrId.equals(list.get(i).getUsrId())) {
                // For example, if the user is third in the sorted list, i is 2 and the text states
                // they are the 3rd student to submit.
                tvfinished.setText("你是第" + (i + 1) + "位提交作业的学生");
                if (!TextUtils.isEmpty(list.get(i).getScore())) {
                    scoreTv.setText("成绩:" + list.get(i).getScore());
                }
            }
        }
        // If the user is not in the filtered list, no rank text was set above, so the
        // not-submitted message is shown instead.
        if (isfinished(list)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(tvfinished.getText().toString()); // 创建一个 SpannableStringBuilder
            ForegroundColorSpan bluespan = new ForegroundColorSpan(getResources().getColor(R.color.green_color11));
            // The span runs from index 3, just after the three-character prefix, to eight
            // characters before the end, which excludes the eight-character suffix. For a place of
            // 12 the text has 13 characters, and the span covers the "12" at [3, 5).
            builder.setSpan(bluespan, 3, tvfinished.getText().toString().length() - 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvfinished.setText(builder);
        } else {
            tvfinished.setText("你暂未提交作业");
        }
        // A new adapter is built on each reply over the list field.
        HomeWorkFinishedStudentAdapter finishadapter = new HomeWorkFinishedStudentAdapter(list, this);
        listfinish.setAdapter(finishadapter);
    }

    /**
     * Returns true when any record in the given list belongs to Constants.usrId; refreshAdapter
     * passes it the filtered list.
     */
    boolean isfinished(ArrayList<HomeworkRecord> list) {
        for (int i = 0; i < list.size(); i++) {
            if (Constants.usrId.equals(list.get(i).getUsrId())) {
                return true;
            }
        }
        return false;
    }
}
