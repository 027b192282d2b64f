/*
 * Shows classroom groups in a RecyclerView, one row per Group with name, start time, a status
 * badge and the teacher's name and photo. setLists swaps in the list that getCount and
 * onBindViewHolder read by position. onBindViewHolder fills the cached views and wires a tap that
 * opens InteractionActivity with the tapped Group. Teacher photos load through the shared
 * ImageLoader with the options field.
 */
package com.valtazo.online.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.online.Constant;
import com.valtazo.online.activity.InteractionActivity;
import com.valtazo.online.entity.Group;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ClassroomAdapter extends BaseRefreshAdapter {
    /**
     * Must not be null, since getCount calls size on it; it starts empty, so no rows show until
     * setLists is called.
     */
    private List<Group> lists;
    private Context context;

    public ClassroomAdapter(Context context) {
        this.context = context;
        lists = new ArrayList<>();
    }

    /**
     * Keeps the caller's list by reference instead of copying it, so later edits to that list
     * appear only after another notify call.
     */
    public void setLists(List<Group> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching to RecyclerView.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_classroom, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Only this adapter's ViewHolder type is filled; any other holder type is left to the
        // superclass call above.
        if (holder instanceof ViewHolder) {
            ViewHolder vh = (ViewHolder) holder;
            final Group group = lists.get(position);
            vh.titleTv.setText(group.getName());
            vh.timeTv.setText(group.getStartTime());
            // getStatus must not be null, since equals is called on it. CLASSBEFORE and CLASSIN
            // share one background with a pre or start flag; any other value is shown as review
            // with the alternate background and end flag.
            if (group.getStatus().equals(Constant.CLASSBEFORE)) {
                vh.statusTv.setText(R.string.class_before);
                vh.statusTv.setBackgroundResource(R.drawable.icon_interact_status);
                vh.statusIv.setImageResource(R.drawable.icon_interact_pre_flag);
            } else if (group.getStatus().equals(Constant.CLASSIN)) {
                vh.statusTv.setText(R.string.class_in);
                vh.statusTv.setBackgroundResource(R.drawable.icon_interact_status);
                vh.statusIv.setImageResource(R.drawable.icon_interact_start_flag);
            } else {
                vh.statusTv.setText(R.string.class_review);
                vh.statusTv.setBackgroundResource(R.drawable.icon_interact_status_n);
                vh.statusIv.setImageResource(R.drawable.icon_interact_end_flag);
            }
            // A new listener is set on each bind so a recycled row opens the Group now at this
            // position; putExtra only accepts Group if it is Serializable or Parcelable.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, InteractionActivity.class).putExtra("group", group));
                }
            });
            // The teacher name and photo are set when the group has a teacher; otherwise they are
            // cleared to an empty name and the placeholder photo.
            if (group.getTeacher() != null) {
                vh.nameTv.setText(group.getTeacher().getName());
                ImageLoader.getInstance().displayImage(CommonUtils.loadimg(group.getTeacher().getPhoto()), vh.headIv, options);
            } else {
                vh.nameTv.setText("");
                // A null URI makes the loader show the showImageForEmptyUri drawable, which also
                // replaces a photo left in a recycled row.
                ImageLoader.getInstance().displayImage(null, vh.headIv, options);
            }
        }
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView headIv;    //导师头像
        TextView statusTv;   //课程状态
        ImageView statusIv;  //课程状态提示
        TextView nameTv;     //导师昵称
        TextView titleTv;    //课程名称
        TextView timeTv;     //课程时间

        public ViewHolder(View itemView) {
            super(itemView);
            headIv = (ImageView) itemView.findViewById(R.id.iv_head);
            statusTv = (TextView) itemView.findViewById(R.id.tv_status);
            statusIv = (ImageView) itemView.findViewById(R.id.iv_status);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
            timeTv = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }


    /**
     * The teacher drawable stands in while loading, for an empty URI and on failure; RGB_565 uses
     * 2 bytes per pixel instead of 4, and images are cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.teacher)
            .showImageForEmptyUri(R.drawable.teacher)
            .showImageOnFail(R.drawable.teacher)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new SimpleBitmapDisplayer())
            .build();
}
