/*
 * Shows, in a ListView through MultipleChoiceTitleAdapter, the question records whose question
 * type value is 1, each paired with a fresh CheckBoxModel. The full list comes from the "multi"
 * argument, and onActivityCreated binds the view, filters the list and installs the adapter.
 * requestAllStudentHoemwork asks ApiClient for the session user's records of Constants.hwid, with
 * mHandler as the reply target; mHandler then reruns the filter and installs a new adapter.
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

import com.valtazo.bean.entity.CheckBoxModel;
import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.network.ApiClient;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.stuhw.MultipleChoiceTitleAdapter;

import java.util.ArrayList;
import java.util.List;

public class StudentMultipleChoiceTitleFragment extends Fragment {
    private View view;
    private ListView lvMultipleChoiceTitle;
    /**
     * Parallel to checkBoxModelList: index i in one list belongs to index i in the other, and both
     * always have the same size.
     */
    private List<QuestionRecord> multipleChoiceTitleList;
    private List<CheckBoxModel> checkBoxModelList;
    private MultipleChoiceTitleAdapter adapter;
    private List<QuestionRecord> allTitleList;
    private int hwstatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_student_multiple_choice_title, null);
        // Defaults to 0 and is passed unchanged to the adapter.
        hwstatus = getArguments().getInt("homeworktype", 0);
        // May be null; onActivityCreated then installs no adapter and getData returns an empty
        // list.
        allTitleList = (List<QuestionRecord>) getArguments().getSerializable("multi");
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

        adapter = new MultipleChoiceTitleAdapter(getActivity(), multipleChoiceTitleList, checkBoxModelList, hwstatus);
        lvMultipleChoiceTitle.setAdapter(adapter);

    }

    private void initView() {
        lvMultipleChoiceTitle = (ListView) view.findViewById(R.id.lv_multiple_choice_title);

    }

    private void requestAllStudentHoemwork(){
        // Uses the static Constants.hwid, which must already be set; the reply arrives at
        // mHandler.
        ApiClient.doStudentKehouHomework(Constants.hwid, MySession.getInstance().getUserID(), mHandler, getActivity());
    }

    /**
     * Each what == 1 reply rebuilds both lists and the adapter, so any state held in the previous
     * CheckBoxModels is replaced with new ones.
     */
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
     * Both lists are recreated on every call, so each kept record gets a new, unshared
     * CheckBoxModel. For example, types [1, 3, 1] give two records and two models.
     */
    private void initList() {
        multipleChoiceTitleList = new ArrayList<QuestionRecord>();
        checkBoxModelList = new ArrayList<CheckBoxModel>();
        if (allTitleList != null) {
            for (int i = 0; i < allTitleList.size(); i++) {
                QuestionRecord questionRecord = allTitleList.get(i);
                // Null answer lists become empty lists on the shared records, so later readers see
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
                // Every record must have a question with a type, or getValue fails.
                int type = question.getType().getValue();
                if (1 == type) {
                    multipleChoiceTitleList.add(allTitleList.get(i));
                    checkBoxModelList.add(new CheckBoxModel());
                }
            }
        }
    }

    /**
     * Never returns null, and it returns the list instance the adapter was built with; it does not
     * include the checkbox models.
     */
    public List<QuestionRecord> getData() {
        if(multipleChoiceTitleList == null) {
            multipleChoiceTitleList = new ArrayList<QuestionRecord>();
        }
        return multipleChoiceTitleList;

    }
}
