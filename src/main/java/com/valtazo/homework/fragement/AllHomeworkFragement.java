/*
 * Shows wrong-question records, passed in through the fragment arguments under "highfreall", in a
 * ListView through a HighfrequencyerrorAdapter. onCreate reads the list, initViews finds the
 * ListView, and updateViews builds a new adapter whenever a list is present. refreshAdapter stores
 * a replacement list and rebuilds at once, but only after the ListView exists.
 */
package com.valtazo.homework.fragement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.valtazo.bean.entity.WrongQuestionInfo;
import com.valtazo.offline.adapter.HighfrequencyerrorAdapter;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseFragment;

import java.util.ArrayList;

public class AllHomeworkFragement extends BaseFragment {
    private ListView list_problem;
    private HighfrequencyerrorAdapter mAdapter;
    private ArrayList<WrongQuestionInfo> mInfoslist;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key leaves mInfoslist null, and updateViews then installs no adapter.
        mInfoslist = (ArrayList<WrongQuestionInfo>) getArguments().getSerializable("highfreall");
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragement_choose;
    }

    @Override
    protected void initViews(View view) {
        list_problem = (ListView) view.findViewById(R.id.list_problem);
    }

    @Override
    protected void updateViews(boolean isRefresh) {
        if (mInfoslist != null){
            mAdapter = new HighfrequencyerrorAdapter(getActivity(),mInfoslist);
            list_problem.setAdapter(mAdapter);
        }
    }

    public void refreshAdapter(ArrayList<WrongQuestionInfo> mInfoslist){
        this.mInfoslist = mInfoslist;
        // Until initViews has run, list_problem is null, so the new list is only stored here;
        // calling updateViews now would dereference a null ListView.
        if (list_problem != null) {
            updateViews(true);
        }
    }
}
