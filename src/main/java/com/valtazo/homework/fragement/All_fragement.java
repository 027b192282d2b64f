/*
 * Lists one homework's records for a class, "all" by default, and lets every row be checked or
 * unchecked together. onActivityCreated finds the views, sends the request and attaches the
 * select-all listener. When bHandler gets message 1 it stores the records, and refreshAdapter
 * wraps each record in a Getchoosestudent and installs a new CourseAdapter. Tapping the rechoose
 * row flips ischoose and rebuilds every row with that state. Sys, remark and getrecord pass
 * straight through to the current adapter, so they need a finished load first.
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
import com.valtazo.bean.entity.Page;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.event.SendHomeWorkVale;
import com.valtazo.network.ApiClient;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.CourseAdapter;

import java.util.ArrayList;
import java.util.List;

public class All_fragement extends Fragment implements View.OnClickListener {
    private View view;
    /**
     * Class filter sent with every request; refersh and setclassid replace it and reload.
     */
    private String classid = "all";
    private List<HomeworkRecord> h_list = new ArrayList<HomeworkRecord>();
    private ArrayList<HomeworkRecord> a_list;
    private List<QuestionRecord> q_list;
    private ArrayList<Getchoosestudent> chooselist;
    private ListView list_homework;
    private CourseAdapter adapters;
    private CheckBox cb_check;
    /**
     * Initial checked state for every row. Tapping rechoose flips it, and refreshAdapter applies
     * it to the checkbox and each wrapper.
     */
    private boolean ischoose = false;
    private RelativeLayout rechoose;
    private View nobgview;
    private Page page;

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be found before the listener is attached below, because cb_check is
        // dereferenced right after.
        ininView();
        workHttp();
        cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Before the first reply no adapter exists, so a change of the checkbox is
                // ignored.
                if (adapters == null || h_list == null) {
                    return;
                }
                if (isChecked) {
                    // Marks each index from 0 to size-1 in the adapter's selection map. These
                    // indices follow h_list, which is the same order refreshAdapter uses to build
                    // the rows.
                    for (int i = 0; i < h_list.size(); i++) {
                        // 选中所有

                        adapters.getIsSelected().put(i, true);
                    }
                    dataChanged();
                } else {
                    for (int i = 0; i < h_list.size(); i++) { //还原所有
                        adapters.getIsSelected().put(i, false);
                    }
                    dataChanged();
                }
            }
        });

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_stu_info, null);
        a_list = new ArrayList<HomeworkRecord>();
        return view;
    }

    private void ininView() {
        nobgview = view.findViewById(R.id.nobg);
        list_homework = (ListView) view.findViewById(R.id.detail_homework);
        cb_check = (CheckBox) view.findViewById(R.id.imgall);
        rechoose = (RelativeLayout) view.findViewById(R.id.rechoose);
        rechoose.setOnClickListener(this);
        // The user cannot toggle the checkbox directly. It changes only through setChecked in
        // refreshAdapter, which fires the listener above.
        cb_check.setFocusable(false);
        cb_check.setClickable(false);
    }

    public void workHttp() {
        ApiClient.getTeacherHomeworkRecordList(Constants.hwid, classid, -1,bHandler, getActivity());
    }


    private Handler bHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 carries the record list as a Serializable under "key"; any other
                // message code is ignored.
                case 1:
                    chooselist = new ArrayList<Getchoosestudent>();
                    h_list = (List<HomeworkRecord>) msg.getData().getSerializable("key");
                    refreshAdapter();
                    break;
            }
        }

        ;
    };


    public void dataChanged() {
        // 通知listView刷新
        adapters.notifyDataSetChanged();
    }

    private void refreshAdapter() {
        // If this changes the checkbox state, the listener runs against the previous adapter, or
        // returns when there is none. The new adapter below takes its state from each wrapper's
        // ischoose instead.
        cb_check.setChecked(ischoose);
        chooselist = new ArrayList<Getchoosestudent>();
        if (h_list != null) {
            for (int i = 0; i < h_list.size(); i++) {
                Getchoosestudent choose = new Getchoosestudent();
                choose.setIscheck(ischoose);
                choose.setRecord(h_list.get(i));
                chooselist.add(choose);
            }
        }

        adapters = new CourseAdapter(getActivity(), 2, chooselist);
        list_homework.setAdapter(adapters);
        // With no records, the nobg view is shown in place of the list.
        list_homework.setEmptyView(nobgview);
    }

    public ArrayList<String> Sys() {
        return adapters.getcheck();
    }

    public ArrayList<HomeworkRecord> remark() {
        return adapters.getcuijiao();
    }

    /**
     * Clearing h_list makes select-all do nothing until the reply for the new class arrives.
     */
    public void refersh(String classId) {
        classid = classId;
        h_list = null;
        workHttp();
    }

    public void setclassid(String classid) {
        this.classid = classid;
        workHttp();
    }

    /**
     * Counts the records whose status value is -1 and returns their share of all records, storing
     * the total in SendHomeWorkVale.finish_total first. For example, 3 of 12 gives 0.25. An empty
     * list returns 0 before any division.
     */
    public float getfinish() {
        int num = 0;
        for (int i = 0; i < h_list.size(); i++) {

            if (h_list.get(i).getStatus().getValue() == -1) {
                num++;
            }
        }
        SendHomeWorkVale.finish_total = h_list.size();
        if (h_list.isEmpty()) {
            return 0f;
        }
        return (float) num / (float) h_list.size();
    }

    public HomeworkRecord getrecord(int poitem, int curritem) {
        return adapters.getOnlyid(poitem, curritem);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rechoose:
                // Flips the flag, then rebuilds so every row takes the new state.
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
