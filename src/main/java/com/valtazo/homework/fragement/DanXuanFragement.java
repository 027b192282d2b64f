/*
 * Shows the single-choice question records passed in the arguments under "single" in a ListView
 * through HomeWorkDanxuanAdapter, together with the "onlyread" flag. onCreateView reads the
 * arguments and builds the adapter, and onViewCreated closes the progress dialog. getlist and
 * getData return that same list, and getsecord adds up the question scores.
 */
package com.valtazo.homework.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.homework.adapter.HomeWorkDanxuanAdapter;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选
 */
public class DanXuanFragement extends Fragment {

    private View view;
    private ListView list_problem;
    private List<QuestionRecord> q_list;
    private ArrayList<QuestionRecord> aq_list;
    private HomeWorkDanxuanAdapter adapter;
    private boolean onlyread;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragement_choose, null);
        list_problem = (ListView) view.findViewById(R.id.list_problem);
        // This empty list is replaced at once by the argument value, which is null if the key is
        // absent.
        aq_list = new ArrayList<QuestionRecord>();
        Bundle bundle = getArguments();
        aq_list = (ArrayList<QuestionRecord>) bundle.getSerializable("single");
        // q_list and aq_list refer to the same list, so getlist and getData return the same
        // object.
        q_list = aq_list;
        // Defaults to false when the argument is absent.
        onlyread = bundle.getBoolean("onlyread",false);
        adapter = new HomeWorkDanxuanAdapter(aq_list, getActivity(), 0,onlyread);
        list_problem.setAdapter(adapter);
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyProgressDialog.close();
    }

    public List<QuestionRecord> getlist() {
        return q_list;
    }

    public List<QuestionRecord> getData() {

        return aq_list;
    }

    /**
     * Adds up each question's score; for example, scores 2, 3 and 5 give 10, and a null list gives
     * 0.
     */
    public int getsecord() {
        int sum = 0;
        if (aq_list != null) {
            for (int i = 0; i < aq_list.size(); i++) {
                sum = sum + aq_list.get(i).getQuestion().getScore();
            }
        }

        return sum;
    }
}
