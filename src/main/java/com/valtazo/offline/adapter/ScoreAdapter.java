/*
 * Shows scores in a RecyclerView, one TextView per item, and reports taps by position to an
 * optional OnItemClick listener. Scores come either from a count, filled in descending order, or
 * from a list the caller supplies. The selection methods write a chosen score into a separate
 * TextView through the draw_score string rendered as HTML.
 */
package com.valtazo.offline.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtazo.utils.MyTouchListener;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreAdapter extends RecyclerView.Adapter {
    private List scores;
    private int padding = 0;
    public ScoreAdapter(int totle) {
        scores = new ArrayList();
        // add(0, i) prepends each value, so totle 3 gives [3, 2, 1, 0], which is totle+1 entries.
        // A negative totle gives an empty list.
        for (int i = 0; i <= totle; i++) {
            scores.add(0, i);
        }
    }

    public ScoreAdapter(ArrayList scores) {
        this.scores = scores;
    }

    /**
     * Must be set before items are created, because only onCreateViewHolder reads it; 0 or less
     * leaves the margins from the layout unchanged.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
        int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.list_item_score, parent, false);
        if (padding > 0) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Applies padding as the left and right margins of each new item.
            params.setMargins(padding, 0, padding, 0);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is stored as the tag so the click handler reports the position of the
        // latest bind. Taps made while no listener is set are dropped.
        holder.itemView.setTag(position);
        ((TextView) holder.itemView).setText(String.valueOf(scores.get(position)));
        holder.itemView.setOnTouchListener(new MyTouchListener());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.onItemClick(v, (Integer) v.getTag());
                }
            }
        });
    }

    public void setSelectionPosition(TextView v, int position) {
        setSelectionScore(v, getItem(position));
    }

    public void setSelectionScore(TextView v, Object score) {
        // score must be an Integer or the cast throws; its int value is formatted into draw_score
        // and parsed as HTML.
        v.setText(Html.fromHtml(v.getResources().getString(R.string.draw_score, ((Integer) score).intValue())));
    }

    public Object getItem(int position) {
        return scores.get(position);
    }

    @Override
    public int getItemCount() {
        // Guards against a null list passed to the list constructor by reporting 0 items.
        return scores != null ? scores.size() : 0;
    }

    private OnItemClick mOnItemClick;
    public void setOnItemClickListener(OnItemClick listener) {
        mOnItemClick = listener;
    }
    public interface OnItemClick {
        public void onItemClick(View view, int position);
    }
}
