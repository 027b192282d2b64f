/*
 * Lists a course's messages as bulleted lines of plain text and opens a related screen when one is
 * tapped. Binding converts each message's HTML content to text, and the click listener set in the
 * constructor passes the position to onClick, which branches on the message type. As in the icon
 * adapter, ids are handed over by writing static Constants fields before startActivity, with only
 * a few values sent as intent extras.
 */
package com.talvatia.online.classroom.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtazo.bean.entity.Message;
import com.valtazo.conclusion.activity.student.StudentHomeWorkConclusionActivity;
import com.valtazo.ui.view.SimpleRefreshAdapter;
import com.valtazo.utils.constants.Constants;
import com.valtazo.weike.teacher.TeachingUnitDetailActivity;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.talvatia.online.classroom.activities.student.PushDetailActivity;
import com.talvatia.online.classroom.activities.student.StudentHomeworkActivity;

import java.util.List;

public class CourseMissionMessageAdapter extends SimpleRefreshAdapter {
    private List<Message> list;
    private Context context;

    /**
     * Package-private; CourseMissionAdapter builds one for each bound row from that course's
     * messages.
     */
    CourseMissionMessageAdapter(List<Message> list, Context context) {
        this.list = list;
        this.context = context;
        this.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CourseMissionMessageAdapter.this.onClick(view, position);
            }
        });
    }

    public void setData(List<Message> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_mission_message, parent, false));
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
        Message message = list.get(position);

        // fromHtml drops tags and decodes entities, and trim strips surrounding whitespace before
        // the bullet is prefixed; "<p>Read ch. 2</p>" becomes "· Read ch. 2".
        String content = "· " + Html.fromHtml(message.getContent()).toString().trim();

        ((ViewHolder) holder).textView.setText(content);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.message_content);
        }
    }

    //消息跳转
    private void onClick(View view, final int position) {
        // Message types 0 to 4 each open a different screen; any other value does nothing.
        Message msg = list.get(position);
        if (msg.getMessagetype() == 0) {
            //课程内讨论
            Intent intent = new Intent(context, StuDetailCourseActivity.class);
            // Type 0 needs only the course id, set in Constants before the activity starts.
            Constants.courseid = msg.getCourseid();
            intent.putExtra("isRefresh", true);
            context.startActivity(intent);
        } else if (msg.getMessagetype() == 1) {
            //微课讨论
            Intent intent = new Intent(context, TeachingUnitDetailActivity.class);
            intent.putExtra("isRefresh", true);
            // targetid fills weike_id here, hwid for type 2 and the "id" extra for type 3.
            Constants.weike_id = msg.getTargetid();
            Constants.courseid = msg.getCourseid();
            context.startActivity(intent);
        } else if (msg.getMessagetype() == 2) {
            //课后作业讨论
            Intent intent = new Intent(context, StudentHomeworkActivity.class);
            intent.putExtra("isRefresh", true);
            Constants.hwid = msg.getTargetid();
            Constants.courseid = msg.getCourseid();
            intent.putExtra("istype", 1);
            // hwtype follows getXztflag: 0 gives 0 and any other value gives 10, the same 0-or-10
            // choice the icon adapter makes from the homework type.
            if (msg.getXztflag() == 0)
                intent.putExtra("hwtype", 0);
                //其他作业类型
            else
                intent.putExtra("hwtype", 10);
            context.startActivity(intent);
        } else if (msg.getMessagetype() == 3) {
            //推送讨论
            Intent intent = new Intent(context, PushDetailActivity.class);
            intent.putExtra("id", msg.getTargetid());
            intent.putExtra("isRefresh", true);
            Constants.courseid = msg.getCourseid();
            context.startActivity(intent);
        } else if (msg.getMessagetype() == 4) {
            //课后总结讨论
            Intent intent = new Intent(context, StudentHomeWorkConclusionActivity.class);
            // Type 4 sets only the course id and adds no extras, not even isRefresh.
            Constants.courseid = msg.getCourseid();
            context.startActivity(intent);
        }
    }
}
