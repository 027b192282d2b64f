package com.valtazo.ui.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 下拉刷新、上拉加载：列表的LayoutManager和Adapter由调用方自己设置
 * (LinearLayoutManager或GridLayoutManager)。
 */
public abstract class PullToRefreshCustomAdapter {

    public PullToRefreshCustomAdapter(final SwipeRefreshLayout refreshLayout, final RecyclerView recyclerView, final BaseRefreshAdapter adapter) {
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
                // The next page is asked for once scrolling stops on the footer, the last item.
                // The spinner stays on until the reply calls setRefreshing(false), so no second
                // request starts meanwhile. A hidden footer means there is nothing more to load.
                int last = ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && last + 1 == adapter.getItemCount()
                        && adapter.isShowFooter() && !refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                    onPullUpToRefresh(view);
                }
            }
        });
    }

    /**
     * 下拉刷新
     */
    public abstract void onPullDownToRefresh(RecyclerView refreshView);

    /**
     * 上拉加载下一页
     */
    public abstract void onPullUpToRefresh(RecyclerView refreshView);
}
