/*
 * Shows the statistics for one homework: a list of each student's record, a legend of grading
 * levels with icons, and a pie chart of how records split across levels. onCreateView reads the
 * level names from the fragment arguments and builds the legend. onActivityCreated starts the
 * request, and bHandler takes the TongjiInfo result, fills the record list and draws the chart.
 * getPreZero orders the levels and records in mIntegers which positions have a nonzero share;
 * getColor reads mIntegers, so it must run after getPreZero. Tapping a record opens a read-only
 * viewer holding every viewable record.
 */
package com.valtazo.homework.fragement;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.TongjiInfo;
import com.valtazo.bean.event.SendHomeWorkVale;
import com.valtazo.homework.activity.ChooseActivity;
import com.valtazo.homework.activity.HomeWorkCorrectingActivity;
import com.valtazo.homework.adapter.HomeWorkStatisticalAdapter;
import com.valtazo.homework.adapter.TongjiSecoreIconAdapter;
import com.valtazo.homework.model.ErrorSecordModel;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.ui.widget.ExpandListView;
import com.valtazo.utils.Utility;
import com.valtazo.utils.constants.Constants;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/********
 * 作业统计的页面
 *
 */
public class Homeworktongji_fragement extends Fragment implements AdapterView.OnItemClickListener {
    private View view;
    private ExpandListView listtongji;
    /**
     * Level names from the "rulelist" argument. refreshAdapter drops null and "null" entries from
     * it in place, and bHandler may append "未完成".
     */
    private ArrayList<String> rulelist;
    private ListView listsecordtype;
    private PieChart pieChart;
    private TongjiInfo tongjiinfo;
    private HomeWorkStatisticalAdapter statistical_adapter;
    private ArrayList<Integer> iconlist;
    /**
     * Written by getPreZero and read by getColor, so slice colors line up with the level positions
     * that kept a slice.
     */
    private ArrayList<Integer> mIntegers = new ArrayList<Integer>();// 比例不为0的等级下标
    // 打开作业页面的请求码
    private int SEND_SUSS = 100;
    // 请求的页码
    private int currPage = 1;
    // 分数的排序
    private Comparator<ErrorSecordModel> comparator = new Comparator<ErrorSecordModel>() {

        @Override
        public int compare(ErrorSecordModel lhs, ErrorSecordModel rhs) {
            // Plain String order, so "A" sorts before "A+" and "10" before "9"; getPreZero later
            // moves "+" levels forward.
            return lhs.getLevel().compareTo(rhs.getLevel());
        }

    };

    /**
     * Created without a Looper, so messages run on the thread that builds the fragment;
     * ApiClient.getTongji reports through it.
     */
    private Handler bHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // 取消Loading..
            MyProgressDialog.close();

            // The dialog is closed before this check, so it closes even when the fragment is
            // detached; every step below needs getActivity().
            if (getActivity() == null)
                return;

            switch (msg.what) {
                // what == 1 carries the TongjiInfo under "key"; any other code only closes the
                // dialog.
                case 1:
                    // 成功

                    tongjiinfo = (TongjiInfo) msg.getData().getSerializable("key");

                    // 设置信息
                    statistical_adapter = new HomeWorkStatisticalAdapter(getActivity(), tongjiinfo, 0);
                    listtongji.setAdapter(statistical_adapter);
                    Utility.setListViewHeightBasedOnChildren(listtongji);

                    // Appends "未完成" once, only when the level list exists and lacks it.
                    // hasUnfinished stops at a null entry, but refreshAdapter has already removed
                    // nulls.
                    if (rulelist == null || hasUnfinished(rulelist)) {

                    } else {
                        rulelist.add("未完成");

                    }

                    // 图标的显示
                    initChart(getPreZero(), getColor(initColor()));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragement_homeworktongji, null);
        // Arguments must be set before the fragment is shown; a missing "rulelist" only skips the
        // legend.
        rulelist = getArguments().getStringArrayList("rulelist");
        initView();
        initIcon();

