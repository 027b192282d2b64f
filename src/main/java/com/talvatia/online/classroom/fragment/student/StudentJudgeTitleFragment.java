/*
 * Shows, in a ListView through JudgeTitleAdapter, the question records whose question type value
 * is 3, taken from the list passed in the "judge" argument. onCreateView reads the arguments, and
 * onActivityCreated binds the list, filters it and installs the adapter. While filtering, initList
 * also replaces any null answer attachment lists with empty ones, which changes the shared records
 * themselves. mHandler repeats the filtering and installs a new adapter when it receives a what ==
 * 1 message carrying a list.
 */
package com.talvatia.online.classroom.fragment.student;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.QuestionRecord;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.stuhw.JudgeTitleAdapter;

import java.util.ArrayList;
import java.util.List;

public class StudentJudgeTitleFragment extends Fragment {
    View view;
    private ListView lvJudgeTitle;
    private List<QuestionRecord> allTitleList;
    private List<QuestionRecord> judgeTitleList;
    private JudgeTitleAdapter adapter;
    private int hwstatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_student_judge_title, null);
        // Defaults to 0 and is passed unchanged to the adapter.
        hwstatus = getArguments().getInt("homeworktype", 0);
        // May be null, in which case onActivityCreated installs no adapter and getData returns an
        // empty list.
        allTitleList = (List<QuestionRecord>) getArguments().getSerializable("judge");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        if (allTitleList != null) {
            initList();
            initData();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        adapter = new JudgeTitleAdapter(getActivity(), judgeTitleList, hwstatus);
        lvJudgeTitle.setAdapter(adapter);
    }

    private void initView() {
        lvJudgeTitle = (ListView) view.findViewById(R.id.lv_judge_title);
    }

    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    allTitleList = (List<QuestionRecord>) msg.getData().getSerializable(
                            "key");
                    initList();
                    initData();
                    break;
            }
        }
    };

    /**
     * Rebuilds the filtered list from scratch on each call; every record must have a question with
     * a type, or getValue fails. For example, types [3, 1, 3] keep records 0 and 2.
     */
    private void initList() {
        judgeTitleList = new ArrayList<QuestionRecord>();
        if (allTitleList != null) {
            for (int i = 0; i < allTitleList.size(); i++) {
                QuestionRecord questionRecord = allTitleList.get(i);
                // Null answer lists become empty lists, so later readers of these records see
                // empty lists instead of null.
                if(questionRecord.getAnswerAttachList() == null) {
                    questionRecord.setAnswerAttachList(new ArrayList<>());
                }
                if(questionRecord.getAnswerImgattachList() == null) {
                    questionRecord.setAnswerImgattachList(new ArrayList<>());
                }
                if(questionRecord.getAnswerEcwattachList() == null) {
                    questionRecord.setAnswerEcwattachList(new ArrayList<>());
                }
                Question question = allTitleList.get(i).getQuestion();
                int type = question.getType().getValue();
                if (3 == type) {
                    judgeTitleList.add(allTitleList.get(i));
                }
            }
        }
    }
    /**
     * Never returns null, and it returns the same list instance that the adapter holds.
     */
    public List<QuestionRecord> getData() {
        if(judgeTitleList == null) {
            judgeTitleList = new ArrayList<QuestionRecord>();
        }
        return judgeTitleList;

    }


}
