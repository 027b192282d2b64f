/*
 * Feeds a list of Homework entries into a refreshable RecyclerView list, with one
 * HomeworkViewHolder per row. Each holder gets the fragment when it is created. On each bind it
 * gets its homework and position, then registers load observers on the row view. setData swaps in
 * a new list and redraws it through refresh.
 */
package com.valtazo.offline.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtazo.bean.entity.Homework;
import com.valtazo.offline.utils.OffLineUtils;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.talvatia.online.classroom.R;

import java.util.List;

public class HomeworkAdapter extends BaseRefreshAdapter {

    private List<Homework> list;
    private Fragment context;
    private LayoutInflater inflater;

    public HomeworkAdapter(Fragment context, List<Homework> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context.getContext());
    }

    public void setData(List<Homework> h_list) {
        list = h_list;
        refresh();
    }
    /**
     * OffLineUtils.clearObserver runs before notifyDataSetChanged because every bind calls
     * setObserver; the rebinding that follows the notify registers the observers again.
     */
    public void refresh() {
        OffLineUtils.clearObserver();
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        HomeworkViewHolder vh = new HomeworkViewHolder(inflater.inflate(R.layout.list_item_homework, parent, false));
        // setContext must come before setDate, since setDate reads the resources and dialog taken
        // from the fragment.
        vh.setContext(context);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Holders of any other type are left to the base class binding.
        if (holder instanceof HomeworkViewHolder) {
            Homework homework = list.get(position);
            ((HomeworkViewHolder) holder).setDate(homework, position);
            View view = holder.itemView;
            ((HomeworkViewHolder) holder).setObserver(view);
        }
    }

    @Override
    public int getCount() {
        // The count comes straight from the current list, so a null list given to the constructor
        // or setData fails here.
        return list.size();
    }
}
