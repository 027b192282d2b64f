/*
 * Lists one user's view records for a pushed file, one row per view with its time and IP, using a
 * ViewHolder kept in the row's tag.
 */
package com.talvatia.online.classroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtazo.bean.entity.TuisongVisitDetailForIP;
import com.talvatia.online.classroom.R;

import java.util.List;

/**
 * 一个用户查看推送文件的明细：每次查看一行，显示查看时间和IP。
 */
public class PushVisitedDetailAdapter extends BaseAdapter {
    private Context context;
    private List<TuisongVisitDetailForIP> list;

    public PushVisitedDetailAdapter(Context context, List<TuisongVisitDetailForIP> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // View lookups run only when a row is first inflated; recycled rows reuse the holder from
        // the tag, which is set here and read in the else branch.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_visited_detail, null);
            holder = new ViewHolder();
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvIp = (TextView) convertView.findViewById(R.id.tv_ip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TuisongVisitDetailForIP detail = list.get(position);
        holder.tvTime.setText(detail.getTime());
        holder.tvIp.setText(detail.getIp());
        return convertView;
    }

    class ViewHolder {
        /**
         * Holds the two text views so rebinding a recycled row skips findViewById.
         */
        TextView tvTime, tvIp;
    }
}