        if (rulelist != null)
            refreshAdapter();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // workHttp needs getActivity() for the dialog and resources, and the chart drawn
        // afterwards is looked up in the activity's views.
        workHttp();
    }

    private void initView() {
        listtongji = (ExpandListView) view.findViewById(R.id.list_addstuinfo);
        listsecordtype = (ListView) view.findViewById(R.id.listsecordtype);
        listtongji.setOnItemClickListener(this);
    }

    private void workHttp() {
        // 添加Loading条
        MyProgressDialog.show(getActivity(), getActivity().getResources().getString(R.string.is_loading));

        // Requests page currPage, which stays 1, for Constants.hwid with "all"; the result arrives
        // in bHandler.
        ApiClient.getTongji(currPage, Constants.hwid, "all", bHandler, getActivity());

    }

    // 计算各等级所占比例，并记录比例不为0的等级下标
    private ArrayList<Float> getPreZero() {
        // Builds one model per scmap entry with angle = count / number of records, e.g. 3 of 12
        // records gives 0.25; a count of 0 stays 0.
        ArrayList<ErrorSecordModel> models = new ArrayList<ErrorSecordModel>();
        ArrayList<Float> mFloats = new ArrayList<Float>();
        Map map = tongjiinfo.getScmap();
        Iterator it = map.entrySet().iterator();

        while (it.hasNext()) {
            ErrorSecordModel model = new ErrorSecordModel();
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            Object valu = entry.getValue();
            model.setLevel((String) key);
            // The count is parsed from the value's string form, so a non-integer value throws
            // NumberFormatException.
            if (Integer.parseInt(valu.toString()) == 0) {
                model.setAngle(0);

            } else {
                model.setAngle(((float) Integer.parseInt(valu.toString())) / (tongjiinfo.getHwrlist().size()));
            }
            models.add(model);
        }

        // Levels are sorted unless the scheme name contains "已阅"; in that case the map's iteration
        // order is kept.
        if (tongjiinfo.getSc().getName().indexOf("已阅") == -1)
            Collections.sort(models, comparator);

        // Moves each "+" level one place ahead: ["A","A+","B"] becomes ["A+","A","A+","B"] after
        // the insert, then ["A+","A","B"] once the old copy at i+1 is removed.
        for (int i = 0; i < models.size(); i++) {
            if (i > 0 && models.get(i).getLevel().indexOf("+") != -1) {

                models.add(i - 1, models.get(i));
                models.remove(i + 1);
            }

        }

        // For the "分数" scheme the order is reversed and the first entry moved to the end, e.g.
        // ["1","2","3"] → ["3","2","1"] → ["2","1","3"]. An empty map makes get(0) throw
        // IndexOutOfBoundsException.
        if (tongjiinfo.getSc().getName().equals("分数")) {
            Collections.reverse(models);

            models.add(models.size(), models.get(0));
            models.remove(0);

        }

        mIntegers.clear();
        // Only nonzero shares become slices. Their positions go to mIntegers, so position 3 still
        // maps to color 3 when positions 0–2 are empty; positions past 9 have no color in
        // initColor.
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getAngle() > 0) {
                mIntegers.add(i);
                mFloats.add(models.get(i).getAngle());

            }
        }

        return mFloats;
    }

    private void initIcon() {// 设置等级的图片
        // Ten icons, one per level position; refreshAdapter pads a nine-level list with "未完成" so
        // the tenth icon is used.
        iconlist = new ArrayList<Integer>();
        iconlist.add(R.drawable.rule_icon1);
        iconlist.add(R.drawable.rule_icon2);
        iconlist.add(R.drawable.rule_icon3);
        iconlist.add(R.drawable.rule_icon4);
        iconlist.add(R.drawable.rule_icon5);
        iconlist.add(R.drawable.rule_icon6);
        iconlist.add(R.drawable.rule_icon7);
        iconlist.add(R.drawable.rule_icon8);
        iconlist.add(R.drawable.rule_icon9);
        iconlist.add(R.drawable.rule_icon10);
    }

    private ArrayList<Integer> initColor() {
        // Must follow the level order from getPreZero: position i gets color i, with
        // homework_nofinished in the tenth slot.
        ArrayList<Integer> colorlist = new ArrayList<Integer>();

        colorlist.add(R.color.homework_morea);
        colorlist.add(R.color.homework_a);
        colorlist.add(R.color.homework_lessa);
        colorlist.add(R.color.homework_moreb);
        colorlist.add(R.color.homework_b);
        colorlist.add(R.color.homework_morec);
        colorlist.add(R.color.red8);
        colorlist.add(R.color.blue_color16);
        colorlist.add(R.color.color_yellow2);
        colorlist.add(R.color.homework_nofinished);
        return colorlist;
    }

    private ArrayList<Integer> getColor(ArrayList<Integer> clist) {
        ArrayList<Integer> colorlist = new ArrayList<Integer>();
        // For example, mIntegers [0,2,5] picks homework_morea, homework_lessa and homework_morec.
        // In bHandler getPreZero is the first argument of initChart, so Java evaluates it before
        // this call.
        for (int i = 0; i < mIntegers.size(); i++) {
            colorlist.add(clist.get(mIntegers.get(i)));
        }
        return colorlist;

    }

    private void refreshAdapter() {
        ArrayList<String> rlist = new ArrayList<String>();
        for (int i = 0; i < rulelist.size(); i++) {

            if (rulelist.get(i) != null && !rulelist.get(i).equals("null")) {
                rlist.add(rulelist.get(i));
            } else {
                // Removing shifts the next entry into slot i, so i steps back to visit it next.
                rulelist.remove(i);
                i--;
            }
        }
        // Only a list of exactly nine valid names gets "未完成" as a tenth legend row; the pad goes
        // into rlist, not rulelist.
        if (rlist.size() == 9) {
            rlist.add(rlist.size(), "未完成");
        }
        TongjiSecoreIconAdapter adapter = new TongjiSecoreIconAdapter(rlist, iconlist, getActivity());
        listsecordtype.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击项的状态
        int nowstatus = tongjiinfo.getHwrlist().get(position).getStatus().getValue();

        // These globals are set before the status check, so even a refused tap changes them.
        // position indexes hwrlist directly, so list rows must follow hwrlist order.
        Constants.usrId = tongjiinfo.getHwrlist().get(position).getUsrId();
        SendHomeWorkVale.status = nowstatus;
        ArrayList<HomeworkRecord> recordlist = new ArrayList<HomeworkRecord>();
        // Statuses -1 and 0 only show a toast, 1 to 4 open the viewer, and any other value does
        // nothing more.
        if (nowstatus == -1 || nowstatus == 0) {
            ApiClient.showToast(getActivity(), "该作业暂时无法查看");
        } else {
            if (nowstatus == 1 || nowstatus == 2 || nowstatus == 3 || nowstatus == 4) {

                // The viewer gets every record whose status is not -1 or 0, in hwrlist order.
                for (int i = 0; i < tongjiinfo.getHwrlist().size(); i++) {
                    int status = tongjiinfo.getHwrlist().get(i).getStatus().getValue();
                    if (status != -1 && status != 0) {

                        recordlist.add(tongjiinfo.getHwrlist().get(i));
                    }
                }
                // 判断选择的是list的第几项
                int clickid = 0;
                // Finds the tapped record's place in the filtered list by usrId; with statuses
                // [0,2,-1,3] and a tap on position 3, recordlist holds two records and clickid is
                // 1. If two records share a usrId, the last one wins.
                for (int i = 0; i < recordlist.size(); i++) {
                    if (tongjiinfo.getHwrlist().get(position).getUsrId().equals(recordlist.get(i).getUsrId())) {
                        clickid = i;
                    }
                }
                jumaty(recordlist, clickid, tongjiinfo.getHwrlist().get(position).getUsername(),
                        tongjiinfo.getHwrlist().get(position).getTijiaoDate());
            }

        }

    }

    /**
     * hwtype 0 opens the correcting screen with the whole list under "allstudent", and hwtype 1
     * opens the choice screen with only the chosen record; both get poitem and onlyread=true. Any
     * other hwtype sets no target class. Because the activity starts it, the SEND_SUSS result goes
     * to the activity, not this fragment.
     */
    public void jumaty(ArrayList<HomeworkRecord> relist, int poitem, String name, String data) {
        Intent intent2 = new Intent();
        intent2.putExtra("name", name);
        intent2.putExtra("data", data);
        Bundle bundle = new Bundle();
        if (Constants.hwtype == 0) {
            intent2.setClass(getActivity(), HomeWorkCorrectingActivity.class);

            bundle.putSerializable("allstudent", relist);
        } else if (Constants.hwtype == 1) {
            intent2.setClass(getActivity(), ChooseActivity.class);
            intent2.putExtra("record", relist.get(poitem));
        }

        bundle.putInt("poitem", poitem);
        intent2.putExtra("onlyread", true);
        intent2.putExtras(bundle);
        getActivity().startActivityForResult(intent2, SEND_SUSS);

    }

    private void initChart(ArrayList<Float> mFloats, ArrayList<Integer> colorIds) {
        // The chart is looked up in the activity's view hierarchy, not in this fragment's view,
        // and becomes visible only once data has arrived.
        pieChart = (PieChart) getActivity().findViewById(R.id.sp_chart);
        pieChart.setVisibility(View.VISIBLE);
        pieChart.setTouchEnabled(true);
        // Each slice shows its share of the slices' sum, so fractions 0.5 and 0.25 display as
        // about 66.7% and 33.3%.
        pieChart.setUsePercentValues(true);
        pieChart.setDescription("");
        pieChart.setDrawCenterText(false);// 不绘制文字
        pieChart.setDrawHoleEnabled(false);// 不绘制洞
        pieChart.setRotationEnabled(false);
        pieChart.setRotationAngle(0);
        Legend mLegend = pieChart.getLegend();
        mLegend.setEnabled(false);

        pieChart.animateX(1800);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Turns color resource ids into ARGB ints, the form setColors takes here.
        for (Integer integer : colorIds) {
            colors.add(getActivity().getResources().getColor(integer));
        }
        bindData(mFloats, colors);

    }

    /**
     * One entry per fraction with x index i and an empty label, so slices show only their white
     * percentage text.
     */
    private void bindData(ArrayList<Float> mFloats, ArrayList<Integer> colors) {

        ArrayList<String> nameList = new ArrayList<String>();

        for (int i = 0; i < mFloats.size(); i++) { // x轴显示的数据

            nameList.add("");
        }

        // y轴的数据
        ArrayList<Entry> valueList = new ArrayList<Entry>();
        for (int i = 0; i < mFloats.size(); i++) {
            valueList.add(new Entry(mFloats.get(i), i));
        }

        // y轴数据集
        PieDataSet myPieDataSet = new PieDataSet(valueList, "");
        myPieDataSet.setSliceSpace(0f);// 设置个饼状图之间的距离
        myPieDataSet.setSelectionShift(5f);// 选中状态放大的半径

        // 数据和颜色
        myPieDataSet.setColors(colors);
        PieData myPieData = new PieData(nameList, myPieDataSet);

        myPieData.setValueFormatter(new PercentFormatter());
        myPieData.setValueTextSize(11f);
        myPieData.setValueTextColor(Color.WHITE);
        myPieData.setValueTypeface(Typeface.DEFAULT);

        pieChart.setData(myPieData);
        pieChart.invalidate();
    }

    /*** 是否存在未完成 */
    private boolean hasUnfinished(ArrayList<String> ruleNamelist) {
        // Returns false at the first null entry even if "未完成" comes later, and true at the first
        // "未完成".
        boolean result = false;
        for (int i = 0; i < ruleNamelist.size(); i++) {
            if (ruleNamelist.get(i) == null) {
                result = false;
                break;
            } else if (ruleNamelist.get(i).equals("未完成")) {
                result = true;
                break;
            }

        }

        return result;
    }

}
