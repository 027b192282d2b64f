/*
 * Lays out every item of a ListAdapter as a non-scrolling grid: this vertical layout holds
 * horizontal rows, and each row holds up to `columns` cells of equal weight. bindViews throws away
 * all rows and builds them again. It runs on setAdapter, on setOnCellClickListener, and whenever
 * the adapter reports a change through the registered observer. The column count comes from the
 * columns attribute or setColumns and is never below 1.
 */
package com.valtazo.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.talvatia.online.classroom.R;

/**
 * 网格布局的LinearLayout：把Adapter的全部条目按列数排成若干行，不滚动，
 * 可放在ScrollView和列表条目中。Adapter数据变化(notifyDataSetChanged)时重新排布。
 */
public class GridLinearLayout extends LinearLayout {

    private int columns = 1;
    private ListAdapter adapter;
    private OnCellClickListener onCellClickListener;

    /**
     * Both callbacks rebuild the whole grid. The observer is registered with one adapter at a
     * time.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindViews();
        }

        @Override
        public void onInvalidated() {
            bindViews();
        }
    };

    public GridLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridLinearLayout);
        // A value of 0 or less becomes 1, which keeps `i % columns` in bindViews from dividing by
        // zero.
        columns = Math.max(1, a.getInt(R.styleable.GridLinearLayout_columns, 1));
        a.recycle();
    }

    /**
     * 设置列数，在setAdapter之前调用
     */
    public void setColumns(int columns) {
        // Nothing is rebuilt here, so the new count shows only at the next bindViews, for example
        // from setAdapter.
        this.columns = Math.max(1, columns);
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its later changes no longer rebuild this layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // With a null adapter this only clears the grid.
        bindViews();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnCellClickListener(OnCellClickListener onCellClickListener) {
        this.onCellClickListener = onCellClickListener;
        bindViews();
    }

    private void bindViews() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // Always replaced at i = 0, since 0 % columns is 0, before any cell is added to it.
        LinearLayout row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row has room for a whole set of cells, so a short last row keeps the column
            // widths of the rows above it.
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                // With a weight sum of columns and weight 1 per cell, 3 columns and 7 items give
                // rows of 3, 3 and 1, and the lone cell takes a third of the width.
                row.setWeightSum(columns);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // No convertView is passed, so every cell is newly created. The row is its parent.
            View cell = adapter.getView(i, null, row);
            // The cell gets a click listener only when one is set, so a listener the adapter put
            // on the cell itself is kept otherwise.
            if (onCellClickListener != null) {
                // This is the adapter position, not the column, and is copied to a final variable
                // for the listener.
                final int index = i;
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCellClickListener.onCellClick(v, index);
                    }
                });
            }
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public interface OnCellClickListener {
        void onCellClick(View view, int index);
    }
}
