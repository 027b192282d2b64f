/*
 * Supplies the course-selection list view with one row per course: cover, name, open or private
 * label, teacher, rating and learner count. The constructor keeps the given list itself, not a
 * copy, and clearList and updataList change it in place, so the caller's list changes too. Rows
 * are recycled through ViewHolder, and covers load through the shared Universal Image Loader
 * instance with the options below.
 */
package com.valtazo.selectCourse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valtazo.bean.entity.Course;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 选课页面的课程列表：封面、课程名、公开/私有、授课教师、评分星级和在学人数。
 */
public class SelectCourseAdapter extends BaseAdapter {
    private Context context;
    private List<Course> lists;
    /**
     * The same placeholder shows while loading and on failure. IN_SAMPLE_INT scales images down by
     * whole factors, and RGB_565 uses two bytes per pixel with no alpha, which halves memory
     * compared with ARGB_8888.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_pic_n)
            .showImageOnFail(R.drawable.ic_pic_n)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public SelectCourseAdapter(Context context, List<Course> lists) {
        this.context = context;
        this.lists = lists;
    }

    public void clearList() {
        // Empties the caller's list as well, because it is the same list object.
        lists.clear();
        notifyDataSetChanged();
    }

    public void updataList(List<Course> courses) {
        // Appends instead of replacing, so a fresh result needs clearList first or it is mixed
        // with the old rows.
        lists.addAll(courses);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Course getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout parameters on the row's root are ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_course, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img_course);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_course_name);
            holder.tvOpen = (TextView) convertView.findViewById(R.id.tv_course_open);
            holder.tvTeacher = (TextView) convertView.findViewById(R.id.tv_course_teacher);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_course_number);
            holder.bar = (RatingBar) convertView.findViewById(R.id.rb_course);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Course course = lists.get(position);
        // Runs on every bind, so a recycled row's old cover is replaced by this course's cover or
        // the placeholder.
        ImageLoader.getInstance().displayImage(CommonUtils.getImgPath(course.getImgpath()), holder.img, options);
        holder.tvName.setText(course.getName());
        // Missing values are set to empty text instead of being skipped, so a recycled row does
        // not keep the previous course's label.
        holder.tvOpen.setText(course.getOpen() == null ? "" : course.getOpen().getName());
        holder.tvTeacher.setText(course.getUserid() == null ? "" : course.getUserid().getName());
        // A null total shows as "0人在学".
        holder.tvNumber.setText((course.getTotal() != null ? course.getTotal() : "0") + "人在学");
        // The course rank is cast to float for the rating bar.
        holder.bar.setRating((float) course.getRank());
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView tvName, tvOpen, tvTeacher, tvNumber;
        RatingBar bar;
    }
}
