/*
 * Shows every view of a LinearLayoutBaseAdapter as a direct child of this non-scrolling layout,
 * with no recycling. setAdapter rebuilds all children, then setItemClick attaches the listener to
 * each of them. Because setItemClick returns early until both the adapter and the listener are
 * present, the two can be set in either order.
 */
package com.valtazo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 用LinearLayout代替ListView：一次性加入Adapter的全部条目，不滚动，
 * 可放在ScrollView和列表条目中。方向由布局或setOrientation决定。
 */
public class MyLinearLayoutForListView extends LinearLayout {

    private LinearLayoutBaseAdapter adapter;
    private OnItemClickListener onItemClickListener;

    public MyLinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 绑定数据，每次调用都重新生成全部条目
     */
    public void setAdapter(LinearLayoutBaseAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // The adapter must not be null here, since getCount is called on it directly.
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i));
        }
        setItemClick();
    }

    /**
     * 条目点击，可在setAdapter之前或之后设置
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        setItemClick();
    }

    private void setItemClick() {
        if (adapter == null || onItemClickListener == null) {
            return;
        }
        // Children were added in adapter order, so child i stands for position i.
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up at click time from the adapter field, not captured
                    // when the listener is attached.
                    onItemClickListener.onItemClicked(v, adapter.getItem(position), position);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(View v, Object obj, int position);
    }
}
