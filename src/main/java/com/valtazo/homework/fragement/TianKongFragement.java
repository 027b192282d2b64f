/*
 * Shows the fill-in question records passed as the "fill" argument in a list, read-only when
 * "onlyread" is true. refreshadapter replaces one record and has the host ChooseActivity save at
 * once, and getsecord sums the questions' scores.
 */
package com.valtazo.homework.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.homework.activity.ChooseActivity;
import com.valtazo.homework.adapter.StudentDetailHwAdapter;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.List;

public class TianKongFragement extends Fragment {
    private View view;
    private ListView list_problem;

    private StudentDetailHwAdapter adapter;
    private ArrayList<QuestionRecord> aq_list;
    private List<QuestionRecord> q_list;
    private boolean onlyread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragement_choose, null);
        // Replaced on the next lines by the bundle's "fill" list, so aq_list is the caller's list,
        // or null if that key is absent.
        aq_list = new ArrayList<QuestionRecord>();

        Bundle bundle = getArguments();
        aq_list = (ArrayList<QuestionRecord>) bundle.getSerializable("fill");
        onlyread = bundle.getBoolean("onlyread", false);
        list_problem = (ListView) view.findViewById(R.id.list_problem);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new StudentDetailHwAdapter(aq_list, getActivity(), 3, onlyread);
        list_problem.setAdapter(adapter);
    }

    public List<QuestionRecord> getlist() {
        return q_list;
    }

    public List<QuestionRecord> getData() {
        return aq_list;
    }

    /**
     * index must lie in 0..size-1, and an empty list does nothing. The host must be a
     * ChooseActivity, since each replacement triggers saveHomework.
     */
    public void refreshadapter(QuestionRecord q_record, int index) {
        if (aq_list.size() != 0) {
            aq_list.remove(index);
            aq_list.add(index, q_record);
            adapter.notifyDataSetChanged();
            ChooseActivity aty = (ChooseActivity) getActivity();
            aty.saveHomework();
        }
    }

    // 统计填空题总分
    public int getsecord() {
        // A null list gives 0. Otherwise each record needs a non-null question; for example,
        // scores 2, 3 and 5 give 10.
        int sum = 0;
        if (aq_list == null)
            return sum;
        else {
            for (int i = 0; i < aq_list.size(); i++) {
                sum += aq_list.get(i).getQuestion().getScore();
            }
            return sum;
        }
    }
}
