/*
 * Gives the list a vertical LinearLayoutManager and the adapter before handing it to
 * PullToRefreshCustomAdapter, so subclasses get its pull-down and load-more callbacks without
 * setting up the RecyclerView themselves.
 */
package com.valtazo.ui.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 下拉刷新、上拉加载的纵向列表：设置LinearLayoutManager和Adapter，
 * 下拉时调用onPullDownToRefresh，滑到底部的"正在加载..."时调用onPullUpToRefresh。
 */
public abstract class PullToRefresh extends PullToRefreshCustomAdapter {

    public PullToRefresh(SwipeRefreshLayout refreshLayout, RecyclerView recyclerView, BaseRefreshAdapter adapter) {
        super(refreshLayout, setList(recyclerView, adapter), adapter);
    }

    /**
     * Static because it runs inside the super call, before the object exists; it returns the same
     * RecyclerView so it can serve as the argument.
     */
    private static RecyclerView setList(RecyclerView recyclerView, BaseRefreshAdapter adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}
