/*
 * Backs the course-switching list: each row shows one Course's name, reusing convertView and only
 * replacing the text.
 */
package com.talvatia.online.classroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtazo.bean.entity.Course;
import com.talvatia.online.classroom.R;

import java.util.List;

/**
 * 切换课程对话框中的课程列表，每行显示课程名称。
 */
public class DialogCourseAdapter extends BaseAdapter {
    private Context context;
    private List<Course> courseList;

    public DialogCourseAdapter(Context context, List<Course> courseList) {
        this.context = context;
        this.courseList = courseList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the dialog can be shown before courses arrive; getItem
        // and getView are then never called.
        return courseList == null ? 0 : courseList.size();
    }

    /**
     * Returns Course rather than Object, so a click handler can take the chosen course without a
     * cast.
     */
    @Override
    public Course getItem(int position) {
        return courseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.popu_item, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.text_popu);
        tvName.setText(courseList.get(position).getName());
        return convertView;
    }
}
