/*
 * Binds one row per course in an outer RecyclerView; each row shows a title, a grid of mission
 * icons and a list of messages, or a placeholder when both are empty. The row at position i reads
 * list.get(i) and listOfIcons.get(i), so the two lists are parallel and listOfIcons must be at
 * least as long as list. Each bound row gets its own CourseMissionIconAdapter and
 * CourseMissionMessageAdapter, and those inner adapters handle their own item clicks. setData
 * swaps both lists together and redraws everything.
 */
package com.talvatia.online.classroom.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.CourseMission;
import com.valtazo.bean.entity.CourseMissionIcon;
import com.valtazo.ui.view.SimpleRefreshAdapter;
import com.talvatia.online.classroom.R;

import java.util.List;

public class CourseMissionAdapter extends SimpleRefreshAdapter {
    private List<CourseMission> list;
    /**
     * Icons for each course, indexed like list; an entry may be null or empty, which hides that
     * row's icon grid.
     */
    private List<List<CourseMissionIcon>> listOfIcons;
    private Context context;

    public CourseMissionAdapter(List<CourseMission> list, List<List<CourseMissionIcon>> listOfIcons, Context context) {
        this.list = list;
        this.listOfIcons = listOfIcons;
        this.context = context;
    }

    public void setData(List<CourseMission> list, List<List<CourseMissionIcon>> listOfIcons) {
        this.list = list;
        this.listOfIcons = listOfIcons;
        // Replacing both lists in one call keeps their indexes aligned, and notifyDataSetChanged
        // rebinds every row because no finer change is known.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_mission, parent, false));
    }

    @Override
    public int getItemCount() {
        // Only list decides the row count; the size of listOfIcons is never checked here.
        return list.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so it does not stay with a course if the list order
        // changes.
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CourseMission entity = list.get(position);
        List<CourseMissionIcon> icons = listOfIcons.get(position);

        // 设置课程标题
        String title = "课程：" + entity.getCourse().getName();
        ((ViewHolder) holder).tvCourseTitle.setText(title);

        // 设置图标（微课、推送和作业）列表
        if (icons != null && icons.size() > 0) {
            ((ViewHolder) holder).rvMission.setVisibility(View.VISIBLE);
            // A new adapter and layout manager are made on every bind, so a recycled holder never
            // keeps the previous course's icons.
            final CourseMissionIconAdapter adapter = new CourseMissionIconAdapter(icons, context);
            ((ViewHolder) holder).rvMission.setAdapter(adapter);
            //三列网格显示
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3){
                @Override
                public boolean canScrollVertically() { return false; }
            };
            ((ViewHolder) holder).rvMission.setHasFixedSize(true);
            ((ViewHolder) holder).rvMission.setNestedScrollingEnabled(false);
            ((ViewHolder) holder).rvMission.setFocusable(false);
            ((ViewHolder) holder).rvMission.setLayoutManager(layoutManager);
        } else {
            ((ViewHolder) holder).rvMission.setVisibility(View.GONE);
        }

        // 设置消息列表
        if (entity.hasMessage()) {
            ((ViewHolder) holder).rvMessage.setVisibility(View.VISIBLE);
            // Messages come straight from the course entity, unlike icons, which come from the
            // parallel listOfIcons.
            final CourseMissionMessageAdapter adapter = new CourseMissionMessageAdapter(entity.getMessages(), context);
            ((ViewHolder) holder).rvMessage.setAdapter(adapter);
            //单列垂直显示
            LinearLayoutManager layoutManager = new LinearLayoutManager(context){
                @Override
                public boolean canScrollVertically() { return false; }
            };
            ((ViewHolder) holder).rvMessage.setHasFixedSize(true);
            ((ViewHolder) holder).rvMessage.setNestedScrollingEnabled(false);
            ((ViewHolder) holder).rvMessage.setFocusable(false);
            ((ViewHolder) holder).rvMessage.setLayoutManager(layoutManager);
        } else {
            ((ViewHolder) holder).rvMessage.setVisibility(View.GONE);
        }

        // 没有待办任务（图标列表和消息列表都没有）状态显示
        if (((ViewHolder) holder).rvMission.getVisibility() == View.GONE &&
                ((ViewHolder) holder).rvMessage.getVisibility() == View.GONE) {
            ((ViewHolder) holder).noMission.setVisibility(View.VISIBLE);
        } else {
            ((ViewHolder) holder).noMission.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row's views, looked up once per inflated layout so rebinding needs no
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCourseTitle;
        RecyclerView rvMission;
        RecyclerView rvMessage;
        /**
         * Placeholder shown only when both the icon grid and the message list end up GONE; every
         * bind sets all three visibilities, so a recycled holder never keeps a stale state.
         */
        LinearLayout noMission;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCourseTitle = (TextView) itemView.findViewById(R.id.course_title);
            rvMission = (RecyclerView) itemView.findViewById(R.id.recycler_view_mission);
            rvMessage = (RecyclerView) itemView.findViewById(R.id.recycler_view_message);
            noMission = (LinearLayout) itemView.findViewById(R.id.no_mission_tip);
        }
    }
}
