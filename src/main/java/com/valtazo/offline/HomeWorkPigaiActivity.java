/*
 * Teacher screen for reviewing the submission records of the homework in Constants.hwid. Records
 * come from offline storage when a local copy exists, otherwise from ApiClient through a Handler.
 * They are filtered by the selected class and sorted into four tab lists by status. The selected
 * tab decides which list PigaiAdapter shows. A second request loads the class list for the
 * spinner, and picking a class rebuilds the tabs from the cached records. Toolbar actions work on
 * the rows checked in the adapter: sending reminders, adding a remark through a dialog activity,
 * opening statistics, or starting handwriting grading with the pending records. Returning from
 * grading reloads the records.
 */
package com.valtazo.offline;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.valtazo.bean.entity.Homework;
import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.event.SendHomeWorkVale;
import com.valtazo.homework.activity.HomeWorkStatisticalAty;
import com.valtazo.network.ApiClient;
import com.valtazo.offline.adapter.PigaiAdapter;
import com.valtazo.offline.entity.offline.State;
import com.valtazo.offline.utils.OffLineUtils;
import com.valtazo.paint.multi.DrawMultiActivity;
import com.valtazo.paint.util.ViewUtil;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.valtazo.utils.permission.PermissionUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkPigaiActivity extends BaseTitleActivity implements View.OnClickListener {
    private ListView lv;
    private PigaiAdapter adapter;
    private TabLayout tabLayout;
    /**
     * Number of tabs; list slots are indexed by tab position: 0 all, 1 pending, 2 graded, 3 not
     * submitted.
     */
    private int num = 4;
    /**
     * A raw generic array, so each slot starts as null until initView fills it with an empty list.
     */
    private List<HomeworkRecord>[] list = new List[num];
    /**
     * Index of the selected tab, so refreshAdapter shows the same bucket again after rebuilding.
     */
    private int currentPage = 0;
    private CheckBox cb_check;
    private Spinner spinnerclass;
    /**
     * "all" turns off the class filter; any other value is a class id taken from the spinner
     * entries.
     */
    private String classid = "all";
    private ArrayList<String> classNames;
    private ArrayList<com.valtazo.bean.entity.Class> l_list;
    /**
     * Unfiltered records from the last load; null until a load finishes, and the spinner listener
     * only rebuilds when it is set.
     */
    private List<HomeworkRecord> all;
    /**
     * Number of filtered records outside the not-submitted bucket; it is passed to handwriting
     * grading as "totle".
     */
    private int yijiaoNum = 0;
    /**
     * The checked records captured when the remark button is pressed, reused when the remark
     * dialog returns.
     */
    private ArrayList<HomeworkRecord> all_list;
    private ArrayList<String> usrIds;
    private String remark;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and initView runs after both, so its lookups
        // and the inherited title field are used only once the layout is in place.
        setContentView(R.layout.activity_pigai);
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData uses lv and setTabSelection(0) reads
        // list[0], which must already exist.
        initView();
        initData();
        getTeacherHomeworkRecordList();
        allclassHttp();
    }

    private void initView() {

        lv = (ListView) findViewById(R.id.lv);

        // The checkbox ignores direct taps; it is toggled only through the rechoose click in
        // onClick.
        cb_check = (CheckBox) findViewById(R.id.imgall);
        cb_check.setFocusable(false);
        cb_check.setClickable(false);

        spinnerclass = (Spinner) findViewById(R.id.class_spinner);
        title.setText(Constants.course_name);
        findViewById(R.id.rechoose).setOnClickListener(this);
        findViewById(R.id.liner_call).setOnClickListener(this);
        findViewById(R.id.liner_remark).setOnClickListener(this);
        findViewById(R.id.liner_statis).setOnClickListener(this);
        findViewById(R.id.liner_handwrite).setOnClickListener(this);
        for (int i = 0; i < num; i++) {
            list[i] = new ArrayList<HomeworkRecord>();
        }
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.addTab(tabLayout.newTab().setText("全部"));
        tabLayout.addTab(tabLayout.newTab().setText("待批"));
        tabLayout.addTab(tabLayout.newTab().setText("已批"));
        tabLayout.addTab(tabLayout.newTab().setText("未交"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs clears the select-all checkbox before the new bucket is shown.
                cb_check.setChecked(false);
                setTabSelection(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initData() {
        adapter = new PigaiAdapter(this);
        lv.setAdapter(adapter);
        setTabSelection(0);
    }

    private void setTabSelection(int i) {
        currentPage = i;
        // The adapter receives the bucket list object itself, which refreshAdapter later clears
        // and refills in place.
        adapter.setList(list[currentPage]);
    }


    /**
     * 获取作业提交记录
     */
    private void getTeacherHomeworkRecordList() {
        // The dialog is closed in refreshAdapter or when the offline lookup returns null; on the
        // network path it closes only when the handler gets what == 1.
        MyProgressDialog.show(HomeWorkPigaiActivity.this);
        if (OffLineUtils.getInstance().findHomeworkByid(Constants.hwid) == true) {//查询离线信息
            all = OffLineUtils.getInstance().getTeacherHomeworkRecordList(Constants.hwid);
            if (all != null) {
                SendHomeWorkVale.finish_total = all.size();
                refreshAdapter();
            } else {
                MyProgressDialog.close();
            }

        } else {
            // Page -1 is passed with the current classid; the result reaches `handler`, which
            // stores it and calls refreshAdapter.
            ApiClient.getTeacherHomeworkRecordList(Constants.hwid, classid, -1, handler, this);
        }
    }

    private void refreshAdapter() {
        MyProgressDialog.close();
        // All four buckets are emptied first, so repeated rebuilds (class change, return from
        // grading) do not duplicate rows.
        for (int i = 0; i < num; i++) {
            list[i].clear();
        }
        for (int i = 0; i < all.size(); i++) {
            HomeworkRecord record = all.get(i);
            String id = record.getClassid();
            // With a class chosen, records from other classes are skipped, so every bucket only
            // holds the selected class.
            if (classid.equals("all") == false) {
                if (classid.equals(id) == false) {//id不满足就不添加
                    continue;
                }
            }
            list[0].add(record);//0全部1待批2已批3未交
        }

        // Status 1 or 2 goes to pending, 4 to graded, and any other value to not submitted; for
        // example, status 3 lands in list[3].
        for (int i = 0; i < list[0].size(); i++) {
            HomeworkRecord record = list[0].get(i);
            int status = record.getStatus().getValue();
            if (status == 2 || status == 1) {//待批
                list[1].add(record);
            } else if (status == 4) {//已批
                list[2].add(record);
            } else { //未交
                list[3].add(record);
            }
        }
        // The current tab is shown again from the rebuilt buckets, and an empty view is attached
        // for when that bucket has no rows.
        adapter.setList(list[currentPage]);
        ViewUtil.setEmptyView(lv);
        // list[0] and list[3] both follow the class filter; with 40 records in list[0] and 5 in
        // list[3], yijiaoNum is 35.
        yijiaoNum = list[0].size() - list[3].size();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liner_call://全部催交
                callMany();
                break;
            case R.id.liner_remark://全部评语
                remarkMany();
                break;
            case R.id.liner_statis://错题统计
                errorstatis();
                break;
            case R.id.liner_handwrite://手写批改
                // For homework stored offline, handwriting opens only when its downstate is
                // STATE_DOWNLOADED; online homework goes straight on.
                if (OffLineUtils.getInstance().findHomeworkByid(Constants.hwid) == true && OffLineUtils.getInstance().getHomeworkBeanById(Constants.hwid).downstate != State.STATE_DOWNLOADED) {
                    ToastUtil.showMessage(this, "正在下载中，请稍后");
                } else {
                    handwrite();
                }
                break;
            case R.id.rechoose:
                // Flips the checkbox state and applies it to every row in the adapter.
                cb_check.setChecked(!cb_check.isChecked());
                adapter.setAllCheck(cb_check.isChecked());
                break;
        }
    }

    private void remarkMany() {
        // Kept in a field because the request is only sent after the remark dialog returns through
        // onActivityResult.
        all_list = adapter.getAllCheck();
        if (all_list.size() == 0) {
            ApiClient.showToast(this, "请选择评论的学生");
        } else {
            reMarkDialog();
        }
    }

    private void errorstatis() {
        Intent report_intent = new Intent(this, HomeWorkStatisticalAty.class);
        report_intent.putExtra("hwid", Constants.hwid);
        startActivity(report_intent);
    }


    private void handwrite() {
        if (PermissionUtil.needSDPermission(HomeWorkPigaiActivity.this)) {//有权限就批改
            // Only the pending bucket is sent to grading, already narrowed to the selected class.
            if (list[1] == null || list[1].size() <= 0) {//无本地手写题可批改
                ToastUtil.showMessage(HomeWorkPigaiActivity.this, "当前没有手写题需要批改");
            } else {
                // Request code 101 reloads the records in onActivityResult, whatever result code
                // the grading screen returns.
                Intent to = new Intent(this, DrawMultiActivity.class).putExtra("hwid", Constants.hwid).putExtra("daipi", (ArrayList<HomeworkRecord>) list[1]).putExtra("totle", yijiaoNum);
                startActivityForResult(to, 101);
            }
        }

    }

    /**********************************
     * 全部催交
     ******************************/
    public void callMany() {
        usrIds = adapter.getUseridsByWeijiao();
        // A null or empty id list shows a hint and sends no reminder request.
        if (usrIds == null || usrIds.size() == 0) {
            ApiClient.showToast(this, "请选择未提交作业的学生");
        } else {
            workHttp(usrIds);
        }
    }

    private void workHttp(ArrayList<String> id_list) {
        // The request carries only the course id and homework id taken from Constants.
        Homework hw = new Homework();
        hw.setCourseid(Constants.hw_courseid);
        hw.setId(Constants.hwid);
        ApiClient.cuijiaoHomework(id_list, hw, bHandler, this);
    }
    /**************************************************/

    //全部班级
    private void allclassHttp() {
        ApiClient.getHomeworkClasses(Constants.hwid, allHandler, this);
    }

    /**
     * Reminder reply: what 0 shows a failure toast, 1 a success toast; other codes do nothing.
     */
    private Handler bHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.showMessage(HomeWorkPigaiActivity.this, "催交失败");
                    break;
                case 1:
                    ToastUtil.showMessage(HomeWorkPigaiActivity.this, "催交成功");
                    break;
            }

        }

    };
    private Handler allHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Reads the class list from the "key" bundle entry and puts a synthetic entry
                    // with id "all" first, so spinner position 0 matches the default classid.
                    l_list = (ArrayList<com.valtazo.bean.entity.Class>) msg.getData().getSerializable("key");
                    com.valtazo.bean.entity.Class mclass = new com.valtazo.bean.entity.Class();
                    mclass.setId("all");
                    mclass.setName("全部班级");
                    l_list.add(0,mclass); // 添加到列表首位
                    // Names are added in l_list order, so a spinner position is also an index into
                    // l_list.
                    classNames = new ArrayList<String>();
                    for (int i = 0; i <l_list.size(); i++) {
                        classNames.add(l_list.get(i).getName());
                    }
                    initSpinner(classNames);
                    break;
                default:
                    break;
            }
        }
    };

    public void reMarkDialog() {
        // AlertDialog is started as an activity for result 100 with its text field shown; the
        // typed text comes back in the "edittext" extra.
        Intent intent = new Intent(HomeWorkPigaiActivity.this, AlertDialog.class);
        intent.putExtra("title", "学生评语");
        intent.putExtra("titleIsCancel", false);
        intent.putExtra("cancel", true);
        intent.putExtra("editTextShow", true);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the remark dialog and 101 the handwriting screen.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // A cancelled dialog or missing data sends no remark.
                    if (data != null) {
                        remark = data.getStringExtra("edittext");
                        remarkHttp();
                    }
                }
                break;
            case 101:
                getTeacherHomeworkRecordList();
                break;
        }

    }

    private void remarkHttp() {
        // Sends the records captured in all_list when the remark button was pressed, not the
        // current checks.
        ApiClient.writeCommentAll(Constants.hwid, all_list, remark, rHandler, this);
    }

    private Handler rHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only a what == 1 reply shows a toast.
            switch (msg.what) {
                case 1:
                    ApiClient.showToast(HomeWorkPigaiActivity.this, "评论成功");
                    break;
            }

        }

    };

    @SuppressLint("NewApi")
    private void initSpinner(ArrayList<String> list) {//设置班级选择框

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_blueright, list);
        spinnerclass.setAdapter(adapter);
        // The dropdown list spans the full screen width.
        spinnerclass.setDropDownWidth(CommonUtils.getScreenWidth());
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_savecourse_bgcolor);

        // Position 0 is the synthetic all-classes entry added in allHandler.
        spinnerclass.setSelection(0, false);//设置默认选择项，此处为默认选择第0个值
        spinnerclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes l_list directly because classNames was built from it in the
                // same order.
                classid = l_list.get(position).getId();
                // If records are not loaded yet, only classid is stored; refreshAdapter applies it
                // when the load finishes.
                if (all != null) {
                    refreshAdapter();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    ///<动态权限>-----------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are forwarded to PermissionUtil.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    ///</动态权限>-----------------------------

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Only what == 1 is handled: the records are stored in `all`, the unfiltered
                    // count is written to finish_total, and the buckets are rebuilt.
                    all = (List<HomeworkRecord>) msg.getData().getSerializable("key");
                    SendHomeWorkVale.finish_total = all.size();
                    refreshAdapter();
                    break;
            }
        }
    };
}
