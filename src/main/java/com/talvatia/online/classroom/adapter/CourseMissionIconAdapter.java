/*
 * Shows a course's mission icons as a grid of image-and-name cells and opens a screen for the
 * tapped one. Binding picks the drawable from the icon's TYPE, and the click listener registered
 * in the constructor sends the position to onClick, which branches on the same TYPE. Before each
 * startActivity, ids are written into static Constants fields instead of intent extras, so they
 * are process-wide state that the next click overwrites.
 */
package com.talvatia.online.classroom.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.bean.entity.CourseMissionIcon;
import com.valtazo.ui.view.SimpleRefreshAdapter;
import com.valtazo.utils.constants.Constants;
import com.valtazo.weike.teacher.TeachingUnitDetailActivity;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.student.PushDetailActivity;
import com.talvatia.online.classroom.activities.student.StudentHomeworkActivity;

import java.util.List;

public class CourseMissionIconAdapter extends SimpleRefreshAdapter {
    private List<CourseMissionIcon> list;
    private Context context;

    /**
     * Package-private, so only classes in this package, such as CourseMissionAdapter, create it;
     * the click listener is wired once per instance here.
     */
    CourseMissionIconAdapter(List<CourseMissionIcon> list, Context context) {
        this.list = list;
        this.context = context;
        this.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CourseMissionIconAdapter.this.onClick(view, position);
            }
        });
    }

    public void setData(List<CourseMissionIcon> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_mission_icon, parent, false));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Only WEIKE, NOTIFICATION and HOMEWORK set a background; an icon of any other type leaves
        // the image view's background as it was.
        CourseMissionIcon icon = list.get(position);

        // 设置图标
        if (icon.getType() == CourseMissionIcon.TYPE.WEIKE) {
            ((ViewHolder) holder).imageView.setBackgroundResource(R.drawable.mission_icon_weike);
        } else if (icon.getType() == CourseMissionIcon.TYPE.NOTIFICATION) {
            ((ViewHolder) holder).imageView.setBackgroundResource(R.drawable.mission_icon_notification);
        } else if (icon.getType() == CourseMissionIcon.TYPE.HOMEWORK) {
            ((ViewHolder) holder).imageView.setBackgroundResource(R.drawable.misson_icon_homework);
        }

        // 设置图标的名称
        ((ViewHolder) holder).textView.setText(icon.getName());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.mission_icon);
            textView = (TextView) itemView.findViewById(R.id.mission_name);
        }
    }

    /**
     * Dispatches on the same TYPE as binding; a type that matches none of the three branches
     * starts nothing.
     */
    private void onClick(View view, int position) {
        CourseMissionIcon icon = list.get(position);
        // 微课
        if (icon.getType() == CourseMissionIcon.TYPE.WEIKE) {
            Intent intent = new Intent(context, TeachingUnitDetailActivity.class);
            intent.putExtra("isRefresh", true);
            // The ids travel through static Constants fields, set before startActivity so they
            // hold this icon's values when it launches; only isRefresh goes in the intent.
            Constants.weike_id = icon.getW().getId();
            Constants.courseid = icon.getW().getCourseid();
            context.startActivity(intent);
        }
        // 推送
        else if (icon.getType() == CourseMissionIcon.TYPE.NOTIFICATION) {
            Intent intent = new Intent(context, PushDetailActivity.class);
            // The notification id is passed as the "id" extra, while the course id still goes
            // through Constants.
            intent.putExtra("id", icon.getN().getId());
            intent.putExtra("isRefresh", true);
            Constants.courseid = icon.getN().getCourseid();
            context.startActivity(intent);
        }
        // 作业
        else if (icon.getType() == CourseMissionIcon.TYPE.HOMEWORK) {
            Intent intent = new Intent(context, StudentHomeworkActivity.class);
            intent.putExtra("isRefresh", true);
            Constants.hwid = icon.getH().getId();
            Constants.courseid = icon.getH().getCourseid();
            // This adapter always sends istype 1.
            intent.putExtra("istype", 1);
            // hwtype is 0 when the homework type value is 0 and 10 for every other value; a type
            // value of 2 gives 10.
            if (icon.getH().getType().getValue() == 0) {
                intent.putExtra("hwtype", 0);
            }
            // 其他作业类型
            else {
                intent.putExtra("hwtype", 10);
            }
            context.startActivity(intent);
        }

    }
}
