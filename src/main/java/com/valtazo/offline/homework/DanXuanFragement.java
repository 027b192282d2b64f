/*
 * Shows a list of single-choice questions in one of two modes chosen by its arguments: homework
 * question records through a homework adapter, or wrong-question entries through a separate
 * adapter. onCreate reads the arguments, initViews binds the list view, and updateViews picks an
 * adapter by which list is non-null.
 */
package com.valtazo.offline.homework;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.WrongQuestionInfo;
import com.valtazo.offline.adapter.HighfrequencyerrorAdapter;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DanXuanFragement extends BaseFragment {
    private ListView list_problem;
    private HomeWorkDanxuanAdapter adapter;
    private HighfrequencyerrorAdapter mAdapter;
    private ArrayList<QuestionRecord> dxay;
    private ArrayList<WrongQuestionInfo> mInfoslist;
    private boolean onlyread;
    private boolean ishihgfrequency=false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // This flag decides which argument key is read, so only one of the two lists gets
            // filled and the other stays null.
            ishihgfrequency = getArguments().getBoolean("highfre",false);
            if(ishihgfrequency==false) {
                onlyread = getArguments().getBoolean("onlyread", false);
                dxay = (ArrayList<QuestionRecord>) getArguments().getSerializable("single");
            }else{
                mInfoslist=(ArrayList<WrongQuestionInfo>) getArguments().getSerializable("highfredanxuan");
            }
        }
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
        // The record list wins if both are set; if neither is set, no adapter is attached and the
        // list stays empty.
        if (dxay !=null) {
            adapter = new HomeWorkDanxuanAdapter(dxay, getActivity(),0,onlyread);
            list_problem.setAdapter(adapter);
        }else if(mInfoslist!=null){
            mAdapter=new HighfrequencyerrorAdapter(getActivity(),mInfoslist);
            list_problem.setAdapter(mAdapter);
        }
    }

    public List<QuestionRecord> getData() {
        return  dxay;
    }

    /**
     * Returns 0 when there are no records; for example, scores 2, 3 and 5 give 10.
     */
    public int getsecord() {
        int sum =0;
        if (dxay != null){
            for (int i=0;i<dxay.size();i++){
                sum = sum + dxay.get(i).getQuestion().getScore();
            }
        }
        return sum;
    }

    /**
     * Needs list_problem already bound by initViews; a new adapter replaces the old one instead of
     * updating it.
     */
    public void refreshAdapter(ArrayList<WrongQuestionInfo> infos) {
        mInfoslist=infos;
        mAdapter=new HighfrequencyerrorAdapter(getActivity(),mInfoslist);
        list_problem.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
}
