/*
 * Binds a list of Homework records into teacher-facing RecyclerView rows, choosing between two row
 * layouts by the type given to the constructor: 10, or any other value. Each bound row shows dates
 * and submission counts and wires its click handlers. The detail handlers write the selected
 * homework's name, id, course id and score rule into static fields and then open the student-state
 * screen. The edit handler opens the editor with intent extras. The publish and delete handlers
 * start a confirmation dialog for result, so the hosting Activity receives request code 104 or 103
 * together with the row position and carries out the change.
 */
package com.valtazo.homework.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.bean.entity.Homework;
import com.valtazo.bean.event.SendHomeWorkVale;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.teacher.HomeWorkNewWorks;
import com.talvatia.online.classroom.activities.teacher.StudentHomeWorkStateAty;

import java.util.List;

public class TeacherHomeWorkAdapter extends BaseRefreshAdapter {

    /**
     * Backing rows, read by index on every bind and every click, so a click reads whatever list is
     * current at that moment.
     */
    private List<Homework> hlist;

    private Context context;
    /**
     * Fixed at construction: 10 selects the detail_homework layout and any other value selects
     * detail_single_homework. It also decides which views exist and which extras the editor
     * receives.
     */
    private int hwtype;



    public TeacherHomeWorkAdapter(Context context, List<Homework> hlist,int type) {
        this.hlist = hlist;
        this.context = context;
        this.hwtype=type;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        View convertView;
    /* 单科作业和集团作业的控件不同 就加载不同的布局 */
        if (hwtype!=10){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_single_homework, parent, false);
        }else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_homework, parent, false);
        }
        ViewHoler vh = new ViewHoler(convertView);
        return vh;
    }


    /**
     * Only swaps the list reference; no change notification is issued here.
     */
    public void setData(List<Homework> h_list) {
        this.hlist = h_list;
    }

    @Override
    public int getCount() {
        // Row count comes straight from the list: an empty list gives zero rows and a null list
        // throws.
        return hlist.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The base binding runs first; only ViewHoler instances are filled, and any other holder
        // type passes through untouched.
        super.onBindViewHolder(holder, position);
        if (holder instanceof ViewHoler) {
            ((ViewHoler) holder).text_course_title.setText(hlist.get(position).getName());
            ((ViewHoler) holder).text_status.setText("开始时间" + "  " + hlist.get(position).getStartdate());
            ((ViewHoler) holder).text_jiezhi_time.setText("最迟提交" + "  " + hlist.get(position).getEnddate());
            ((ViewHoler) holder).text_yingjiao.setText("应交: " + hlist.get(position).getTotal() + "份");
            ((ViewHoler) holder).text_tijiao.setText("已交: " + hlist.get(position).getTijiao() + "份");
            ((ViewHoler) holder).text_yipi.setText("已批: " + hlist.get(position).getPigai() + "份");
            ((ViewHoler) holder).btn_course_type.setText("" + Constants.id2Name);

            /* 显示作业的发布状态 */
            if (hlist.get(position).getPubstatus().getValue() == 0) {
                ((ViewHoler) holder).tvfabu.setTextColor(context.getResources().getColor(R.color.theme_color));
                ((ViewHoler) holder).tvfabu.setText("取消发布");
            } else if (hlist.get(position).getPubstatus().getValue() == 1) {
                ((ViewHoler) holder).tvfabu.setText("发布");
                // The unpublished label colour differs per layout. A status value other than 0 or
                // 1 leaves the label's previous text and colour as they were.
                if (hwtype!=10) {
                    ((ViewHoler) holder).tvfabu.setTextColor(context.getResources().getColor(R.color.color_fei));
                }else {
                    ((ViewHoler) holder).tvfabu.setTextColor(context.getResources().getColor(R.color.green_color3));
                }
            }

            /* 点击进入详情 */
            ((ViewHoler) holder).btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(context, StudentHomeWorkStateAty.class);
                    // The selection is handed over through static fields assigned before
                    // startActivity; intent1 itself carries no extras.
                    Constants.course_name = hlist.get(position).getName();
                    SendHomeWorkVale.scorerule = hlist.get(position).getScorerule();
                    Constants.hwid = hlist.get(position).getId();
                    Constants.hw_courseid = hlist.get(position).getCourseid();
                    context.startActivity(intent1);
                }
            });

            /* 单科作业显示科目图标 */
            if (hwtype!=10) {
                ((ViewHoler) holder).imgsubject.setBackgroundResource(subjecticon(Constants.id2Name));   //根据科目名显示不同的图标
                ((ViewHoler) holder).imgupdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same navigation as the detail button. imgupdate exists only in the
                        // non-10 layout, hence the type guard around this block.
                        Intent intent1 = new Intent(context, StudentHomeWorkStateAty.class);
                        Constants.course_name = hlist.get(position).getName();
                        SendHomeWorkVale.scorerule = hlist.get(position).getScorerule();
                        Constants.hwid = hlist.get(position).getId();
                        Constants.hw_courseid = hlist.get(position).getCourseid();
                        context.startActivity(intent1);
                    }
                });
            }

            /* 编辑作业 */
            ((ViewHoler) holder).edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* 根据作业类型和提交的数量传递编辑参数 */
                    Intent intent = new Intent(context, HomeWorkNewWorks.class);
                    // committotal is added only when at least one submission exists: getTijiao()
                    // of 3 sends 1, while 0 sends nothing.
                    if (hlist.get(position).getTijiao() > 0) {
                        intent.putExtra("committotal", 1);
                    }
                    intent.putExtra("edithomework", hlist.get(position).getId());
                    // The two layouts use different extra keys: type=1 for non-10 rows, and
                    // hwtype=2 for rows of type 10.
                    if (hwtype!=10){
                        intent.putExtra("type",1);
                    }else{
                        intent.putExtra("hwtype",2);
                    }

                    context.startActivity(intent);
                }
            });

            /* 发布或取消发布作业 */
            ((ViewHoler) holder).tvfabu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status 0 shows the cancel-publish label. Withdrawing is refused with a toast
                    // once any submission exists; otherwise confirmation is requested. Status 1
                    // asks to publish. Both paths use request code 104, so the receiver has to
                    // distinguish them by the row's current status.
                    if (hlist.get(position).getPubstatus().getValue() == 0) {
                        if (hlist.get(position).getTijiao() > 0) {
                            ApiClient.showToast(context, context.getResources().getString(R.string.have_student));
                        } else {
                            reMarkDialog("确定要取消发布吗？", 104, position);
                        }
                    } else if (hlist.get(position).getPubstatus().getValue() == 1) {
                        reMarkDialog("确定要发布吗？", 104, position);
                    }
                }
            });

            ((ViewHoler) holder).tvdelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete confirmation comes back under request code 103, carrying this
                    // row's position.
                    reMarkDialog("确定要删除吗？", 103, position);
                }
            });
        }
    }

    /**
     * Caches each row's views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class ViewHoler extends RecyclerView.ViewHolder {

        TextView text_course_title, text_yingjiao, text_tijiao, text_yipi, text_jiezhi_time;
        TextView text_status;
        TextView btn_update;
        Button btn_course_type;
        TextView edit, tvfabu, tvdelete;
        ImageView imgupdate,imgsubject;
        TextView btn_offline;

        public ViewHoler(View itemView) {
            super(itemView);
            text_course_title = (TextView) itemView.findViewById(R.id.text_content_hw);
            text_status = (TextView) itemView.findViewById(R.id.text_tijiao_time);
            text_yingjiao = (TextView) itemView.findViewById(R.id.text_yingjiao);
            text_tijiao = (TextView) itemView.findViewById(R.id.text_num_hw);
            text_yipi = (TextView) itemView.findViewById(R.id.text_yipi);
            btn_course_type = (Button) itemView.findViewById(R.id.type);
            btn_update = (TextView) itemView.findViewById(R.id.update_homework);
            btn_offline = (TextView) itemView.findViewById(R.id.update_offline);
            text_jiezhi_time = (TextView) itemView.findViewById(R.id.text_jiezhi_time);
            edit = (TextView) itemView.findViewById(R.id.edit);
            tvfabu = (TextView) itemView.findViewById(R.id.img_fabu);
            tvdelete = (TextView) itemView.findViewById(R.id.delete_homework);

            // imgupdate and imgsubject stay null for type 10 rows; every use of them in
            // onBindViewHolder sits behind the same hwtype check.
            if (hwtype!=10){
                /* 单科作业布局才有更新图标和科目图标 */
                imgupdate = (ImageView) itemView.findViewById(R.id.img_update);
                imgsubject = (ImageView) itemView.findViewById(R.id.img_subject);
            }
        }
    }

    /**
     * Compares the subject name with each localized subject string in turn and returns the
     * drawable of the first match. A name matching none of them falls back to the science icon,
     * which the last branch also returns explicitly.
     */
    private int subjecticon(String subname){
        int resid = R.drawable.science;

        if (subname.equals(context.getResources().getText(R.string.math))){
            resid = R.drawable.math_icon;
        }else if (subname.equals(context.getResources().getText(R.string.english))){
            resid = R.drawable.english_icon;
        }else if (subname.equals(context.getResources().getText(R.string.physics))){
            resid = R.drawable.physics;
        }else if (subname.equals(context.getResources().getText(R.string.chemistry))){
            resid = R.drawable.chemistry;
        }else if (subname.equals(context.getResources().getText(R.string.political))){
            resid = R.drawable.political;
        }else if (subname.equals(context.getResources().getText(R.string.history))){
            resid = R.drawable.history;
        }else if (subname.equals(context.getResources().getText(R.string.geography))){
            resid = R.drawable.geography;
        }else if (subname.equals(context.getResources().getText(R.string.chinese))){
            resid = R.drawable.chinese;
        }else if (subname.equals(context.getResources().getText(R.string.biology))){
            resid = R.drawable.biology;
        }else if (subname.equals(context.getResources().getText(R.string.art))) {
            resid = R.drawable.art;
        }else if(subname.equals(context.getResources().getText(R.string.science))){
            resid =R.drawable.science;
        }

        return resid;
    }




    /**
     * Starts AlertDialog as an activity for result, passing the prompt and the position. context
     * must be an Activity because of the cast, and type becomes the request code delivered to that
     * Activity.
     */
    public void reMarkDialog(String remark, int type, int position) {
        Intent intent = new Intent(context, AlertDialog.class);
        intent.putExtra("title",remark);
        intent.putExtra("titleIsCancel",false);
        intent.putExtra("cancel",true);
        intent.putExtra("position",position);
        intent.putExtra("editTextShow",false);
        ((Activity)context).startActivityForResult(intent, type);
    }
}
