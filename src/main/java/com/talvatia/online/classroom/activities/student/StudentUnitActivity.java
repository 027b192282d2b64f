/*
 * Lists the course's teaching units in an expandable list filled from EventBus events. onCreate
 * checks permission, attaches an empty TeachingUnitAdapter, registers for events, shows a progress
 * dialog and requests the chapters of Constants.courseid. The chapter event closes the dialog,
 * loads the chapters and opens the first group, while a weike event adds items to the chapter its
 * chapterId names. onDestroy unregisters.
 */
package com.talvatia.online.classroom.activities.student;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.valtazo.bean.event.GetChapterListEvent;
import com.valtazo.bean.event.GetWeikeListEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.SysConfigManager;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.TeachingUnitAdapter;
import com.talvatia.online.classroom.app.BaseTitleActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentUnitActivity extends BaseTitleActivity {

    private ExpandableListView exlv;

    private TeachingUnitAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_student_unit);
        super.onCreate(savedInstanceState);
        if (!SysConfigManager.getInstance().isPermission(StudentUnitActivity.class, this)) {
            finish();
            return;
        }
        initView();
        EventBus.getDefault().register(this);
        MyProgressDialog.show(this);
        ApiClient.getStundentChapterList(Constants.courseid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reattaching the same adapter after a configuration change makes the list rebuild its
        // rows.
        exlv.setAdapter(adapter);

    }

    private void initView() {
        exlv = (ExpandableListView) findViewById(R.id.exlv);
        title.setText(getResources().getText(R.string.teaching_unit));

        adapter = new TeachingUnitAdapter(this, new ArrayList<>());
        exlv.setAdapter(adapter);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetChapterListEvent event) {
        // The dialog closes before the null check, so a null event still dismisses it.
        MyProgressDialog.close();
        if (event != null) {
            adapter.updataChapter(event.lists);
            // Opens the first chapter once the list is filled.
            exlv.expandGroup(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetWeikeListEvent event) {
        if (event != null) {
            adapter.updataWeike(event.weikes, event.chapterId);

        }
    }
}
