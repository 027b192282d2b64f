/*
 * Links a SwipeRefreshLayout and a RecyclerView to two callbacks. A pull-down calls
 * onPullDownToRefresh. When scrolling stops with the last item in view, onPullUpToRefresh is
 * called, unless the adapter is marked noMore or the spinner is already on. The spinner is the
 * only guard against loading twice, so subclasses must call setRefreshing(false) once a page has
 * arrived.
 */
package com.valtazo.ui.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 下拉刷新、上拉加载，用于SimpleRefreshAdapter（没有底部加载项）：
 * 滑到最后一项时加载下一页，直到adapter.setNoMore(true)。
 * 列表的LayoutManager和Adapter由调用方设置。
 */
public abstract class SwipeToRefreshAdapter<T extends SimpleRefreshAdapter> {

    public SwipeToRefreshAdapter(final SwipeRefreshLayout refreshLayout, final RecyclerView recyclerView, final T adapter) {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPullDownToRefresh(recyclerView);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                // The spinner shows while the next page loads; the reply turns it off.
                int last = ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();
                // Example: with 20 items and item 19 the last one visible, 19 + 1 == 20, so the
                // next page is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && last + 1 == adapter.getItemCount()
                        && !adapter.isNoMore() && !refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                    onPullUpToRefresh(view);
                }
            }
        });
    }

    public abstract void onPullDownToRefresh(RecyclerView refreshView);

    public abstract void onPullUpToRefresh(RecyclerView refreshView);
}
