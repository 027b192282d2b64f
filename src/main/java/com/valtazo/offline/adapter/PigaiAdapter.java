/*
 * Lists homework records with a selection toggle on each row and opens a review screen when a row
 * is tapped. Selections are kept in a SparseArray keyed by list position. They are cleared
 * whenever the list is replaced, and getAllCheck and getUseridsByWeijiao read records back through
 * those positions. A row tap first writes the chosen record into static fields of Constants and
 * SendHomeWorkVale and posts a GetHomeWorkEvent. It then starts ChooseActivity or
 * HomeWorkCorrectingActivity with request code 101, depending on Constants.hwtype and the record
 * status. Both launches cast the context to Activity, so it must be one.
 */
package com.valtazo.offline.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.event.GetHomeWorkEvent;
import com.valtazo.bean.event.SendHomeWorkVale;
import com.valtazo.homework.activity.HomeWorkCorrectingActivity;
import com.valtazo.network.ApiClient;
import com.valtazo.offline.homework.ChooseActivity;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PigaiAdapter extends BaseAdapter {

    private List<HomeworkRecord> list;
    private Context context;
    /**
     * Selected positions; a key that is present means the row is selected, and only true is ever
     * stored.
     */
    private SparseArray<Boolean> checks;

    public PigaiAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
        checks = new SparseArray<>();
    }

    public void setList(List<HomeworkRecord> list) {
        this.list = list;
        // Cleared because the keys are positions in the old list; if kept, they would point at
        // different records or past the end.
        checks.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns user ids of the selected records whose status is -1, 0 or 3, in ascending position
     * order because SparseArray keeps its keys sorted. For example, selected positions 1 and 4
     * with statuses 2 and -1 yield only the id at position 4. With nothing selected the result is
     * empty.
     */
    public ArrayList<String> getUseridsByWeijiao() {
        ArrayList<String> usrIds = new ArrayList<>();
        if (checks.size() > 0) {
            for (int i = 0; i < checks.size(); i++) {
                HomeworkRecord record = list.get(checks.keyAt(i));
                int status = record.getStatus().getValue();
                if (status == -1 || status == 0 || status == 3) {
                    usrIds.add(record.getUsrId());
                }
            }
        }
        return usrIds;
    }

    /**
     * true marks every position from 0 to size-1 as selected; false empties the selection. The
     * list is then redrawn so every row's check image matches.
     */
    public void setAllCheck(boolean isCheck) {
        if (!isCheck) {
            checks.clear();
        } else {
            for (int i = 0; i < list.size(); i++) {
                checks.put(i, true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Selected records in ascending position order; the result is empty when nothing is selected.
     */
    public ArrayList<HomeworkRecord> getAllCheck() {
        ArrayList<HomeworkRecord> all_list = new ArrayList<>();

        if (checks.size() > 0) {

            for (int i = 0; i < checks.size(); i++) {

                all_list.add(list.get(checks.keyAt(i)));

            }
        }

        return all_list;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHelper vhelper;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_homework_selection, null);
            vhelper = new ViewHelper();
            vhelper.lay_item = convertView.findViewById(R.id.detail_item);
            vhelper.check_person = (ImageView) convertView.findViewById(R.id.imgall_person);
            vhelper.text_course_title = (TextView) convertView.findViewById(R.id.stunum);
            vhelper.text_status = (TextView) convertView.findViewById(R.id.stuanmes);
            vhelper.text_yingjiao = (TextView) convertView.findViewById(R.id.stuname);
            vhelper.text_tijiao = (TextView) convertView.findViewById(R.id.stu_scord);
            vhelper.re_info = (RelativeLayout) convertView.findViewById(R.id.re_info);
            vhelper.rechoose = (RelativeLayout) convertView.findViewById(R.id.rechoose);
            vhelper.pbdata = (TextView) convertView.findViewById(R.id.pubdata);
            convertView.setTag(vhelper);
        } else {
            vhelper = (ViewHelper) convertView.getTag();
        }

        final HomeworkRecord record = list.get(position);
        final ViewHelper helper = vhelper;
        helper.check_person.setFocusable(false);
        // isEmpty() is BaseAdapter's and is true only when getCount() is 0. With rows present, the
        // image is therefore not clickable, and toggling is left to the rechoose listener.
        helper.check_person.setClickable(isEmpty());
        helper.text_course_title.setText(record.getUsrId());

        helper.text_status.setText(record.getUsername());

        // Shows the first 16 characters of the submit date, or ---- when it is null. A non-null
        // date must have at least 16 characters.
        helper.pbdata.setText(record.getTijiaoDate() == null ? "----" : record.getTijiaoDate().substring(0, 16));

        // checks.get returns null for a position that is not selected, which selects the unchecked
        // drawable.
        if (checks.get(position) != null) {
            helper.check_person.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
        } else {
            helper.check_person.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_n);
        }

        int status = record.getStatus().getValue();
        //-1未交作业,0正在批改,1等待批改,2优秀，3等待提交,4已批改

        if (status == -1 || status == 0) {
            helper.text_yingjiao.setTextColor(Color.GRAY);
            helper.text_yingjiao.setText(context.getText(R.string.homework_weijiao));
            helper.text_yingjiao.setTextColor(context.getResources().getColor(R.color.red7));

            helper.re_info.setClickable(false);
            helper.text_yingjiao.setClickable(false);
        } else if (status == 1) {
            helper.text_yingjiao.setText(R.string.homework_daipi);
            helper.text_yingjiao.setTextColor(context.getResources().getColor(R.color.green_color7));
        } else if (status == 2) {
            helper.text_yingjiao.setText(context.getText(R.string.to_doing));
            helper.text_yingjiao.setTextColor(context.getResources().getColor(R.color.red6));
        } else if (status == 3) {
            helper.text_yingjiao.setText(context.getText(R.string.to_no_back));
            helper.text_yingjiao.setTextColor(context.getResources().getColor(R.color.red5));
        } else if (status == 4) {
            helper.text_yingjiao.setText(context.getText(R.string.homework_yipi));
            helper.text_yingjiao.setTextColor(context.getResources().getColor(R.color.light_green17));
        }

        //点击勾选区域切换选中状态
        helper.rechoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles this position and swaps the drawable directly on the held views, so no
                // notifyDataSetChanged is needed.
                if (checks.get(position) != null) {
                    helper.check_person.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_n);
                    checks.remove(position);
                } else {
                    helper.check_person.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
                    checks.put(position, true);
                }


            }
        });

        helper.lay_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {  //正常点击查看题目
                int nowstatus = record.getStatus().getValue();

                // When hwtype is 1, only statuses 1, 2 and 4 open ChooseActivity, and statuses 0,
                // 3 and -1 show a toast. Otherwise statuses 1 to 4 open
                // HomeWorkCorrectingActivity, and -1 and 0 show the toast.
                if (Constants.hwtype == 1) {
                    if (nowstatus == 0 || nowstatus == 3 || nowstatus == -1) {
                        ApiClient.showToast(context, "该作业暂时无法查看");
                    } else if (nowstatus == 1 || nowstatus == 2 || nowstatus == 4) {
                        Constants.usrId = record.getUsrId();
                        EventBus.getDefault().post(new GetHomeWorkEvent(record));
                        SendHomeWorkVale.status = record.getStatus().getValue();
                        jumaty(record);
                    }

                } else {

                    //获取该作业对应的id和usrid
                    Constants.usrId = record.getUsrId();
                    EventBus.getDefault().post(new GetHomeWorkEvent(record));
                    SendHomeWorkVale.status = record.getStatus().getValue();

                    ArrayList<HomeworkRecord> recordlist = new ArrayList<>();

                    if (nowstatus == -1 || nowstatus == 0) {
                        ApiClient.showToast(context, "该作业暂时无法查看");
                    } else if (nowstatus == 1 || nowstatus == 2 || nowstatus == 3 || nowstatus == 4) {
                        //跳转到批改界面
                        jumaty(recordlist, position, record.getName(), record.getTijiaoDate());

                    }
                }
            }
        });


        // Shows an empty score when the record has none.
        if (record.getScore() == null) {
            vhelper.text_tijiao.setText("");
        } else {
            vhelper.text_tijiao.setText(record.getScore());
        }

        return convertView;
    }

    /**
     * Resets SendHomeWorkVale.q_list to a new empty list and sets h_cord to the record. It stores
     * the record's user id and id in Constants, then starts ChooseActivity with the submit date,
     * the username and the serialized record.
     */
    public void jumaty(HomeworkRecord record) {
        Intent intent2 = new Intent(context, ChooseActivity.class);
        Bundle bundle = new Bundle();


        SendHomeWorkVale s_value = new SendHomeWorkVale();
        SendHomeWorkVale.q_list = new ArrayList<>();
        SendHomeWorkVale.h_cord = record;

        s_value.setQ_list(SendHomeWorkVale.q_list);
        s_value.setH_cord(record);
        bundle.putSerializable("record", record);
        //获取该作业对应的id和usrid
        Constants.usrId = record.getUsrId();
        Constants.id = record.getId();
        intent2.putExtra("data", record.getTijiaoDate());
        intent2.putExtra("name", record.getUsername());
        intent2.putExtras(bundle);

        ((Activity) context).startActivityForResult(intent2, 101);
    }

    /**
     * Starts HomeWorkCorrectingActivity with the date and name as extras. The list goes in as
     * allstudent and poitem as the index.
     */
    public void jumaty(ArrayList<HomeworkRecord> relist, int poitem, String name, String tijiaodata) {

        Intent intent2 = new Intent(context, HomeWorkCorrectingActivity.class);

        //传输数据 （时间 和名字）
        intent2.putExtra("data", tijiaodata);
        intent2.putExtra("name", name);

        Bundle bundle = new Bundle();
        bundle.putSerializable("allstudent", relist);
        bundle.putInt("poitem", poitem);
        intent2.putExtras(bundle);

        ((Activity) context).startActivityForResult(intent2, 101);
    }

    /**
     * Child views of one row, cached as the row's tag so rebinding skips findViewById.
     */
    class ViewHelper {
        ImageView check_person;
        TextView text_course_title, text_status, text_yingjiao, text_tijiao, pbdata;
        RelativeLayout re_info, rechoose;

        View lay_item;
    }


}
