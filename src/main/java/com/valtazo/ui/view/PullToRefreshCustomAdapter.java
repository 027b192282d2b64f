package com.valtazo.ui.view;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
public abstract class PullToRefreshCustomAdapter {
    public PullToRefreshCustomAdapter(SwipeRefreshLayout s, RecyclerView r, BaseRefreshAdapter a) {}
    public abstract void onPullDownToRefresh(RecyclerView refreshView);
    public abstract void onPullUpToRefresh(RecyclerView refreshView);
}
