/*
 * Form for creating or editing one lesson period, held in a Weike passed under "weike", with
 * "editShow" picking the edit mode. onCreate presets the two checkboxes and the keypoint from that
 * Weike, then asks the server for the prepare data. The WeikeAddPrepare reply arrives through
 * EventBus on the main thread and builds the teacher list. The keypoint can be replaced by the
 * result of SelectKeypointActivity. Save checks the form, writes it back into the same Weike and
 * sends it to the server, and the activity stays on EventBus from onCreate to onDestroy.
 */
package com.valtazo.savecourse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.Keypoint;
import com.valtazo.bean.entity.Value2Name;
import com.valtazo.bean.entity.Weike;
import com.valtazo.bean.entity.WeikeAddPrepare;
import com.valtazo.network.ApiClient;
import com.valtazo.savecourse.weike.MultipleAdapter;
import com.valtazo.ui.widget.ContainsEmojiEditText;
import com.valtazo.ui.widget.GridLinearLayout;
import com.valtazo.utils.ToastUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseTitleActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewperiodActivity extends BaseTitleActivity implements View.OnClickListener {

    private ContainsEmojiEditText titleEt, keywordEt;
    private TextView keypointEt;
    private GridLinearLayout teacherLl;
    private CheckBox cbOpen, cbPublish;
    private LinearLayout llOpen;

    private MultipleAdapter adapter;
    /**
     * Chosen keypoint; save refuses to run while it is null.
     */
    private Keypoint keypoint;
    private boolean isEditShow;
    private Weike weike;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_newperiod);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initView();

        Intent intent = getIntent();
        weike = (Weike) intent.getSerializableExtra("weike");
        isEditShow = intent.getBooleanExtra("editShow", false);

        // A value of 0 means ticked, the same coding that save writes back.
        if (weike.getOpen() != null)
            cbOpen.setChecked(weike.getOpen().getValue() == 0);
        if (weike.getPubstatus() != null)
            cbPublish.setChecked(weike.getPubstatus().getValue() == 0);
        if (weike.getKeypoint() != null) {
            // Copying the weike's keypoint lets save pass its keypoint check without a new pick.
            keypoint = new Keypoint();
            keypoint.setId(weike.getKeypoint().getId());
            keypoint.setName(weike.getKeypoint().getName());
        }

        // Until the reply arrives the adapter is null, and save answers with the teacher message.
        ApiClient.getWeikeAddPrepare(this, weike.getCourseid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        titleEt = (ContainsEmojiEditText) findViewById(R.id.period_title);
        keywordEt = (ContainsEmojiEditText) findViewById(R.id.period_keyword);
        keypointEt = (TextView) findViewById(R.id.period_keypoint);
        teacherLl = (GridLinearLayout) findViewById(R.id.period_teachers);
        cbOpen = (CheckBox) findViewById(R.id.cb_open);
        cbPublish = (CheckBox) findViewById(R.id.cb_pubstatus);
        llOpen = (LinearLayout) findViewById(R.id.layout_open);
        llOpen.setOnClickListener(this);
        findViewById(R.id.layout_pubstaus).setOnClickListener(this);
        findViewById(R.id.btn_period_keypoint).setOnClickListener(this);
        findViewById(R.id.period_ensure).setOnClickListener(this);
        findViewById(R.id.period_cancel).setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WeikeAddPrepare prepare) {
        if (prepare == null)
            return;

        // Edit mode fills the fields from the weike and passes its teachers so they start
        // selected.
        if (isEditShow) {
            setTitle("编辑课时");

            titleEt.setText(this.weike.getName());
            keywordEt.setText(this.weike.getKeyword());
            keypointEt.setText(((this.weike.getKeypoint() == null) ? "" : this.weike.getKeypoint().getName()));

            adapter = new MultipleAdapter(this, (ArrayList<Id2Name>) prepare.getTeachers(), (ArrayList<Id2Name>) this.weike.getTeachers());
        } else {
            setTitle("新建课时");
            adapter = new MultipleAdapter(this, (ArrayList<Id2Name>) prepare.getTeachers());
        }

        teacherLl.setAdapter(adapter);

        // The open row is made visible only when the course is not an open course.
        if (!prepare.isOpenCourse())
            llOpen.setVisibility(View.VISIBLE);
    }

    private void save() {
        String title = titleEt.getText().toString().trim();
        String keyword = keywordEt.getText().toString().trim();

        // Checks run in the order title, keypoint, teacher, and only the first failing one is
        // shown. The teacher message also shows when the adapter is not built yet.
        if (title.length() < 1)
            ToastUtil.showMessage(this, "课程名称不能为空！");
        else if (keypoint == null)
            ToastUtil.showMessage(this, "请选择知识点！");
        else if (adapter == null || adapter.hasChecked())
            ToastUtil.showMessage(this, "请选择主讲教师！");
        else {
            weike.setName(title);
            weike.setKeyword(keyword);
            if (keypoint != null)
                weike.setKeypoint(new Id2Name(keypoint.getId(), keypoint.getName()));
            // The weike is changed in place before the request, so the object passed on already
            // holds the new values.
            weike.setTeachers(adapter.getLists());
            // Ticked boxes are sent as 0 and cleared ones as 1, each with an empty name.
            weike.setOpen(new Value2Name((cbOpen.isChecked() ? 0 : 1), ""));
            weike.setPubstatus(new Value2Name((cbPublish.isChecked() ? 0 : 1), ""));

            ApiClient.saveWeike(this, weike);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_pubstaus:
                // A tap anywhere on the row toggles its box.
                cbPublish.setChecked(!cbPublish.isChecked());
                break;
            case R.id.layout_open:
                cbOpen.setChecked(!cbOpen.isChecked());
                break;
            case R.id.btn_period_keypoint:
                // The screen's own intent is reused, so its extras, such as the course, reach the
                // keypoint picker. Request code 1 is not checked on return.
                Intent intent = getIntent();
                intent.setClass(this, SelectKeypointActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.period_ensure:
                save();
                break;
            case R.id.period_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or a missing intent keeps the previous keypoint. A result must carry a Keypoint
        // under "key".
        if (resultCode == RESULT_OK && data != null) {
            keypoint = (Keypoint) data.getSerializableExtra("key");
            keypointEt.setText(keypoint.getName());
        }
    }
}
