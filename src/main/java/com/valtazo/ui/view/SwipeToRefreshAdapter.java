package com.valtazo.ui.view;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
public abstract class SwipeToRefreshAdapter<T extends SimpleRefreshAdapter> {
    public SwipeToRefreshAdapter(SwipeRefreshLayout s, RecyclerView r, T a) {}
    public abstract void onPullDownToRefresh(RecyclerView refreshView);
    public abstract void onPullUpToRefresh(RecyclerView refreshView);
}
