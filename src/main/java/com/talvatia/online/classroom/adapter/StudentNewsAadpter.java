/*
 * Shows one of two feeds in the same row layout: system messages or teacher announcements,
 * depending on which list is non-null. Each row has a title, a date, content and a marker image
 * that appears when the item's date falls on today. When several items in a row share a day, only
 * the first of them shows the date; this is found by comparing the first ten characters of each
 * date string with the previous item's. In messages, text between the first and last double quote
 * is tinted in the theme color.
 */
package com.talvatia.online.classroom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.bean.entity.Announcement;
import com.valtazo.bean.entity.Message;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.talvatia.online.classroom.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class StudentNewsAadpter extends BaseRefreshAdapter {


    private Context mContext;
    private List<Message> systemNewsList;
    private List<Announcement> teacherNewsList;

    public StudentNewsAadpter(Context mContext, List<Message> systemNewsList, List<Announcement> teacherNewsList) {
        this.mContext = mContext;
        this.systemNewsList = systemNewsList;
        this.teacherNewsList = teacherNewsList;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_studentnews, parent, false);
        ViewHolder vh = new ViewHolder(convertView);
        return vh;
    }

    @Override
    public int getCount() {
        // One list is expected to be null: a null system list selects the teacher feed, a null
        // teacher list selects the system feed, and if both are set the count is 0.
        if (systemNewsList == null) {
            return teacherNewsList.size();
        } else if (teacherNewsList == null) {
            return systemNewsList.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);

        if (viewHolder instanceof ViewHolder) {
        	((ViewHolder) viewHolder).tvTime.setVisibility(View.VISIBLE);
            ((ViewHolder) viewHolder).ignews.setVisibility(View.GONE);
            if (systemNewsList != null) {
                final Message message = systemNewsList.get(position);
                if (isToday(message.getCreateDate())) {
                    ((ViewHolder) viewHolder).ignews.setVisibility(View.VISIBLE);
                }
                //同一天的消息只显示一遍时间
                if (position > 0 && position < systemNewsList.size() && !TextUtils.isEmpty(message.getCreateDate()) && !TextUtils.isEmpty(systemNewsList.get(position - 1).getCreateDate())) {
                    // The first ten characters are taken as the day, the same yyyy-MM-dd prefix
                    // that isToday builds for the current time.
                    if (message.getCreateDate().substring(0, 10).equals(systemNewsList.get(position - 1).getCreateDate().substring(0, 10))) {
                        ((ViewHolder) viewHolder).tvTime.setVisibility(View.GONE);
                    } else {
                        ((ViewHolder) viewHolder).tvTime.setVisibility(View.VISIBLE);
                    }
                }


                ((ViewHolder) viewHolder).tvTitle.setText(TextUtils.isEmpty(message.getCoursename())?"已删除":message.getCoursename());
                // An empty date hides the date view, whatever the same-day check above decided.
                if (TextUtils.isEmpty(message.getCreateDate())) {
                    ((ViewHolder) viewHolder).tvTime.setVisibility(View.GONE);
                } else {
                    ((ViewHolder) viewHolder).tvTime.setText(message.getCreateDate().substring(0, 10));
                }
                // The content is parsed as HTML and reduced to plain text before the quotes are
                // searched, so markup does not shift the indexes.
                String content = Html.fromHtml(message.getContent()).toString();
                int startIndex = content.indexOf("\"");
                int endIndex = content.lastIndexOf("\"");
                SpannableString ss = new SpannableString(content);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_color));
                // 仅在存在一对引号时高亮引号内的文字
                if (startIndex >= 0 && endIndex > startIndex) {
                    // For the text a"bc"d, startIndex is 1 and endIndex is 4, so the span covers
                    // indexes 2 to 3, which is bc, without the quotes.
                    ss.setSpan(redSpan, startIndex + 1, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ((ViewHolder) viewHolder).tvContent.setText(ss);
                ((ViewHolder) viewHolder).tvContent.setTextColor(mContext.getResources().getColor(R.color.grey_dark));
            } else if (teacherNewsList != null) {
                final Announcement announcement = teacherNewsList.get(position);
                if (isToday(announcement.getPubtime())) {
                    ((ViewHolder) viewHolder).ignews.setVisibility(View.VISIBLE);
                }

                //同一天的消息只显示一遍时间
                if (position > 0 && position < teacherNewsList.size() && !TextUtils.isEmpty(announcement.getPubtime()) && !TextUtils.isEmpty(teacherNewsList.get(position - 1).getPubtime())) {
                    if (announcement.getPubtime().substring(0, 10).equals(teacherNewsList.get(position - 1).getPubtime().substring(0, 10))) {
                        ((ViewHolder) viewHolder).tvTime.setVisibility(View.GONE);
                    } else {
                        ((ViewHolder) viewHolder).tvTime.setVisibility(View.VISIBLE);
                    }
                }

                ((ViewHolder) viewHolder).tvTitle.setText(announcement.getCoursename());
                ((ViewHolder) viewHolder).tvContent.setText(announcement.getName());
                if (TextUtils.isEmpty(announcement.getPubtime())) {
                    ((ViewHolder) viewHolder).tvTime.setVisibility(View.GONE);
                } else {
                    ((ViewHolder) viewHolder).tvTime.setText(announcement.getPubtime().substring(0, 10));
                }
                ((ViewHolder) viewHolder).tvContent.setTextColor(mContext.getResources().getColor(R.color.grey_dark));
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvTime, tvContent;
        ImageView ignews;

        public ViewHolder(View convertView) {
            super(convertView);
            tvTitle = (TextView) convertView.findViewById(R.id.text_title);
            tvTime = (TextView) convertView.findViewById(R.id.text_data);
            tvContent = (TextView) convertView.findViewById(R.id.text_content);
            ignews = (ImageView) convertView.findViewById(R.id.ig_news);
        }
    }

    /**
     * 判断是否为当天
     */
    public boolean isToday(String date) {
        if (TextUtils.isEmpty(date))
            return false;
        Calendar calendar = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String caldata = df.format(calendar.getTime());
        return caldata.substring(0, 10).equals(date.substring(0, 10));
    }

    /**
     * Replaces the reference only; nothing here triggers a redraw.
     */
    public void setSystemNewsList(List<Message> messages) {
        systemNewsList = messages;
    }

    public void setTeacherNewsList(List<Announcement> messages) {
        teacherNewsList = messages;
    }
}
