/*
 * Shows one class's list of classroom interactions in a pull-to-refresh list. newInstance stores
 * the type and class id in the fragment arguments, and onCreate reads them back. onCreateView
 * builds the list, makes a pull send the same request, and sends the first request at once.
 * Replies are not returned to the caller: they arrive as GetGroupListEvent on EventBus, on the
 * main thread, and each fragment uses only the replies whose type matches its own.
 */
package com.valtazo.online.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtazo.network.ApiClient;
import com.valtazo.online.adapter.ClassroomAdapter;
import com.valtazo.online.entity.event.GetGroupListEvent;
import com.talvatia.online.classroom.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 一个班级的课堂互动列表。type为1时只列待上课的互动，0时列全部；下拉刷新重新请求。
 * 点击一项进入该互动（ClassroomAdapter）。
 */
public class ClassroomFragment extends Fragment {

    private int type;
    private String classId;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ClassroomAdapter adapter;

    /**
     * @param type 1：待上课；0：全部
     * @param classId 班级id
     */
    public static ClassroomFragment newInstance(int type, String classId) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("id", classId);
        ClassroomFragment fragment = new ClassroomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the subscription covers the
        // whole life of the fragment; EventBus holds a reference to a registered subscriber until
        // it is unregistered.
        EventBus.getDefault().register(this);
        // The keys "type" and "id" must match the ones written in newInstance.
        type = getArguments().getInt("type");
        classId = getArguments().getString("id");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pull_to_refresh_listview, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ClassroomAdapter(getActivity());
        adapter.isShowFooter(false);
        recyclerView.setAdapter(adapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull repeats the same request with the stored class id and type; the data
                // comes back through onEventMainThread, not here.
                ApiClient.getGroupList(classId, type, mSwipeRefreshLayout);
            }
        });
        // The first load starts as soon as the view exists, without waiting for a pull.
        ApiClient.getGroupList(classId, type, mSwipeRefreshLayout);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetGroupListEvent event) {
        // 两个标签都收到回复，只取自己类型的
        if (event.type == type) {
            // Replies of the other type are ignored; for example, a fragment with type 1 skips an
            // event whose type is 0.
            adapter.setLists(event.lists);
        }
    }
}
