/*
 * Adapter for a ListView that draws one of four kinds of rows, chosen by the mode field i. Mode 0
 * lists courses from c_list, mode 1 lists homework from h_list (hwtype picks one of two layouts),
 * and modes 2 and 3 use the student-selection layout over chooselist and hr_list. getCount,
 * getItem and getView all branch on i, so one instance serves one mode for its whole life. Row
 * clicks write values into static fields of Constants and SendHomeWorkVale, then start activities
 * or confirm dialogs with startActivityForResult; the host activity's result handling sees request
 * codes 101, 103, 104 and 110. ApiClient calls report back through Handlers that show a toast when
 * msg.what is 1.
 */
package com.talvatia.online.classroom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Course;
import com.valtazo.bean.entity.Getchoosestudent;
import com.valtazo.bean.entity.Homework;
import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.event.GetHomeWorkEvent;
import com.valtazo.bean.event.SendHomeWorkVale;
import com.valtazo.homework.activity.ChooseActivity;
import com.valtazo.homework.activity.HomeWorkCorrectingActivity;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.teacher.HomeWorkNewWorks;
import com.talvatia.online.classroom.activities.teacher.StudentHomeWorkStateAty;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CourseAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and start activities. reMarkDialog(String, int, int), remarkHttp,
     * fanbuZhanping and delHomework cast it to Activity, so it must be an Activity.
     */
    private Context context;
    /**
     * Only the chooselist constructor sets this. Mode 2 binding, jumaty and reMarkDialog(int) call
     * it, so an instance built with another constructor must not reach those paths.
     */
    private Activity mactivity;
    private List<Course> c_list;
    private List<Homework> h_list;
    /**
     * Request code 103. It is used for the delete-homework confirm dialog and for both jumaty
     * launches.
     */
    private int SEND_SUSS = 103;
    /**
     * Only read in mode 1. A value of 10 selects the detail_homework layout; any other value
     * selects detail_single_homework, which has the subject icon.
     */
    private int hwtype;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private LinearLayout lay_item;
    /**
     * Static, so every adapter instance shares it. Each row click resets it to an empty list
     * before jumaty, and bHandler replaces it with the list from a message.
     */
    private static List<QuestionRecord> q_list = null;
    int[] getnum;
    HashMap<Integer, Boolean> state = new HashMap<>();
    /**
     * Replaced by updateAllHomework. remarkHttp reads it when index is not 1, and getOnlyid reads
     * it when curritem is 0.
     */
    private List<HomeworkRecord> r_list = new ArrayList<HomeworkRecord>();
    /**
     * Request code 110, used for the confirm dialog that deletes a course.
     */
    private int DELETE_COURCE = 110;
    private ViewHelper vhelper = null;
    /**
     * Null until a mode 2 row click takes the Constants.hwtype == 1 path. That click fills it with
     * every chooselist record in the same order, so a chooselist position is also a valid index
     * here.
     */
    private ArrayList<HomeworkRecord> hr_list;
    private HomeworkRecord hrecord;
    private String getremark;
    private int index;

    /**
     * Course-list constructor. i keeps its default of 0, which selects mode 0.
     */
    public CourseAdapter(Context mcontext, List<Course> c_list) {
        this.context = mcontext;
        this.c_list = c_list;
    }

    /**
     * Homework-list constructor. The caller passes the mode; mode 1 is the one that reads h_list
     * and hwtype.
     */
    public CourseAdapter(Context mcontext, List<Homework> h_list, int i, int hwtype) {
        this.context = mcontext;
        this.h_list = h_list;
        this.i = i;
        this.hwtype = hwtype;

    }

    /**
     * Replaces, in place, the first record whose id equals the given one. Adding at i pushes the
     * old entry to i + 1, which is then removed, so the size does not change. If nothing matches,
     * the list is returned as it was. The returned value is the field itself.
     */
    private List<HomeworkRecord> updateList(HomeworkRecord record) {
        for (int i = 0; i < r_list.size(); i++) {
            if (r_list.get(i).getId() == record.getId()) {
                r_list.add(i, record);
                r_list.remove(i + 1);
                break;
            }
        }
        return r_list;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so
     * construction must happen on a thread that has one, normally the main thread. Only what == 1
     * gets a reaction; any other code is ignored. Remark and return requests report here.
     */
    private Handler rHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtil.showMessage(mactivity, "成功");

                    break;
            }
        }
    };

    // 收到题目记录后跳转到对应学生的作业
    private Handler bHandler = new Handler() {

        // Expects a Bundle holding the question list under the key "key" and casts it without a
        // check. It then reopens the record at po, so hr_list must already hold that position.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    q_list = (List<QuestionRecord>) msg.getData().getSerializable("key");
                    jumaty(po);
                    break;
            }
        }
    };

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setData(List<Homework> h_list) {
        this.h_list = h_list;
    }

    /**
     * Same as setData: the list is swapped but not redrawn.
     */
    public void setCourceData(List<Course> c_list) {
        this.c_list = c_list;
    }

    /**
     * Copies the entries into a new list, so later changes to the caller's list do not change this
     * adapter. It then redraws.
     */
    public void updateAllHomework(List<HomeworkRecord> r_list) {
        this.r_list = new ArrayList<HomeworkRecord>();
        this.r_list.addAll(r_list);
        CourseAdapter.this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The mode picks the source list. For example, i = 2 returns chooselist.size(). Any value
        // other than 1, 2 or 3 falls through to c_list.
        return i == 1 ? h_list.size() : i == 2 ? chooselist.size() : i == 3 ? hr_list.size() : c_list.size();
    }

    @Override
    public Object getItem(int position) {
        return i == 1 ? h_list.get(position) : i == 2 ? chooselist.get(position) : i == 3 ? hr_list.get(position) : c_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            vhelper = new ViewHelper();
            // Single-homework layout. It alone has imgupdate and imgsubject, which later binding
            // touches only when hwtype is not 10.
            if (i == 1 && hwtype != 10) {
                convertView = LayoutInflater.from(context).inflate(R.layout.detail_single_homework, null);
                vhelper.text_course_title = (TextView) convertView.findViewById(R.id.text_content_hw);
                vhelper.text_status = (TextView) convertView.findViewById(R.id.text_tijiao_time);
                vhelper.text_yingjiao = (TextView) convertView.findViewById(R.id.text_yingjiao);
                vhelper.text_tijiao = (TextView) convertView.findViewById(R.id.text_num_hw);
                vhelper.text_yipi = (TextView) convertView.findViewById(R.id.text_yipi);
                vhelper.btn_course_type = (Button) convertView.findViewById(R.id.type);
                vhelper.btn_update = (TextView) convertView.findViewById(R.id.update_homework);
                vhelper.text_jiezhi_time = (TextView) convertView.findViewById(R.id.text_jiezhi_time);
                vhelper.edit = (TextView) convertView.findViewById(R.id.edit);
                vhelper.tvfabu = (TextView) convertView.findViewById(R.id.img_fabu);
                vhelper.tvdelete = (TextView) convertView.findViewById(R.id.delete_homework);
                vhelper.imgupdate = (ImageView) convertView.findViewById(R.id.img_update);
                vhelper.imgsubject = (ImageView) convertView.findViewById(R.id.img_subject);
            } else if (i == 1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.detail_homework, null);
                vhelper.text_course_title = (TextView) convertView.findViewById(R.id.text_content_hw);
                vhelper.text_status = (TextView) convertView.findViewById(R.id.text_tijiao_time);
                vhelper.text_yingjiao = (TextView) convertView.findViewById(R.id.text_yingjiao);
                vhelper.text_tijiao = (TextView) convertView.findViewById(R.id.text_num_hw);
                vhelper.text_yipi = (TextView) convertView.findViewById(R.id.text_yipi);
                vhelper.btn_course_type = (Button) convertView.findViewById(R.id.type);
                vhelper.btn_update = (TextView) convertView.findViewById(R.id.update_homework);
                vhelper.btn_offline = (TextView) convertView.findViewById(R.id.update_offline);

                vhelper.text_jiezhi_time = (TextView) convertView.findViewById(R.id.text_jiezhi_time);
                vhelper.edit = (TextView) convertView.findViewById(R.id.edit);
                vhelper.tvfabu = (TextView) convertView.findViewById(R.id.img_fabu);
                vhelper.tvdelete = (TextView) convertView.findViewById(R.id.delete_homework);
            }
            if (i == 2 || i == 3) {
                // Modes 2 and 3 share this layout. lay_item is a field, so each inflate overwrites
                // it with the newest row's container.
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_homework_selection, null);
                lay_item = (LinearLayout) convertView.findViewById(R.id.detail_item);
                vhelper.check_person = (ImageView) convertView.findViewById(R.id.imgall_person);
                vhelper.text_course_title = (TextView) convertView.findViewById(R.id.stunum);
                vhelper.text_status = (TextView) convertView.findViewById(R.id.stuanmes);
                vhelper.text_yingjiao = (TextView) convertView.findViewById(R.id.stuname);
                vhelper.text_tijiao = (TextView) convertView.findViewById(R.id.stu_scord);
                vhelper.re_info = (RelativeLayout) convertView.findViewById(R.id.re_info);
                vhelper.img_remark = (ImageView) convertView.findViewById(R.id.img_remark);
                vhelper.imgtuihui = (ImageView) convertView.findViewById(R.id.img_homework_back);
                vhelper.rechoose = (RelativeLayout) convertView.findViewById(R.id.rechoose);
                vhelper.pbdata = (TextView) convertView.findViewById(R.id.pubdata);
            }
            if (i == 0) {
                // Course row, with rating, cover image, teacher name and course code.
                convertView = LayoutInflater.from(context).inflate(R.layout.selectcourse_item, null);
                vhelper.rat_bar = (RatingBar) convertView.findViewById(R.id.ratingBar);
                vhelper.text_course_title = (TextView) convertView.findViewById(R.id.selectcourse_item_tx1);
                vhelper.text_status = (TextView) convertView.findViewById(R.id.selectcourse_item_tx2);
                vhelper.img_status = (ImageView) convertView.findViewById(R.id.selectcourse_item_btn1);
                vhelper.img_course = (ImageView) convertView.findViewById(R.id.selectcourse_item_iv1);
                vhelper.text_time = (TextView) convertView.findViewById(R.id.text_time);
                vhelper.text_teachername = (TextView) convertView.findViewById(R.id.text_teachername);
                vhelper.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                vhelper.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
            }
            // Stores the holder so the else branch can get it back for a recycled row.
            convertView.setTag(vhelper);
        } else {
            vhelper = (ViewHelper) convertView.getTag();
        }

        if (i == 1) {
            // Mode 1 binding. Every text is set again on each call so a recycled row shows no
            // values from its previous item.
            vhelper.text_course_title.setText(h_list.get(position).getName());
            vhelper.text_status.setText("开始时间  " + h_list.get(position).getStartdate());
            vhelper.text_jiezhi_time.setText("最迟提交  " + h_list.get(position).getEnddate());
            vhelper.text_yingjiao.setText("应交: " + h_list.get(position).getTotal() + "份");
            vhelper.text_tijiao.setText("已交: " + h_list.get(position).getTijiao() + "份");
            vhelper.text_yipi.setText("已批: " + h_list.get(position).getPigai() + "份");
            // Every row shows the same label, taken from the shared Constants.id2Name.
            vhelper.btn_course_type.setText(Constants.id2Name + "");
            // Status 0 shows the cancel-publish label in the theme colour, and 1 shows the publish
            // label in green. Any other value leaves the text and colour that the recycled row
            // already had.
            if (h_list.get(position).getPubstatus().getValue() == 0) {
                vhelper.tvfabu.setTextColor(context.getResources()
                        .getColor(R.color.theme_color));
                vhelper.tvfabu.setText("取消发布");
            } else if (h_list.get(position).getPubstatus().getValue() == 1) {
                vhelper.tvfabu.setText("发布");
                vhelper.tvfabu.setTextColor(context.getResources()
                        .getColor(R.color.green_color3));
            }

            // The intent carries no extras. The homework name, score rule, id and course id reach
            // StudentHomeWorkStateAty only through these static fields, so they must be written
            // before startActivity.
            vhelper.btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(context, StudentHomeWorkStateAty.class);
                    Constants.course_name = h_list.get(position).getName();
                    SendHomeWorkVale.scorerule = h_list.get(position).getScorerule();
                    Constants.hwid = h_list.get(position).getId();
                    Constants.hw_courseid = h_list.get(position).getCourseid();
                    context.startActivity(intent1);
                }
            });
            if (hwtype != 10) {
                vhelper.imgsubject.setBackgroundResource(subjecticon(Constants.id2Name));
                // Same navigation as btn_update, wired to the image that only the single layout
                // has.
                vhelper.imgupdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(context, StudentHomeWorkStateAty.class);
                        Constants.course_name = h_list.get(position).getName();
                        SendHomeWorkVale.scorerule = h_list.get(position).getScorerule();
                        Constants.hwid = h_list.get(position).getId();
                        Constants.hw_courseid = h_list.get(position).getCourseid();
                        context.startActivity(intent1);
                    }
                });

            }
            vhelper.edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HomeWorkNewWorks.class);

                    // committotal = 1 is added only when at least one submission exists. When
                    // there are none, the extra is absent.
                    if (h_list.get(position).getTijiao() > 0) {
                        intent.putExtra("committotal", 1);
                    }
                    intent.putExtra("edithomework", h_list.get(position).getId());
                    // The two layouts send different keys. A non-10 hwtype adds "type" = 1, while
                    // hwtype 10 adds "hwtype" = 2, never both.
                    if (hwtype != 10) {
                        intent.putExtra("type", 1);
                    } else {
                        intent.putExtra("hwtype", 2);
                    }
                    context.startActivity(intent);
                }
            });

            vhelper.tvfabu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unpublishing (status 0) is refused with a toast while any submission exists.
                    // Otherwise, and for publishing (status 1), a confirm dialog opens. Both
                    // directions use request code 104, and the row is passed as "position".
                    if (h_list.get(position).getPubstatus().getValue() == 0) {
                        if (h_list.get(position).getTijiao() > 0) {
                            ApiClient.showToast(context, context.getResources()
                                    .getString(R.string.have_student));
                        } else {
                            reMarkDialog("确定要取消发布吗？", 104, position);
                        }
                    } else if (h_list.get(position).getPubstatus().getValue() == 1) {
                        reMarkDialog("确定要发布吗？", 104, position);
                    }
                }
            });
            vhelper.tvdelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete confirmation uses request code 103, the same code as the grading
                    // launches, and passes the row as "position".
                    reMarkDialog("确定要删除吗？", SEND_SUSS, position);
                }
            });
        }

        if (i == 2) {
            // Declared final so the click listeners below can capture it. Each listener keeps the
            // record of the row it was bound with.
            final HomeworkRecord record = chooselist.get(position).getRecord();
            vhelper.check_person.setFocusable(false);
            // BaseAdapter.isEmpty() is getCount() == 0, so whenever rows exist the check image is
            // not clickable itself.
            vhelper.check_person.setClickable(isEmpty());
            vhelper.text_course_title.setText(record.getUsrId());
            vhelper.text_status.setText(record.getUsername());
            vhelper.pbdata.setTextSize(10f);
            // Keeps the first 16 characters, e.g. "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd
            // HH:mm". A null date shows "----", and a string shorter than 16 characters throws
            // StringIndexOutOfBoundsException.
            vhelper.pbdata.setText(record.getTijiaoDate() == null ? "----" : record.getTijiaoDate().substring(0, 16));
            // The icon mirrors the row's isIscheck flag, which rechoose toggles and getcheck and
            // getcuijiao read.
            if (chooselist.get(position).isIscheck()) {
                vhelper.check_person.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
            } else {
                vhelper.check_person.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_n);
            }
            final int hwsecord = record.getStatus().getValue();
            // Statuses 1 to 4 each get their own label and colour. -1 and 0 show the not-submitted
            // label. Any other value leaves the recycled row's text as it was.
            if (hwsecord != -1 && hwsecord != 0) {
                if (hwsecord == 1) {
                    vhelper.text_yingjiao.setText(mactivity.getText(R.string.homework_daipi));
                    vhelper.text_yingjiao.setTextColor(mactivity.getResources().getColor(R.color.green_color7));
                } else if (hwsecord == 2) {
                    vhelper.text_yingjiao.setText(mactivity.getText(R.string.to_doing));
                    vhelper.text_yingjiao.setTextColor(mactivity.getResources().getColor(R.color.red6));
                } else if (hwsecord == 3) {
                    vhelper.text_yingjiao.setText(mactivity.getText(R.string.to_no_back));
                    vhelper.text_yingjiao.setTextColor(mactivity.getResources().getColor(R.color.red5));
                } else if (hwsecord == 4) {
                    vhelper.text_yingjiao.setText(mactivity.getText(R.string.homework_yipi));
                    vhelper.text_yingjiao.setTextColor(mactivity.getResources().getColor(R.color.light_green17));
                }
            } else {
                vhelper.text_yingjiao.setTextColor(Color.GRAY);
                vhelper.text_yingjiao.setText(mactivity.getText(R.string.homework_weijiao));
                vhelper.text_yingjiao.setTextColor(mactivity.getResources().getColor(R.color.red7));
                // The setOnClickListener calls below make these views clickable again, so the
                // status check inside each listener is what stops statuses -1 and 0 from opening a
                // record.
                vhelper.re_info.setClickable(false);
                vhelper.text_yingjiao.setClickable(false);
            }
            vhelper.imgtuihui.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the record back through ApiClient; the result arrives at rHandler.
                    tuihuiHomeWork(record);
                }
            });
            vhelper.rechoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the row's check flag, then redraws so getView sets the matching icon.
                    chooselist.get(position).setIscheck(chooselist.get(position).isIscheck() ? false : true);
                    CourseAdapter.this.notifyDataSetChanged();
                }
            });
            vhelper.img_remark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the editable remark dialog for this row, with request code 101.
                    reMarkDialog(position);
                }
            });
            vhelper.re_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is read again from chooselist at click time rather than from the
                    // captured record.
                    int nowstatus = chooselist.get(position).getRecord().getStatus().getValue();
                    // With Constants.hwtype 1, a submitted record opens ChooseActivity through
                    // jumaty(po). Any other hwtype opens the grading screen with only the
                    // submitted records.
                    if (Constants.hwtype == 1) {
                        if (nowstatus != -1 && nowstatus != 0) {
                            if (nowstatus == 1 || nowstatus == 2 || nowstatus == 3 || nowstatus == 4) {
                                Constants.usrId = chooselist.get(position).getRecord().getUsrId();
                                EventBus.getDefault().post(new GetHomeWorkEvent(chooselist.get(position).getRecord()));
                                hrecord = chooselist.get(position).getRecord();
                                q_list = new ArrayList<QuestionRecord>();
                                po = position;
                                hr_list = new ArrayList<HomeworkRecord>();
                                // Copies every record whatever its status, so index po in hr_list
                                // is the same record as chooselist position po.
                                for (int i = 0; i < chooselist.size(); i++) {
                                    hr_list.add(chooselist.get(i).getRecord());
                                }

                                SendHomeWorkVale.status = chooselist.get(position).getRecord().getStatus().getValue();
                                jumaty(po);
                            }
                        } else {
                            ApiClient.showToast(context, "该作业暂时无法查看");
                        }
                    } else {
                        // In this branch the user id, the event, hrecord, q_list, po and the
                        // status are all set before the status check, so they change even when the
                        // toast is shown.
                        Constants.usrId = record.getUsrId();
                        EventBus.getDefault().post(new GetHomeWorkEvent(record));
                        hrecord = record;
                        q_list = new ArrayList<QuestionRecord>();
                        po = position;
                        SendHomeWorkVale.status = record.getStatus().getValue();
                        ArrayList<HomeworkRecord> recordlist = new ArrayList<>();
                        if (nowstatus != -1 && nowstatus != 0) {
                            if (nowstatus == 1 || nowstatus == 2 || nowstatus == 3 || nowstatus == 4) {
                                // Keeps only submitted records (status 1 to 4). For example,
                                // statuses [0, 1, -1, 4] keep positions 1 and 3.
                                for (int i = 0; i < chooselist.size(); i++) {
                                    int status = chooselist.get(i).getRecord().getStatus().getValue();
                                    if (status == 1 || status == 2 || status == 3 || status == 4) {
                                        recordlist.add(chooselist.get(i).getRecord());
                                    }
                                }
                                int clickid = 0;
                                // Finds the clicked record's index within the filtered list by
                                // user id. Continuing the example, a click on position 3 gives
                                // clickid 1. If two records share a user id, the last match wins.
                                for (int i = 0; i < recordlist.size(); i++) {
                                    if (chooselist.get(position).getRecord().getUsrId().equals(recordlist.get(i).getUsrId())) {
                                        clickid = i;
                                    }
                                }

                                jumaty(recordlist, clickid, chooselist.get(position).getRecord()
                                        .getName(), chooselist.get(position).getRecord().getTijiaoDate());
                            }
                        } else {
                            ApiClient.showToast(context, "该作业暂时无法查看");
                        }

                    }
                }
            });

            // Same flow as the re_info listener, except the non-hwtype-1 branch also stores the
            // submission count in SendHomeWorkVale.tijiao_times.
            vhelper.text_yingjiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int nowstatus = chooselist.get(position).getRecord().getStatus().getValue();
                    if (Constants.hwtype == 1) {
                        if (nowstatus != -1 && nowstatus != 0) {
                            if (nowstatus == 1 || nowstatus == 2 || nowstatus == 3 || nowstatus == 4) {
                                Constants.usrId = chooselist.get(position).getRecord().getUsrId();
                                EventBus.getDefault().post(new GetHomeWorkEvent(chooselist.get(position).getRecord()));

                                hrecord = chooselist.get(position).getRecord();
                                q_list = new ArrayList<QuestionRecord>();
                                po = position;
                                hr_list = new ArrayList<HomeworkRecord>();
                                for (int i = 0; i < chooselist.size(); i++) {
                                    hr_list.add(chooselist.get(i).getRecord());
                                }
                                SendHomeWorkVale.status = chooselist.get(position).getRecord().getStatus().getValue();
                                jumaty(po);
                            }
                        } else {
                            ApiClient.showToast(context, "该作业暂时无法查看");
                        }
                    } else {
                        Constants.usrId = record.getUsrId();
                        EventBus.getDefault().post(new GetHomeWorkEvent(record));
                        hrecord = record;
                        q_list = new ArrayList<QuestionRecord>();
                        po = position;
                        SendHomeWorkVale.status = record.getStatus().getValue();
                        SendHomeWorkVale.tijiao_times = chooselist.get(position).getRecord().getSubmitnum();
                        ArrayList<HomeworkRecord> recordlist = new ArrayList<>();
                        if (nowstatus != -1 && nowstatus != 0) {
                            if (nowstatus == 1 || nowstatus == 2 || nowstatus == 3 || nowstatus == 4) {
                                for (int i = 0; i < chooselist.size(); i++) {
                                    int status = chooselist.get(i).getRecord().getStatus().getValue();
                                    if (status == 1 || status == 2 || status == 3 || status == 4) {
                                        recordlist.add(chooselist.get(i).getRecord());
                                    }
                                }
                                int clickid = 0;
                                for (int i = 0; i < recordlist.size(); i++) {
                                    if (chooselist.get(position).getRecord().getUsrId().equals(recordlist.get(i).getUsrId())) {
                                        clickid = i;
                                    }
                                }

                                jumaty(recordlist, clickid, chooselist.get(position).getRecord()
                                        .getName(), chooselist.get(position).getRecord().getTijiaoDate());
                            }
                        } else {
                            ApiClient.showToast(context, "该作业暂时无法查看");
                        }
                    }
                }
            });
            // A null score is cleared explicitly so a recycled row does not keep the previous
            // student's score.
            if (record.getScore() == null) {
                vhelper.text_tijiao.setText("");
            } else {
                vhelper.text_tijiao.setText(record.getScore());
            }
        }

        if (i == 0) {
            // Mode 0 binding of course rows.
            vhelper.tv_delete.setText("删  除");
            vhelper.text_time.setText("");
            vhelper.text_course_title.setText(c_list.get(position).getName());
            // A null publish time shows as an empty string.
            vhelper.text_time.setText(c_list.get(position).getPubtime() == null ? "" : c_list.get(position).getPubtime());
            // Open value 0 shows the public label; any other value shows the non-public label.
            if (c_list.get(position).getOpen().getValue() == 0) {
                vhelper.text_status.setText(context.getResources().getText(
                        R.string.course_public));

            } else {
                vhelper.text_status.setText(context.getResources().getText(
                        R.string.course_nopublic));

            }

            // Status 0 selects one status icon; every other value selects the other.
            if (c_list.get(position).getStatus().getValue() == 0) {
                vhelper.img_status
                        .setBackgroundResource(R.drawable.xuanzekecheng_yiguanbi_icon);
            } else {
                vhelper.img_status
                        .setBackgroundResource(R.drawable.xuanzekecheng_kaikezhong_icon);
            }

            vhelper.rat_bar.setRating((float) c_list.get(position).getRank());
            vhelper.text_teachername.setText(c_list.get(position).getAuthorname());
            imageLoader = ImageLoader.getInstance();
            // A null course code is formatted as an empty string inside the courseformcode
            // resource.
            vhelper.tv_code.setText(context.getString(R.string.courseformcode, c_list.get(position).getCode() == null ? "" : c_list.get(position).getCode()));
            // Rebuilt on every bind. The placeholder shows while loading and on failure, there is
            // no image for an empty URI, and results are cached in memory and on disk. RGB_565
            // uses 2 bytes per pixel instead of the 4 used by ARGB_8888, and images fade in over
            // 388 ms.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.xuanzekecheng_pic_n)
                    .showImageForEmptyUri(null)
                    .showImageOnFail(R.drawable.xuanzekecheng_pic_n)
                    .cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(388)).build();
            // Reading the first character throws StringIndexOutOfBoundsException on an empty path.
            // Both branches pass the path to CommonUtils.loadimg in the same way.
            String s = c_list.get(position).getImgpath().toString();
            if (s.subSequence(0, 1).equals("/")) {
                imageLoader.displayImage(CommonUtils.loadimg(c_list.get(position).getImgpath()),
                        vhelper.img_course, options);
            }else {
                imageLoader.displayImage(CommonUtils.loadimg(c_list.get(position).getImgpath()),
                        vhelper.img_course, options);
            }
            vhelper.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Course deletion is confirmed with request code 110 and the row position.
                    reMarkDialog("确定要删除吗？", DELETE_COURCE, position);
                }
            });
        }

        return convertView;
    }

    /**
     * Returns the map itself, not a copy, so changes the caller makes show up here.
     */
    public HashMap<Integer, Boolean> getIsSelected() {
        return state;
    }

    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.state = isSelected;
    }

    class setOnclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }

    }

    /**
     * Sends the remark for the single record at po. index 1 takes it from hr_list; any other value
     * takes it from r_list. The result goes to rHandler.
     */
    private void remarkHttp() {
        List<HomeworkRecord> stu_list = new ArrayList<HomeworkRecord>();
        if (index == 1) {
            stu_list.add(hr_list.get(po));
            ApiClient.writeCommentAll(Constants.hwid, stu_list, getremark, rHandler, (Activity) context);
        } else {
            stu_list.add(r_list.get(po));
            ApiClient.writeCommentAll(Constants.hwid, stu_list, getremark, rHandler, (Activity) context);
        }
    }

    /**
     * Opens the grading screen with the submission date, the student name, the filtered record
     * list under "allstudent" and the start index under "poitem". The list is serialized into the
     * Bundle, and the launch uses request code 103.
     */
    public void jumaty(ArrayList<HomeworkRecord> relist, int poitem, String name, String tijiaodata) {
        Intent intent2 = new Intent(context, HomeWorkCorrectingActivity.class);
        intent2.putExtra("data", tijiaodata);
        intent2.putExtra("name", name);
        Bundle bundle = new Bundle();
        bundle.putSerializable("allstudent", relist);
        bundle.putInt("poitem", poitem);
        intent2.putExtras(bundle);
        mactivity.startActivityForResult(intent2, SEND_SUSS);
    }

    /**
     * Opens ChooseActivity for hr_list[position]. The record and the current q_list go into
     * SendHomeWorkVale's static fields, the user id and record id go into Constants, and the
     * record also travels in the Bundle under "record". hr_list must be non-null and hold the
     * position.
     */
    public void jumaty(int position) {
        Intent intent2 = new Intent(context, ChooseActivity.class);
        Bundle bundle = new Bundle();
        SendHomeWorkVale s_value = new SendHomeWorkVale();
        SendHomeWorkVale.q_list = q_list;
        SendHomeWorkVale.h_cord = hr_list.get(position);
        s_value.setQ_list(q_list);
        s_value.setH_cord(hr_list.get(position));
        bundle.putSerializable("record", hr_list.get(position));
        Constants.usrId = hr_list.get(position).getUsrId();
        Constants.id = hr_list.get(position).getId();
        intent2.putExtra("data", hr_list.get(position).getTijiaoDate());
        intent2.putExtra("name", hr_list.get(position).getUsername());
        intent2.putExtras(bundle);
        mactivity.startActivityForResult(intent2, SEND_SUSS);
    }

    /**
     * Returns the user ids of checked rows whose status is 3, 0 or -1. For example, checked rows
     * with statuses [0, 1, 3] give the ids of the first and third rows.
     */
    public ArrayList<String> getcheck() {
        ArrayList<String> alist = new ArrayList<String>();
        for (int i = 0; i < chooselist.size(); i++) {
            if (chooselist.get(i).isIscheck()) {
                if (chooselist.get(i).isIscheck())
                    if (chooselist
                            .get(i)
                            .getRecord()
                            .getStatus()
                            .getValue() == 3
                            || chooselist
                            .get(i)
                            .getRecord()
                            .getStatus()
                            .getValue() == 0
                            || chooselist
                            .get(i)
                            .getRecord()
                            .getStatus()
                            .getValue() == -1)
                        alist.add(chooselist.get(i).getRecord().getUsrId());
            }
        }
        return alist;
    }

    /**
     * Unlike getcheck, returns every checked record whatever its status.
     */
    public ArrayList<HomeworkRecord> getcuijiao() {
        ArrayList<HomeworkRecord> alist = new ArrayList<HomeworkRecord>();
        for (int i = 0; i < chooselist.size(); i++) {
            if (chooselist.get(i).isIscheck()) {
                alist.add(chooselist.get(i).getRecord());
            }
        }
        return alist;
    }

    /**
     * Sends the new publish status for one homework; the result arrives at fabuHandler.
     */
    private void fanbuZhanping(String hwid, int pubstatus) {
        ApiClient.fabuHomework(hwid, pubstatus, fabuHandler, (Activity) context);
    }

    private void delHomework(String hwid) {
        // The API takes a list, so the single id is wrapped in one.
        ArrayList<String> alist = new ArrayList<String>();
        alist.add(hwid);
        ApiClient.delHomework(alist, fabuHandler, (Activity) context);
    }

    /**
     * Shared by publish and delete requests. Only what == 1 shows the success toast.
     */
    Handler fabuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ApiClient.showToast(context, "成功");

                    break;
            }
        }
    };

    /**
     * Returns the field itself, which is null until a hwtype 1 row click fills it.
     */
    public ArrayList<HomeworkRecord> sethr() {
        return hr_list;
    }

    private void tuihuiHomeWork(HomeworkRecord record) {
        ApiClient.tuihuiHomework(record, rHandler, mactivity);
    }

    public void reMarkDialog(int position) {
        // Unlike the overload below, this dialog shows an edit text and is started from mactivity
        // with request code 101, carrying the row as "position".
        Intent intent = new Intent(mactivity, AlertDialog.class);
        intent.putExtra("title", "学生评语");
        intent.putExtra("titleIsCancel", false);
        intent.putExtra("cancel", true);
        intent.putExtra("editTextShow", true);
        intent.putExtra("position", position);
        mactivity.startActivityForResult(intent, 101);
    }

    public void reMarkDialog(String remark, int type, int position) {
        // Yes/no dialog with no edit text. The caller's type becomes the request code, so the host
        // tells delete, publish and course-delete apart by 103, 104 or 110.
        Intent intent = new Intent(context, AlertDialog.class);
        intent.putExtra("title", remark);
        intent.putExtra("titleIsCancel", false);
        intent.putExtra("cancel", true);
        intent.putExtra("position", position);
        intent.putExtra("editTextShow", false);
        ((Activity) (context)).startActivityForResult(intent, type);
    }

    public HomeworkRecord getOnlyid(int poitem, int curritem) {

        // curritem 0 reads r_list and curritem 1 reads hr_list; any other value returns null. For
        // example, getOnlyid(2, 1) gives hr_list[2].
        return curritem == 0 ? r_list.get(poitem)
                : curritem == 1 ? hr_list.get(poitem) : null;
    }

    /**
     * Row view holder. Each mode fills only the views its layout has; the rest stay null.
     */
    class ViewHelper {

        ImageView img_course, img_status, check_person, imgtuihui, imgupdate, imgsubject;
        RatingBar rat_bar;
        TextView text_course_title,
                text_status, text_pingyu, text_tijiao, text_yingjiao,
                text_jiezhi_time, btn_update, btn_offline, edit, tvfabu, text_yipi;
        TextView tv_delete, text_time, text_teachername, tv_code, tvdelete;
        Button btn_course_type;
        RelativeLayout re_info, rechoose;
        ImageView img_remark, img_back;
        TextView pbdata;
    }

    /**
     * Row mode that getCount, getItem and getView branch on: 0 courses, 1 homework, 2 and 3 the
     * student selection.
     */
    private int i;
    /**
     * Position of the last opening click in mode 2. bHandler, jumaty and remarkHttp read it.
     */
    int po;
    /**
     * Student rows for mode 2. Each entry pairs a HomeworkRecord with the check flag that rechoose
     * toggles.
     */
    private ArrayList<Getchoosestudent> chooselist;

    // 构造函数
    public CourseAdapter(Context context, int i, ArrayList<Getchoosestudent> c_list) {
        // This constructor also assigns mactivity by casting context, so the context passed in
        // must be an Activity.
        this.i = i;
        this.chooselist = c_list;
        this.context = context;
        mactivity = (Activity) context;
    }

    /**
     * Compares the subject name with each localized subject string in turn and returns the first
     * match's drawable. A name that matches none keeps the science drawable. A null name throws
     * NullPointerException on the first equals call.
     */
    private int subjecticon(String subname) {
        int i = R.drawable.science;
        if (subname.equals(context.getResources().getText(R.string.math)))
            i = R.drawable.math_icon;
        else if (subname.equals(context.getResources()
                .getText(R.string.english)))
            i = R.drawable.english_icon;
        else if (subname.equals(context.getResources()
                .getText(R.string.physics)))
            i = R.drawable.physics;
        else if (subname.equals(context.getResources()
                .getText(R.string.chemistry)))
            i = R.drawable.chemistry;
        else if (subname.equals(context.getResources()
                .getText(R.string.political)))
            i = R.drawable.political;
        else if (subname.equals(context.getResources()
                .getText(R.string.history)))
            i = R.drawable.history;
        else if (subname.equals(context.getResources()
                .getText(R.string.geography)))
            i = R.drawable.geography;
        else if (subname.equals(context.getResources()
                .getText(R.string.chinese)))
            i = R.drawable.chinese;
        else if (subname.equals(context.getResources()
                .getText(R.string.biology)))
            i = R.drawable.biology;
        else if (subname.equals(context.getResources().getText(R.string.art)))
            i = R.drawable.art;
        else if (subname.equals(context.getResources()
                .getText(R.string.science)))
            i = R.drawable.science;
        return i;
    }
}
