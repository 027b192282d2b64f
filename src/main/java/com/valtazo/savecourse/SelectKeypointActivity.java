/*
 * Shows the keypoints for the grade and subject of the Course passed under "course". onCreate asks
 * the server for the top-level list with a null parent id. The reply comes back as a
 * GetKeypointListEvent on the main thread, where a new expandable adapter is built with the same
 * grade and subject ids. The activity stays on EventBus from onCreate to onDestroy.
 */
package com.valtazo.savecourse;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valtazo.bean.entity.Course;
import com.valtazo.bean.event.GetKeypointListEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.widget.ExpandableListAdapter;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseTitleActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectKeypointActivity extends BaseTitleActivity {

    private RecyclerView listView;
    private ExpandableListAdapter adapter;
    private Course course;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_select_keypoint);
        setTitle("选择知识点");
        listView = (RecyclerView) findViewById(R.id.point_listview);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        course = (Course) getIntent().getSerializableExtra("course");
        getData(null);
    }

    private void getData(String parentid) {
        // Without a course no request is sent and the list stays empty.
        if (course != null)
            ApiClient.getKeypointList(this, course.getGrade().getId(), course.getSubject().getId(), parentid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void back(View view) {
        // Back closes with no result, so NewperiodActivity keeps its old keypoint.
        finish();
    }

    /**
     * 通知Activity更新adapter
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetKeypointListEvent e) {
        if (e != null) {
            // Each event builds a fresh adapter in place of the old one.
            adapter = new ExpandableListAdapter(this, e.lists, course.getGrade().getId(), course.getSubject().getId());
            listView.setAdapter(adapter);
        }
    }
}
