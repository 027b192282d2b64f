/*
 * Lists a homework's records across all classes, keeping only those whose status value is 1 or 2,
 * with the same select-all and rechoose toggling as the full list. onCreateView finds the views
 * and onActivityCreated sends the request. bHandler filters the reply from h_list into hr_list,
 * and refreshAdapter then wraps hr_list in Getchoosestudent items and installs a new
 * CourseAdapter. getList hands out the filtered list, while remark and getrecord read from the
 * current adapter.
 */
package com.valtazo.homework.fragement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valtazo.bean.entity.Getchoosestudent;
import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.network.ApiClient;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.CourseAdapter;

import java.util.ArrayList;
import java.util.List;

public class DaiPiGai_fragement extends Fragment implements View.OnClickListener {
    private View view;
    /**
     * Every record from the last reply, before filtering.
     */
    private List<HomeworkRecord> h_list;
    /**
     * Records kept after filtering; these are the rows shown.
     */
    private ArrayList<HomeworkRecord> hr_list;
    private ListView list_homework;
    CourseAdapter adapter;
    private CheckBox cb_check;
    private ArrayList<Getchoosestudent> chooselist;
    private RelativeLayout rechoose;
    private boolean ischoose = false;

    private View nobgview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_stu_info, null);
        // Views are found here in onCreateView, so cb_check already exists when onActivityCreated
        // attaches its listener.
        ininView();
        hr_list = new ArrayList<HomeworkRecord>();
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request is fixed to class "all" with 1 as its third argument; the reply is handed to
        // bHandler.
        workHttp();
        cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Ignored until the first reply has filled h_list.
                if (h_list == null) {
                    return;
                }
                if (isChecked) {
                    for (int i = 0; i < h_list.size(); i++) {
                        // 选中所有

                        adapter.getIsSelected().put(i, true);
                    }
                    dataChanged();
                } else {
                    for (int i = 0; i < h_list.size(); i++) { //还原所有
                        adapter.getIsSelected().put(i, false);
                    }
                    dataChanged();
                }
            }
        });

    }

    private void ininView() {
        nobgview = view.findViewById(R.id.nobg);
        list_homework = (ListView) view.findViewById(R.id.detail_homework);
        cb_check = (CheckBox) view.findViewById(R.id.imgall);
        rechoose = (RelativeLayout) view.findViewById(R.id.rechoose);
        rechoose.setOnClickListener(this);
        cb_check.setFocusable(false);
        cb_check.setClickable(false);
    }

    public void workHttp() {
        ApiClient.getTeacherHomeworkRecordList(Constants.hwid, "all", 1,
                bHandler, getActivity());
    }


    private Handler bHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    chooselist = new ArrayList<Getchoosestudent>();
                    // Both lists are replaced on each reply, so records from an earlier load are
                    // not carried over. The fresh list put in h_list is replaced straight away by
                    // the deserialized one.
                    h_list = new ArrayList<HomeworkRecord>();
                    hr_list = new ArrayList<HomeworkRecord>();
                    h_list = (List<HomeworkRecord>) msg.getData().getSerializable("key");
                    // 只保留状态为 1 或 2 的记录
                    for (int i = 0; i < h_list.size(); i++) {
                        // For example, a reply with statuses -1, 1, 2, 0 keeps only the second and
                        // third records.
                        if (h_list.get(i).getStatus().getValue() == 1 || h_list.get(i).getStatus().getValue() == 2) {
                            hr_list.add(h_list.get(i));
                        }
                    }

                    refreshAdapter();
                    break;
            }
        }

        ;
    };


    /**
     * Returns the filtered list. Before the first reply it is the empty list created in
     * onCreateView.
     */
    public ArrayList<HomeworkRecord> getList() {
        return hr_list;
    }

    public void dataChanged() {
        // 通知listView刷新
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    public ArrayList<HomeworkRecord> remark() {
        return adapter.getcuijiao();
    }

    public HomeworkRecord getrecord(int poitem, int curritem) {
        return adapter.getOnlyid(poitem, curritem);
    }

    private void refreshAdapter() {
        // If this changes the checkbox state, the listener runs on the old adapter; the rebuilt
        // rows take ischoose from their wrappers.
        cb_check.setChecked(ischoose);
        chooselist = new ArrayList<Getchoosestudent>();
        if (hr_list != null) {
            for (int i = 0; i < hr_list.size(); i++) {
                Getchoosestudent choose = new Getchoosestudent();
                choose.setRecord(hr_list.get(i));
                choose.setIscheck(ischoose);
                chooselist.add(choose);
            }
        }

        // A new adapter is built on each rebuild, and remark and getrecord read from this one from
        // then on.
        adapter = new CourseAdapter(getActivity(), 2, chooselist);
        list_homework.setAdapter(adapter);
        list_homework.setEmptyView(nobgview);
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rechoose:
                // Flips the flag and rebuilds so every row carries it.
                if (ischoose) {
                    ischoose = false;
                } else {
                    ischoose = true;
                }
                refreshAdapter();
                break;
        }

    }

}
