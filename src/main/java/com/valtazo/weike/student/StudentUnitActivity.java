/*
 * Shows the student view of the current course's chapters in an expandable list. After an access
 * check, onCreate registers with EventBus, builds an empty adapter and requests the chapter list.
 * The chapter event and the per-chapter lesson events then fill the adapter on the main thread. A
 * progress dialog covers the wait until the chapter event arrives.
 */
package com.valtazo.weike.student;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.valtazo.bean.entity.WeikeChapter;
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
    private View emView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_student_unit);
        super.onCreate(savedInstanceState);
        // When the access check fails, the Activity closes before registering with EventBus or
        // building any views.
        if(!SysConfigManager.getInstance().isPermission(StudentUnitActivity.class,this)){
            finish();
            return;
        }
        // Registration happens before the request so the reply event has a subscriber.
        EventBus.getDefault().register(this);
        initView();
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
        // Setting the same adapter again makes the list rebuild its rows, so resources that vary
        // by configuration are read again.
        exlv.setAdapter(adapter);
    }

    private void initView() {
        exlv = (ExpandableListView) findViewById(R.id.exlv);
        title.setText(getResources().getText(R.string.conclusion));
        emView = findViewById(R.id.empty);
        adapter = new TeachingUnitAdapter(this,new ArrayList<WeikeChapter>());
        exlv.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetChapterListEvent event) {
        MyProgressDialog.close();
        // The progress dialog is closed first, so it also goes away for a null event.
        if (event != null) {
            // Only the first chapter is expanded. An empty reply shows the empty view instead.
            if(event.lists.size()>0) {
                adapter.updataChapter(event.lists);
                exlv.expandGroup(0);
            }else{
                exlv.setEmptyView(emView);
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetWeikeListEvent event) {
        if(event!=null){
            // Lesson lists arrive one chapter at a time and are passed to the adapter together
            // with their chapter id.
            adapter.updataWeike(event.weikes,event.chapterId);
        }
    }
}
