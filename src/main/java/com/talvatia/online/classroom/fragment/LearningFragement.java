/*
 * Shows one week of guided-learning items for the current course, one list row per day.
 * requestDaoxue builds the seven day labels, clears the adapter and fires the request with a null
 * callback; the data comes back later as a DaoxueEvent, which onEventMainThread hands to the
 * adapter. The fragment stays registered with EventBus from onCreate to onDestroy.
 */
package com.talvatia.online.classroom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.bean.event.DaoxueEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.LearningAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 日常学习中的“导学”页：显示本课程本周每天的通知、推送的视频和文件。
 * 请求参数cdate是所显示那一周的周一（yyyy-MM-dd），回复中键"0"到"6"是周一到周日。
 * 参数daoxuetype为2时取学生的导学，否则取老师的。
 */
public class LearningFragement extends Fragment {

    private static final String[] WEEK_NAMES = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private int daoxuetype;
    private Calendar monday;
    private ArrayList<String> datalist = new ArrayList<>();
    private LearningAdapter adapter;
    private TextView tvWeek;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Defaults to 1 when the argument is missing; any value other than 2 takes the teacher
        // request.
        daoxuetype = getArguments().getInt("daoxuetype", 1);
        monday = Calendar.getInstance();
        // The first day is set to Monday before moving to Monday, so a Sunday moves back six days
        // to its own week's Monday instead of ahead to the next day.
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learning, container, false);
        tvWeek = (TextView) view.findViewById(R.id.tv_week);
        ListView listView = (ListView) view.findViewById(R.id.lv_learning);
        listView.setEmptyView(view.findViewById(R.id.tv_empty));
        adapter = new LearningAdapter(getActivity(), new HashMap(), datalist, daoxuetype);
        listView.setAdapter(adapter);
        requestDaoxue();
        return view;
    }

    /**
     * 请求monday所在那一周的导学，并准备好每天的日期文字（"yyyy-MM-dd"后接星期）
     */
    private void requestDaoxue() {
        // Day labels are rebuilt from monday on every call; in the shown code monday is set only
        // in onCreate, so each reload shows the same week.
        datalist.clear();
        Calendar day = (Calendar) monday.clone();
        for (int i = 0; i < 7; i++) {
            datalist.add(format.format(day.getTime()) + WEEK_NAMES[i]);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The previous data is emptied before the request so the rows don't show stale items while
        // it loads.
        adapter.setData(new HashMap());
        adapter.notifyDataSetChanged();
        // The first 10 characters of a label are its yyyy-MM-dd part, so this shows Monday to
        // Sunday of the week.
        tvWeek.setText(datalist.get(0).substring(0, 10) + " ~ " + datalist.get(6).substring(0, 10));
        MyProgressDialog.show(getActivity());
        String cdate = format.format(monday.getTime());
        if (daoxuetype == 2) {
            ApiClient.getStudentDaoxueInfo(getActivity(), Constants.courseid, cdate, null);
        } else {
            ApiClient.getDaoxueInfo(getActivity(), Constants.courseid, cdate, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DaoxueEvent event) {
        // Delivered on the main thread, so the adapter can be updated and redrawn directly.
        adapter.setData(event.map);
        adapter.notifyDataSetChanged();
    }

    /**
     * 发布通知、推送后（请求码100、110）重新加载本周
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every request and result code, cancelled results included.
        requestDaoxue();
    }
}
