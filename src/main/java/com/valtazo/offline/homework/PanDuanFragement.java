/*
 * Shows a list of true/false items in one of two modes, chosen by the 'highfre' argument. In
 * grading mode it reads question records from 'panduan' together with an 'onlyread' flag. In the
 * other mode it reads wrong-question entries from 'highfrepanduan'. updateViews binds whichever
 * list was supplied, getsecord totals the question scores in record mode, and refreshAdapter
 * rebinds a new wrong-question list after the view exists.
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

public class PanDuanFragement extends BaseFragment {//判断题
    private ListView list_problem;
    /**
     * Set only in grading mode and null otherwise, in which case getData returns null and
     * getsecord returns 0.
     */
    private ArrayList<QuestionRecord> aq_list;
    private HighfrequencyerrorAdapter mAdapter;
    private ArrayList<WrongQuestionInfo> mInfoslist;
    private boolean ishihgfrequency = false;//判断是批改作业按钮还是高频错题；
    private boolean onlyread;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments neither list is set and the list view stays without an adapter.
        if (getArguments() != null) {
            ishihgfrequency = getArguments().getBoolean("highfre", false);
            if (!ishihgfrequency){//批改作业相关数据的接受
                onlyread = getArguments().getBoolean("onlyread", false);
                aq_list = (ArrayList<QuestionRecord>) getArguments().getSerializable("panduan");
            }else {//高频错题相关数据的使用
                mInfoslist = (ArrayList<WrongQuestionInfo>) getArguments().getSerializable("highfrepanduan");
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
        // Records take precedence when both lists are set. Unlike the multiple-choice list, this
        // adapter takes no question-type flag, only the records and onlyread.
        if(aq_list!=null){
            HomeWorkPanDuanAdapter adapter = new HomeWorkPanDuanAdapter(aq_list,getActivity(),onlyread);
            list_problem.setAdapter(adapter);
        }else if(mInfoslist!=null){//高频错题的列表展示
            mAdapter = new HighfrequencyerrorAdapter(getActivity(),mInfoslist);
            list_problem.setAdapter(mAdapter);
        }
    }

    public List<QuestionRecord> getData(){
        return aq_list;
    }

    /**
     * Adds up each record's question score. For scores 1, 1 and 4 the result is 6, and an empty
     * list gives 0.
     */
    public int getsecord(){//得到题目中的分值
        int sum = 0;
        if(aq_list!=null){
            for (int i = 0; i < aq_list.size(); i++) {
                sum = sum + aq_list.get(i).getQuestion().getScore();
            }
        }
        return sum;
    }

    /**
     * Needs initViews to have run, since list_problem is used directly. A fresh adapter is built
     * on the passed list and then notified of the change.
     */
    public void refreshAdapter(ArrayList<WrongQuestionInfo> mInfoslist){//刷新当前fragement
        this.mInfoslist = mInfoslist;
        mAdapter = new HighfrequencyerrorAdapter(getActivity(), mInfoslist);
        list_problem.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
}
