/*
 * Lets the user pick several knowledge points under the keypoint id passed as "keypointid" and
 * returns their names. The list request is sent in onCreate. The reply arrives as a
 * GetZhishidianListEvent, which fills a multi-select adapter. Enter joins the selected names into
 * one string under "key".
 */
package com.valtazo.savecourse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.Zhishidian;
import com.valtazo.bean.event.GetZhishidianListEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.savecourse.weike.MultipleAdapter;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseRightTextActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectKonwledgeActivity extends BaseRightTextActivity {

    private ListView listView;
    private MultipleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_select_konwledge);

        listView = (ListView) findViewById(R.id.point_listview);

        String keypointid = getIntent().getStringExtra("keypointid");
        // With no id no request is sent, so the list stays empty and enter returns nothing.
        if (keypointid != null)
            ApiClient.getZhishidianList(this, keypointid);
    }

    @Override
    public void enter(View view) {
        StringBuilder sb = new StringBuilder();
        // Before the reply arrives the adapter is null and an empty list is used.
        ArrayList<Id2Name> lists = adapter == null ? new ArrayList<Id2Name>() : adapter.getLists();
        for (Id2Name i : lists) {
            // Every name is prefixed with a comma, so "a" and "b" give ",a,b" (a leading comma).
            sb.append("," + i.getName());
        }

        // With nothing selected no result is set, so the caller gets RESULT_CANCELED.
        if (sb.length() > 0)
            setResult(RESULT_OK, new Intent().putExtra("key", sb.toString()));
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void back(View view) {
        finish();
    }

    /**
     * 通知Activity更新adapter
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetZhishidianListEvent e) {
        if (e != null) {
            ArrayList<Id2Name> lists = new ArrayList<>();
            for (Zhishidian z : e.lists)
                lists.add(new Id2Name(null, z.getName()));

            adapter = new MultipleAdapter(this, lists);
            listView.setAdapter(adapter);
        }
    }
}
