/*
 * Shows a microlecture's related files in a RecyclerView through BaseRefreshAdapter: getCount
 * gives the size, getViewHolder inflates rows, and onBindViewHolder fills a row's name and type
 * icon from the item's Resource.
 */
package com.talvatia.online.classroom.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.WeikeItemResource;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;

import java.util.List;

/**
 * 微课的相关资料：每行一个资料文件，显示文件类型图标和名称；点击由调用方设置的OnRecyclerViewItemClickListener打开文件。
 */
public class RelatedDataAdapter extends BaseRefreshAdapter {
    private Activity context;
    private List<WeikeItemResource> list;

    public RelatedDataAdapter(Activity context, List<WeikeItemResource> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        // Inflated with the parent but not attached (false), so the row gets the parent's layout
        // params while RecyclerView does the attaching.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_related_data, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base binding runs first; only holders of this class's ViewHolder type are then
        // filled, and any other holder is left as the base class set it.
        super.onBindViewHolder(holder, position);
        if (holder instanceof ViewHolder) {
            Resource rs = list.get(position).getRs();
            // An item without a Resource gets empty text and no icon, so a recycled row doesn't
            // keep the previous file's name and icon.
            if (rs != null) {
                ((ViewHolder) holder).tvName.setText(CommonUtils.getResourceName(rs));
                ((ViewHolder) holder).ivIcon.setImageResource(CommonUtils.fileType(rs.getSuffix()));
            } else {
                ((ViewHolder) holder).tvName.setText("");
                ((ViewHolder) holder).ivIcon.setImageDrawable(null);
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
