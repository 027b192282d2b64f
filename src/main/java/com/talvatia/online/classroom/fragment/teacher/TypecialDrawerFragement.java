/*
 * Hosts a fragment with a right-side drawer in which a teacher files the current question into a
 * homework report, marked either as a typical error (type 1) or as good work (type 0). On start it
 * reuses or adds a Dianxingfragement in R.id.content and opens the drawer if the "add" argument is
 * non-empty. The report grid starts empty and is rebuilt from each GetHomeWorkConclusionEvent.
 * draw(id) must run before "sure" so that questionid is set. mhandler receives the result of
 * addQuestionToReport.
 */
package com.talvatia.online.classroom.fragment.teacher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valtazo.bean.entity.Course;
import com.valtazo.bean.entity.HomeWorkReportModel;
import com.valtazo.bean.entity.HomeworkReport;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.event.GetHomeWorkConclusionEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.view.NoScrollGridView;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.ChooseReportAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TypecialDrawerFragement extends Fragment implements View.OnClickListener {

    private ScrollView     scroall;
    private ViewGroup.LayoutParams    params;
    /**
     * Chooses the report type in addConclusion: true sends 1, false sends 0. The good button
     * starts highlighted to match the false default.
     */
    private boolean        iserror     = false;
    private FragmentManager manager;
    /**
     * Either the Dianxingfragement already in R.id.content or a new one from addFragement;
     * deleteTypecial forwards to it.
     */
    private Dianxingfragement      typecialFragement;
    private View                   view;
    private ArrayList<HomeworkReport> report_list;
    private DrawerLayout           drawerLayout;
    private View                   drview;
    private ArrayList<HomeWorkReportModel> relist;

    private NoScrollGridView       linerreport;
    private ChooseReportAdapter    reportAdapter;
    /**
     * Question id set by draw() and sent with the report id when "sure" is pressed.
     */
    private String                 questionid;
    private TextView               tvtypecial, tvgood;
    private FrameLayout            typecial;
    private TextView               tvsure, tvcancle;
    private RelativeLayout         rel, rebtn;
    /**
     * Read from the arguments in onActivityCreated; any non-empty value opens the drawer at once.
     */
    private String                 add;

    private Course                 mCourse;

    private ImageView              img_classroom;
    /**
     * True while the report list is collapsed; clickChange flips it after each expand or collapse.
     */
    boolean                        ischoose    = true;
    /**
     * Holds the image's height before the first expand, which becomes the expanded width; the
     * collapse puts it back as the height.
     */
    int                            width       = 0;
    int                            heght       = 0;

    /**
     * Builds the same report models as onEventMainThread, but from a serialized list under "key"
     * in a what==1 message.
     */
    private Handler         bHandler = new Handler() {
                                         @Override
                                         public void handleMessage(Message msg) {
                                             switch (msg.what) {
                                             case 1:
                                                 report_list = (ArrayList<HomeworkReport>) msg.getData().getSerializable("key");
                                                 relist = new ArrayList<>();
                                                 for (int i = 0; i < report_list.size(); i++) {
                                                     Id2Name id2Name = new Id2Name(report_list.get(i).getId(), report_list.get(i).getName());
                                                     HomeWorkReportModel reportModel = new HomeWorkReportModel();
                                                     reportModel.setId2Name(id2Name);
                                                     relist.add(reportModel);
                                                 }
                                                 reportAdapter = new ChooseReportAdapter(getActivity(), relist);
                                                 linerreport.setAdapter(reportAdapter);
                                                 break;
                                             default:
                                                 break;
                                             }
                                         }
                                     };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragement_typecialdrawer, null);
        intitView();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mCourse = (Course) getArguments().getSerializable("course");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void intitView() {

        drawerLayout = (DrawerLayout) view.findViewById(R.id.drawerlayout);
        drview = view.findViewById(R.id.main_menu_right);
        linerreport = (NoScrollGridView) drview.findViewById(R.id.liner_student);
        scroall = (ScrollView) drview.findViewById(R.id.scro_all);
        rel = (RelativeLayout) drview.findViewById(R.id.re_classroom);
        rebtn = (RelativeLayout) drview.findViewById(R.id.re_btn);
        tvtypecial = (TextView) drview.findViewById(R.id.btntypeerror);
        tvgood = (TextView) drview.findViewById(R.id.btngood);
        tvsure = (TextView) drview.findViewById(R.id.text_sure);
        tvcancle = (TextView) drview.findViewById(R.id.text_cancle);
        img_classroom = (ImageView) drview.findViewById(R.id.img_classroom);
        tvgood.setBackgroundResource(R.drawable.selector_to_do);
        // Hidden at start to match ischoose == true, the collapsed state.
        scroall.setVisibility(View.GONE);
        // An empty adapter is set before any reports arrive, so reportAdapter is never null when
        // addConclusion reads its id.
        relist = new ArrayList<>();
        reportAdapter = new ChooseReportAdapter(getActivity(), relist);
        linerreport.setAdapter(reportAdapter);
        linerreport.setNumColumns(2);
        linerreport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position goes to the adapter, and addConclusion later reads the
                // chosen report id through getId().
                reportAdapter.setData(position);
                reportAdapter.notifyDataSetChanged();
            }
        });

        rel.setOnClickListener(this);
        tvtypecial.setOnClickListener(this);
        tvgood.setOnClickListener(this);
        tvsure.setOnClickListener(this);
        tvcancle.setOnClickListener(this);
        rebtn.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        add = getArguments().getString("add");
        // Any non-empty "add" opens the drawer as soon as the fragment is ready.
        if (!add.equals("")) {
            drawerLayout.openDrawer(drview);
        }
        // The activity's fragment manager is used, not a child manager, so the content fragment
        // lives in the activity's R.id.content container.
        manager = getActivity().getSupportFragmentManager();
        // 添加第一个碎片
        Fragment existing = manager.findFragmentById(R.id.content);
        // Reusing a Dianxingfragement that is already there, for example after the activity is
        // re-created, keeps a second copy from being stacked in R.id.content.
        if (existing instanceof Dianxingfragement) {
            typecialFragement = (Dianxingfragement) existing;
        } else {
            addFragement(0);
        }
    }

    /**
     * 创建评判碎片页，并置入参数
     * 
     * @param curritem
     */
    public void addFragement(int curritem) {
        // The new fragment gets the page index under "curritem" and the course passed to this
        // fragment.
        typecialFragement = new Dianxingfragement();
        FragmentTransaction tranction = manager.beginTransaction();
        Bundle bun = new Bundle();
        bun.putInt("curritem", curritem);
        bun.putSerializable("course", mCourse);
        typecialFragement.setArguments(bun);
        tranction.add(R.id.content, typecialFragement);
        tranction.commit();
    }

    /**
     * 删除当前结论
     * 
     * @param position
     */
    public void deleteTypecial(int position) {
        // When no content fragment exists yet, the call does nothing.
        if (typecialFragement != null) {
            typecialFragement.deleteTypecial(position);
        }
    }

    private void ReportHttp() {
        // No handler is passed. In the shown code the grid is refilled only in onEventMainThread.
        ApiClient.getTeacherHomeworkReportPageList(null, 100, "all", Constants.courseid, 1, true, "1");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetHomeWorkConclusionEvent event) {
        report_list = event.reportlist;
        relist = new ArrayList<>();
        for (int i = 0; i < report_list.size(); i++) {
            Id2Name id2Name = new Id2Name(report_list.get(i).getId(), report_list.get(i).getName());
            HomeWorkReportModel reportModel = new HomeWorkReportModel();
            reportModel.setId2Name(id2Name);
            relist.add(reportModel);
        }
        reportAdapter = new ChooseReportAdapter(getActivity(), relist);
        linerreport.setAdapter(reportAdapter);
    }

    public void draw(String id) {
        questionid = id;
        drawerLayout.openDrawer(drview);
        // If the report list was left expanded, it is collapsed first, so every draw starts with
        // the image in its collapsed size and background.
        if (!ischoose) {
            clickChange();
        }
        // Hidden on every call, including the already-collapsed case where clickChange is skipped.
        scroall.setVisibility(View.GONE);
    }

    /**
     * Returns false if the drawer was open and has just been closed, true if it was already
     * closed. A caller can use this to tell whether the call did anything.
     */
    public boolean isOpendraw() {
        boolean isclose = true;
        if (drawerLayout.isDrawerOpen(drview)) {
            drawerLayout.closeDrawers();
            isclose = false;
        }
        return isclose;
    }

    private void addConclusion() {
        int type;
        if (iserror) {
            type = 1;
        } else {
            type = 0;
        }
        // An empty id means no report is selected, so the request is skipped and a toast asks the
        // user to choose a report.
        if (!reportAdapter.getId().equals("")) {
            ApiClient.addQuestionToReport(type, reportAdapter.getId(), questionid, mhandler, getActivity());
        } else {
            ToastUtil.showMessage(getActivity(), "请选择要签发到的报告");
        }
    }

    /**
     * Clears both type buttons to the plain background before the handler in onClick highlights
     * the chosen one.
     */
    private void initViewBg() {
        tvtypecial.setBackgroundResource(R.drawable.selector_gree);
        tvgood.setBackgroundResource(R.drawable.selector_gree);
    }

    Handler                 mhandler = new Handler() {
                                         @Override
                                         public void handleMessage(Message msg) {
                                             super.handleMessage(msg);
                                             // what == 1 shows success and closes the drawer. what
                                             // == 0 shows failure and leaves the drawer open so
                                             // the user can retry.
                                             switch (msg.what) {
                                             case 1:
                                                 ToastUtil.showMessage(getActivity(), "成功");
                                                 drawerLayout.closeDrawers();
                                                 break;
                                             case 0:
                                                 ToastUtil.showMessage(getActivity(), "失败");
                                                 break;
                                             default:
                                                 break;
                                             }
                                         }

                                     };

    /**
     * Expanding shows the report list, requests reports and swaps the image's width and height.
     * For a 40×20 image, width = 20 and heght = 40, so params become 20×40. Collapsing sets
     * params.width = heght (40) and params.height = width (20), which restores 40×20.
     */
    private void clickChange() {
        params = img_classroom.getLayoutParams();
        if (ischoose == true) {
            scroall.setVisibility(View.VISIBLE);
            ReportHttp();
            // The fields are read crosswise on purpose: width stores the height and heght stores
            // the width, which is what makes the swap.
            width = img_classroom.getHeight();
            heght = img_classroom.getWidth();
            params.width = width;
            params.height = heght;
            img_classroom.setLayoutParams(params);
            img_classroom.setBackgroundResource(R.drawable.img_classroom_p);
        } else {
            scroall.setVisibility(View.GONE);
            params.width = heght;
            params.height = width;
            img_classroom.setLayoutParams(params);
            img_classroom.setBackgroundResource(R.drawable.homework_xiala_rightclssroom);
        }
        ischoose = !ischoose;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.re_classroom:
            clickChange();
            break;
        case R.id.text_sure:
            addConclusion();
            break;
        case R.id.text_cancle:
            drawerLayout.closeDrawers();
            break;
        case R.id.btngood:
            // Only the flag and the highlight change here. Nothing is sent until "sure" is
            // pressed.
            iserror = false;
            initViewBg();
            tvgood.setBackgroundResource(R.drawable.selector_to_do);
            break;
        case R.id.btntypeerror:
            iserror = true;
            initViewBg();
            tvtypecial.setBackgroundResource(R.drawable.selector_to_do);
            break;
        }
    }

}
