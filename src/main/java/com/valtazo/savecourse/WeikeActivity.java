/*
 * Screen for one lesson period passed under "weike", whose items show in an expandable list with a
 * header that holds edit and delete buttons. onCreate shows a progress dialog and sends two
 * requests, for the weike details and for the item list, and their replies come back through
 * EventBus on the main thread. Buttons add empty video, test or material items, open
 * NewperiodActivity in edit mode, or ask to delete the weike. onActivityResult hands every result
 * to the adapter's util, then acts by request code: 1 renames an item, 2 takes the edited weike, 3
 * sets a video link, 100 deletes an item and 101 deletes the weike.
 */
package com.valtazo.savecourse;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.Weike;
import com.valtazo.bean.entity.WeikeItem;
import com.valtazo.bean.entity.WeikeItemResource;
import com.valtazo.bean.event.GetTeacherWeikeEvent;
import com.valtazo.bean.event.GetWeikeItenResourceEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.savecourse.weike.WeikeAdapter;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.MyTouchListener;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseTitleActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeikeActivity extends BaseTitleActivity implements View.OnClickListener {

    private Weike weike;
    private String weikeId;
    private TextView btnEdit;
    private TextView btnDelet;
    private ImageView btnVideo, btnText, btnInfor;
    private ExpandableListView exlv;
    private WeikeAdapter wAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_weike);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        weike = (Weike) getIntent().getSerializableExtra("weike");

        // The weike extra must be present, since it is read straight away for its id and name.
        weikeId = weike.getId();
        setTitle(weike.getName());
        initView();
        MyProgressDialog.show(this);
        ApiClient.getWeikeInfo(weikeId, this);
        ApiClient.getTeacherWeikeItemList(this, weikeId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public Weike getWeike() {
        return weike;
    }

    private void initView() {
        btnVideo = (ImageView) findViewById(R.id.weike_addvideo);
        btnVideo.setOnClickListener(this);
        btnVideo.setOnTouchListener(new MyTouchListener());
        btnText = (ImageView) findViewById(R.id.weike_addtest);
        btnText.setOnClickListener(this);
        btnText.setOnTouchListener(new MyTouchListener());
        btnInfor = (ImageView) findViewById(R.id.weike_addinfor);
        btnInfor.setOnClickListener(this);
        btnInfor.setOnTouchListener(new MyTouchListener());
        exlv = (ExpandableListView) findViewById(R.id.exlv);

        // The top view is a list header, so the edit and delete buttons scroll with the items.
        View topView = LayoutInflater.from(this).inflate(R.layout.view_weike_top, null);
        initTopView(topView);
        exlv.addHeaderView(topView);
    }

    private void initTopView(View topView) {
        btnEdit = (TextView) topView.findViewById(R.id.weike_edit);
        btnEdit.setOnClickListener(this);
        btnDelet = (TextView) topView.findViewById(R.id.weike_delet);
        btnDelet.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weike_addvideo:
                // Each add button sends a new item of its kind with the two extra arguments left
                // null.
                ApiClient.saveVideoWeikeItem(this, weike.getId(), null, null);
                break;
            case R.id.weike_addtest:
                ApiClient.saveExamWeikeItem(this, weike.getId(), null, null);
                break;
            case R.id.weike_addinfor:
                ApiClient.saveMaterailWeikeItem(this, weike.getId(), null, null);
                break;
            case R.id.weike_edit:
                // The screen's own intent is reused with editShow set, and request code 2 brings
                // the edited weike back below.
                Intent intent = getIntent();
                intent.setClass(this, NewperiodActivity.class);
                intent.putExtra("weike", weike).putExtra("editShow", true);
                startActivityForResult(intent, 2);
                break;
            case R.id.weike_delet:
                // The 101 passed here matches the case below that deletes the whole weike.
                AlertDialog.creatDeletDialog(this, 0, "确认删除本课时？", 101);
                break;
            default:
                break;
        }
    }

    /**
     * 通知Activity 进行课时列表刷新，清空之前数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetTeacherWeikeEvent e) {
        if (e != null && e.lists != null) {
            ArrayList<WeikeItem> weikeItems = e.lists;
            // The first list creates the adapter. Later lists swap its models and redraw, so the
            // same adapter stays on the view.
            if (wAdapter == null) {
                wAdapter = new WeikeAdapter(weikeItems, this);
                exlv.setAdapter(wAdapter);
            } else {
                wAdapter.setModels(weikeItems);
                wAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 添加课时中的视频资源
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetWeikeItenResourceEvent e) {
        // A position of -1 means no item, and nothing is sent.
        if (e != null && e.position != -1)
            ApiClient.addResourceToVideoWeikeItem(this, e.position, weike.getId(), e.wirs);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Weike wk) {
        // The details reply replaces the held weike but keeps the teachers already held.
        if (weike != null) {
            wk.setTeachers(weike.getTeachers());
            weike = wk;
        }
    }

    public ExpandableListView getListView() {
        return exlv;
    }

    public WeikeAdapter getAdapter() {
        return wAdapter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The adapter's util gets every result first, whatever the request code. A screen remade
        // by the system has no adapter until its items come again.
        if (wAdapter != null && wAdapter.getUtil() != null)
            wAdapter.getUtil().execute(requestCode, data);
        if (data != null) {
            // Each case reads the item position, which is -1 when the result has none.
            int position = data.getIntExtra("position", -1);
            switch (requestCode) {
                case 1:
                    String editText = data.getStringExtra("edittext");
                    // The row text changes at once, then the new name is sent for the same
                    // position.
                    wAdapter.edit(position, editText);
                    ApiClient.changeWeikeItemName(this, position, editText);
                    break;
                case 2:
                    // Code 2 takes the Weike returned under "weike" in place of the held one.
                    weike = (Weike) data.getSerializableExtra("weike");
                    break;
                case 3:
                    WeikeItemResource wirs = new WeikeItemResource();
                    // The list's first entry holds the resource name and its second holds the
                    // link. Both are set on the first resource of the item at that position.
                    ArrayList<Id2Name> ids = (ArrayList<Id2Name>) data.getSerializableExtra("adapter");

                    wirs.setId(wAdapter.getModels().get(position).getWeikeItemResourceList().get(0).getId());
                    wirs.setName(ids.get(0).getName());
                    wirs.setUrl(ids.get(1).getName());
                    ApiClient.addUrlToVideoWeikeItem(this, position, weike.getId(), wirs);
                    break;
                case 100:
                    // Code 100 deletes the item at the returned position.
                    ApiClient.delWeikeItem(this, position);
                    break;
                case 101:
                    ApiClient.delWeike(this, weike);
                    break;
                default:
                    break;
            }
        }
    }
}
