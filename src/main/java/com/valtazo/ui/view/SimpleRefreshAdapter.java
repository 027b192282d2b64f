/*
 * Base RecyclerView adapter that sends a tap on any item to one listener, together with the item's
 * position. It also keeps a noMore flag, which SwipeToRefreshAdapter reads to stop loading further
 * pages. Positions travel as view tags: onCreateViewHolder attaches this adapter as the click
 * listener, onBindViewHolder stores the position, and onClick reads it back.
 */
package com.valtazo.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 简单的列表适配器：没有头部和底部，只负责条目点击和"没有更多"标记。
 * 子类实现getViewHolder和getItemCount，并在onBindViewHolder里先调用super。
 */
public abstract class SimpleRefreshAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * 没有更多数据时不再上拉加载
     */
    private boolean noMore = false;

    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public abstract RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = getViewHolder(parent, viewType);
        // This adapter is the click listener for every item view; which item was tapped is found
        // from the tag set at bind time.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    /**
     * Subclasses must call super first; without it the tag is null and the (int) cast in onClick
     * throws on a tap.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tag carries the position to onClick.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        if (null != mOnItemClickListener) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public boolean isNoMore() {
        return noMore;
    }

    /**
     * While true, SwipeToRefreshAdapter asks for no more pages; it stays so until set to false.
     */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
