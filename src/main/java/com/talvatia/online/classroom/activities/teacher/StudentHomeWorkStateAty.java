/*
 * Lets a teacher manage student records for one homework. It shows four tabs (all, awaiting
 * marking, marked, not submitted), each a fragment in a ViewPager. Toolbar buttons read the ticked
 * students from the current tab, or from the selection fragment once it is added, and then send
 * reminders, post comments, open statistics or open multi-page handwriting marking. Each server
 * call goes through ApiClient and reports back to its own Handler via msg.what, with data under
 * "key". The homework id, course name and homework type come from static Constants fields. The
 * score labels fetched at start-up are kept in the static rulelist for other classes to read.
 */
package com.talvatia.online.classroom.activities.teacher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtazo.bean.entity.Class;
import com.valtazo.bean.entity.Homework;
import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.Scorerule;
import com.valtazo.bean.event.SendHomeWorkVale;
import com.valtazo.homework.activity.HomeWorkStatisticalAty;
import com.valtazo.homework.fragement.All_fragement;
import com.valtazo.homework.fragement.DaiPiGai_fragement;
import com.valtazo.homework.fragement.HomeWorkSelectionFragement;
import com.valtazo.homework.fragement.WeiJiao_fragement;
import com.valtazo.homework.fragement.YiPigai_fragement;
import com.valtazo.homework.model.ReadHomeWorkEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.paint.multi.DrawMultiActivity;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.MyTouchListener;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.valtazo.utils.permission.PermissionUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.ChooseAdapter;
import com.talvatia.online.classroom.app.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 教师端作业管理
 */
public class StudentHomeWorkStateAty extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Class names in spinner order, rebuilt by allHandler on each successful class fetch; stays
     * null until the first one succeeds, and each index matches the same index of l_list.
     */
    ArrayList<String> classNames;
    private FrameLayout fgselection;
    private ImageButton igcall;
    private ImageButton igremark;
    private ImageButton igshow;
    private ImageButton igstatis;
    private ImageButton ighandwrite;
    private ViewPager vpHomework;
    private TabLayout mTabLayout;
    private List<String> titleList = new ArrayList<>();//tab名的列表
    /**
     * Pages in the order addTabs adds them: index 0 all, 1 daipi, 2 yipi, 3 weijiao. callMany,
     * remarkMany and onActivityResult treat getCurrentItem() as this index.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Null until addFragement runs. Once set, onClick no longer calls callMany or remarkMany, and
     * request code 101 takes its record from this fragment instead of the tabs.
     */
    private HomeWorkSelectionFragement selectionfge;
    private LinearLayout lercall;
    private LinearLayout lerremark;
    private LinearLayout lerdraw;
    private LinearLayout lerstatis;
    private LinearLayout lerhandwrite;
    private RelativeLayout re_class;
    private TextView btn_allclass;
    private Spinner spinnerclass;

    private ChooseAdapter adapter;
    //fragement
    private All_fragement all;
    private DaiPiGai_fragement daipi;
    private YiPigai_fragement yipi;
    private WeiJiao_fragement weijiao;

    /**
     * Student ids for the reminder request; callMany replaces it on each call and workHttp sends
     * it.
     */
    private ArrayList<String> id_list;
    private String classid = "all";

    private String getremark;//评论
    /**
     * Records to comment on; filled by remarkMany or by request code 101, then read by remarkHttp.
     */
    private ArrayList<HomeworkRecord> all_list;

    //班级列表
    private ArrayList<Class> l_list;

    /**
     * Read from the launching intent only when Constants.gethwtype is not 10, so it is null for
     * type 10; addFragement passes it to the selection fragment.
     */
    private Homework mHomework;

    /**
     * Score rule from the last ruleHandler success; getSecoreRule reads its level fields.
     */
    private Scorerule rule;

    /**
     * Static score labels, null until ruleHandler gets a success; either the fixed bands from
     * numSecore or the rule's own levels.
     */
    public static ArrayList<String> rulelist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.stu_homework_status);
        super.onCreate(savedInstanceState);
        initView();
        addTabs();
        getruleSecore();

        allclassHttp();

        // getItem, getCount and getPageTitle index fragmentList and titleList, so addTabs must
        // fill both lists, to the same length, before this adapter is set.
        vpHomework.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titleList.get(position);
            }

        });
        // A limit of 6 is above the four pages, so the ViewPager keeps every tab's view alive and
        // ticked selections survive switching tabs.
        vpHomework.setOffscreenPageLimit(6);
        // Tabs are built from getPageTitle, so the tab labels follow titleList order.
        mTabLayout.setupWithViewPager(vpHomework);
    }

    private void initView() {
        vpHomework = (ViewPager) findViewById(R.id.vp_homework);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        btn_allclass = (TextView) findViewById(R.id.btnTaballclass);
        spinnerclass = (Spinner) findViewById(R.id.class_spinner);
        fgselection = (FrameLayout) findViewById(R.id.framehomeworkselection);
        re_class = (RelativeLayout) findViewById(R.id.re_all_class);

        lercall = (LinearLayout) findViewById(R.id.liner_call);
        lerremark = (LinearLayout) findViewById(R.id.liner_remark);
        lerdraw = (LinearLayout) findViewById(R.id.liner_draw);
        lerstatis = (LinearLayout) findViewById(R.id.liner_statis);
        lerhandwrite = (LinearLayout) findViewById(R.id.liner_handwrite);

        igcall = (ImageButton) findViewById(R.id.img_call);
        igremark = (ImageButton) findViewById(R.id.img_remark);
        igshow = (ImageButton) findViewById(R.id.img_draw);
        igstatis = (ImageButton) findViewById(R.id.img_statis);
        ighandwrite = (ImageButton) findViewById(R.id.img_handwrite);

        // title is inherited from BaseTitleActivity and shows the course name held in Constants.
        title.setText(Constants.course_name);
        btn_allclass.setOnClickListener(this);

        lercall.setOnClickListener(this);
        lerremark.setOnClickListener(this);
        lerdraw.setOnClickListener(this);
        lerstatis.setOnClickListener(this);
        lerhandwrite.setOnClickListener(this);

        igcall.setOnClickListener(this);
        igcall.setOnTouchListener(new MyTouchListener());
        igremark.setOnClickListener(this);
        igremark.setOnTouchListener(new MyTouchListener());
        igshow.setOnClickListener(this);
        igshow.setOnTouchListener(new MyTouchListener());
        igstatis.setOnClickListener(this);
        igstatis.setOnTouchListener(new MyTouchListener());
        ighandwrite.setOnClickListener(this);
        ighandwrite.setOnTouchListener(new MyTouchListener());


        // Type 10 hides the review row and keeps handwriting; any other type reads the "homework"
        // extra, which must be present, and hides the handwriting row instead.
        if (Constants.gethwtype == 10) {
            lerdraw.setVisibility(View.GONE);
        } else if (Constants.gethwtype != 10) {
            mHomework = (Homework) getIntent().getExtras().getSerializable("homework");
            lerhandwrite.setVisibility(View.GONE);
        }

    }

    /**
     * Each fragment is created only while its field is null, so calling this again adds no
     * duplicate pages. The add order fixes the tab indices the click handlers depend on.
     */
    protected void addTabs() {
        if (all == null) {
            all = new All_fragement();
            fragmentList.add(all);
            titleList.add(getString(R.string.fragement_danyuan_all));
        }
        if (daipi == null) {
            daipi = new DaiPiGai_fragement();
            fragmentList.add(daipi);
            titleList.add(getString(R.string.fragement_danyuan_daipigai));
        }
        if (yipi == null) {
            yipi = new YiPigai_fragement();
            fragmentList.add(yipi);
            titleList.add(getString(R.string.fragement_danyuan_yipigai));
        }
        if (weijiao == null) {
            weijiao = new WeiJiao_fragement();
            fragmentList.add(weijiao);
            titleList.add(getString(R.string.fragement_danyuan_weijiao));
        }
    }

    @Override
    public void onClick(View v) {
        // Remark and reminder act only while the selection fragment is absent; statistics,
        // handwriting and review act in every state.
        switch (v.getId()) {
            case R.id.img_remark:
            case R.id.liner_remark://评论
                if (selectionfge == null) {
                    remarkMany();
                }
                break;
            case R.id.liner_call://催交
                if (selectionfge == null) {
                    callMany();
                }
                break;
            case R.id.img_statis:
            case R.id.liner_statis://出错统计
                errorstatis();
                break;
            case R.id.liner_handwrite:
                handwrite();
                break;
            case R.id.img_call:
                if (selectionfge == null) {
                    callMany();
                }
                break;
            case R.id.liner_draw://讲评
            case R.id.img_draw:
                addFragement();
                break;
            case R.id.img_handwrite:
                handwrite();
                break;
            case R.id.btnTaballclass:
                // With no class list cached, the fetch is retried; allHandler then builds the
                // spinner. Otherwise the spinner is rebuilt from the cached names.
                if (l_list == null) {
                    allclassHttp();
                } else {
                    initSpinner(classNames);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 催交
     */
    public void callMany() {
        // Only the all tab (0) and the not-submitted tab (3) send reminders. Tabs 1 and 2 show a
        // toast because those students have already submitted. An empty selection shows a toast
        // and sends nothing.
        id_list = new ArrayList<String>();
        if (selectionfge != null) {
            id_list = selectionfge.Sys();
            if (id_list.size() == 0) {
                ApiClient.showToast(this, "请选择未提交作业的学生");
            } else {
                workHttp();
            }
        } else {
            if (vpHomework.getCurrentItem() == 0) {
                id_list = all.Sys();
                if (id_list.size() == 0) {
                    ApiClient.showToast(this, "请选择未提交作业的学生");
                } else {
                    workHttp();
                }
            } else if (vpHomework.getCurrentItem() == 3) {
                id_list = weijiao.Sys();
                if (id_list.size() == 0) {
                    ApiClient.showToast(this, "请选择学生");
                } else {
                    workHttp();
                }
            } else if (vpHomework.getCurrentItem() == 1) {
                ToastUtil.showMessage(this, "该学生已提交");
            } else if (vpHomework.getCurrentItem() == 2) {
                ToastUtil.showMessage(this, "该学生已批改");
            }
        }
    }

    /**
     * 评论
     */
    private void remarkMany() {
        // Collects records from the selection fragment or the current tab. An empty list shows a
        // toast; otherwise the comment dialog opens and its text comes back as request code 100.
        all_list = new ArrayList<HomeworkRecord>();
        if (selectionfge != null) {
            all_list = selectionfge.getIds();
        } else {
            if (vpHomework.getCurrentItem() == 0) {
                all_list = all.remark();
            } else if (vpHomework.getCurrentItem() == 3) {
                all_list = weijiao.remark();
            } else if (vpHomework.getCurrentItem() == 1) {
                all_list = daipi.remark();
            } else if (vpHomework.getCurrentItem() == 2) {
                all_list = yipi.remark();
            }
        }
        if (all_list.size() == 0) {
            ApiClient.showToast(this, "请选择评论的学生");
        } else {
            reMarkDialog();
        }
    }

    /**
     * 出错统计
     */
    private void errorstatis() {
        // The statistics screen gets the homework id as "hwid". The all tab's getfinish() value is
        // stored in the static SendHomeWorkVale.stu_nofinish before the screen starts.
        Intent report_intent = new Intent(this, HomeWorkStatisticalAty.class);
        report_intent.putExtra("hwid", Constants.hwid);
        if (all != null) {
            float stu_nofinish = all.getfinish();
            SendHomeWorkVale.stu_nofinish = stu_nofinish;
        }
        startActivity(report_intent);
    }

    /**
     * Asks each existing tab to reload its records; request code 103 triggers this.
     */
    void refreshAll() {
        if (all != null) all.workHttp();
        if (daipi != null) daipi.workHttp();
        if (yipi != null) yipi.workHttp();
        if (weijiao != null) weijiao.workHttp();
    }

    /**
     * 手写
     */
    private void handwrite() {
        // Goes on only when needSDPermission returns true; the permission result itself is passed
        // on in onRequestPermissionsResult. The awaiting-marking list goes to DrawMultiActivity as
        // the "daipi" extra, and a null or empty list shows a toast instead.
        if (PermissionUtil.needSDPermission(this)) {
            if (daipi.getList() != null && daipi.getList().size() > 0) {
                startActivity(new Intent(this, DrawMultiActivity.class).putExtra("hwid", Constants.hwid).putExtra("daipi", daipi.getList()));
            } else {
                ToastUtil.showMessage(this, "当前没有手写题需要批改");
            }
        }
    }

    /**
     * 催交网络请求
     */
    private void workHttp() {
        // The request carries a Homework holding only the course id and homework id from
        // Constants, plus the selected student ids; bHandler gets 0 on failure and 1 on success.
        Homework hw = new Homework();
        hw.setCourseid(Constants.hw_courseid);
        hw.setId(Constants.hwid);
        ApiClient.cuijiaoHomework(id_list, hw, bHandler, StudentHomeWorkStateAty.this);
    }

    /**
     * 催交handler
     */
    private Handler bHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 催交失败
                    ToastUtil.showMessage(StudentHomeWorkStateAty.this, "催交失败");
                    break;
                case 1:// 催交成功
                    ToastUtil.showMessage(StudentHomeWorkStateAty.this, "催交成功");
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 获取所有班级
     */
    private void allclassHttp() {

        // Fetches the classes given this homework; allHandler receives them.
        ApiClient.getHomeworkClasses(Constants.hwid, allHandler, this);
    }

    /**
     * 获取所有班级handler
     */
    private Handler allHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The list from the response replaces l_list, so each success adds the
                    // synthetic all-classes entry once rather than stacking it.
                    l_list = (ArrayList<Class>) msg.getData().getSerializable("key");
                    Class mclass = new Class();
                    mclass.setId("all");
                    mclass.setName("全部班级");
                    // A synthetic entry with id "all" goes to index 0, matching the default
                    // classid. classNames is filled in the same order as l_list, so one spinner
                    // position indexes both lists.
                    l_list.add(0, mclass);
                    classNames = new ArrayList<>();
                    for (int i = 0; i < l_list.size(); i++) {
                        classNames.add(l_list.get(i).getName());
                    }
                    initSpinner(classNames);
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * 评论网络请求
     */
    private void remarkHttp() {
        // Sends one comment text, getremark, for every record in all_list. rHandler shows a toast
        // only for code 1; other codes pass silently.
        ApiClient.writeCommentAll(
                Constants.hwid
                , all_list
                , getremark
                , rHandler
                , this);
    }

    /**
     * 评论handler
     */
    private Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ApiClient.showToast(StudentHomeWorkStateAty.this, "评论成功");
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * 获取未交map
     */
    private ArrayList<String> getWeiJiaoMap() {
        // Delegates to the not-submitted tab, which must already have been created by addTabs.
        return weijiao.getMapd();
    }


    /**
     * Runs at most once: it hides the tabs, pager and class row, shows the frame, and adds the
     * selection fragment with mHomework under "homework". selectionfge is set before the
     * asynchronous commit completes, so later clicks already see it.
     */
    private void addFragement() {
        //添加选择题选项fragement
        if (selectionfge == null) {
            hideInitView();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable("homework", mHomework);
            selectionfge = new HomeWorkSelectionFragement();
            selectionfge.setArguments(bundle);
            transaction.add(R.id.framehomeworkselection, selectionfge);
            transaction.commit();
        }
    }

    /**
     * 隐藏所有view
     */
    private void hideInitView() {
        vpHomework.setVisibility(View.GONE);
        mTabLayout.setVisibility(View.GONE);
        re_class.setVisibility(View.GONE);
        fgselection.setVisibility(View.VISIBLE);
    }

    /**
     * 评论dialog
     */
    public void reMarkDialog() {
        // Opens AlertDialog as an activity with a text field and a cancel button; the typed text
        // returns under "edittext" for request code 100.
        Intent intent = new Intent(StudentHomeWorkStateAty.this, AlertDialog.class);
        intent.putExtra("title", "学生评语");
        intent.putExtra("titleIsCancel", false);
        intent.putExtra("cancel", true);
        intent.putExtra("editTextShow", true);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100:
                // A cancelled dialog or missing data sends nothing.
                if (resultCode == RESULT_OK && data != null) {
                    getremark = data.getStringExtra("edittext");
                    remarkHttp();
                }
                break;
            case 101:
                // Code 101 comments on a single record. "position" (default 0) picks it in the
                // selection fragment once it is shown, else in the current tab; tab 0 passes 0 as
                // the second getrecord argument, the other tabs pass 1.
                if (resultCode == RESULT_OK && data != null) {
                    all_list = new ArrayList<HomeworkRecord>();
                    int po = data.getIntExtra("position", 0);
                    getremark = data.getStringExtra("edittext");
                    if (selectionfge != null) {
                        all_list = selectionfge.getOnlyId(po);
                    } else if (vpHomework.getCurrentItem() == 0) {
                        all_list.add(all.getrecord(po, 0));
                    } else if (vpHomework.getCurrentItem() == 1) {
                        all_list.add(daipi.getrecord(po, 1));
                    } else if (vpHomework.getCurrentItem() == 2) {
                        all_list.add(yipi.getrecord(po, 1));
                    } else if (vpHomework.getCurrentItem() == 3) {
                        all_list.add(weijiao.getrecord(po, 1));
                    } else {
                        all_list = selectionfge.getOnlyId(po);
                    }
                    remarkHttp();
                }
                break;
            case 103:
                // Reloads every tab whatever the result code.
                refreshAll();
                break;
            default:
                break;
        }
    }


    /**
     * A successful rule fetch sets rulelist. A rule named "分数" gets the fixed numeric bands; any
     * other name gets its own level labels. Codes other than 1 are ignored.
     */
    private Handler ruleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    rule = (Scorerule) msg.getData().getSerializable("key");
                    if (rule.getName().equals("分数")) {
                        rulelist = numSecore();
                    } else {
                        rulelist = getSecoreRule();
                    }
                    break;
            }
        }
    };


    /**
     * Requests the score rule for the current homework; ruleHandler stores the result.
     */
    private void getruleSecore() {
        ApiClient.getHomeworkScorerule(Constants.hwid, ruleHandler, this);
    }

    /**
     * Posts the fetched records as a ReadHomeWorkEvent on the default EventBus, so subscribers
     * elsewhere receive the list rather than this activity.
     */
    private Handler bHandlers = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ArrayList<HomeworkRecord> h_list = (ArrayList<HomeworkRecord>) msg.getData().getSerializable("key");
                    EventBus.getDefault().post(new ReadHomeWorkEvent(h_list));
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Requests the homework records filtered by classid, which starts as "all"; the result goes to
     * bHandlers.
     */
    private void workHomeworkHttp() {
        ApiClient.getTeacherHomeworkRecordList(Constants.hwid
                , classid
                , -1, bHandlers
                , this);
    }

    /**
     * Level labels in order 1 to 10, null ones skipped, so the list holds 0 to 10 items and later
     * labels move up. For example, level1 "A", level2 null and level3 "C" give ["A", "C"].
     */
    private ArrayList<String> getSecoreRule() {
        ArrayList<String> secord_lits = new ArrayList<String>();
        if (rule.getLevel1() != null) {
            secord_lits.add(rule.getLevel1());
        }
        if (rule.getLevel2() != null) {
            secord_lits.add(rule.getLevel2());
        }
        if (rule.getLevel3() != null) {
            secord_lits.add(rule.getLevel3());
        }
        if (rule.getLevel4() != null) {
            secord_lits.add(rule.getLevel4());
        }
        if (rule.getLevel5() != null) {
            secord_lits.add(rule.getLevel5());
        }
        if (rule.getLevel6() != null) {
            secord_lits.add(rule.getLevel6());
        }
        if (rule.getLevel7() != null) {
            secord_lits.add(rule.getLevel7());
        }
        if (rule.getLevel8() != null) {
            secord_lits.add(rule.getLevel8());
        }
        if (rule.getLevel9() != null) {
            secord_lits.add(rule.getLevel9());
        }
        if (rule.getLevel10() != null) {
            secord_lits.add(rule.getLevel10());
        }
        return secord_lits;
    }

    /**
     * Fixed labels for numeric rules: seven entries from "100" down through the bands to "0", then
     * the not-finished label.
     */
    private ArrayList<String> numSecore() {
        ArrayList<String> secord_lits = new ArrayList<>();
        secord_lits.add("100");
        secord_lits.add("90+");
        secord_lits.add("80+");
        secord_lits.add("70+");
        secord_lits.add("60+");
        secord_lits.add("0");
        secord_lits.add("未完成");
        return secord_lits;
    }

    /**
     * NewApi is suppressed for setDropDownWidth. The listener reads classNames and l_list by
     * position, not list, so the list passed in must be classNames.
     */
    @SuppressLint("NewApi")
    private void initSpinner(ArrayList<String> list) {
        // The listener indexes classNames and l_list, not the list passed in, so positions stay
        // valid only while list is classNames.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item_blueright, list);
        spinnerclass.setAdapter(spinnerAdapter);
        spinnerclass.setDropDownWidth(CommonUtils.getScreenWidth());
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_savecourse_bgcolor);
        spinnerclass.setSelection(0);
        spinnerclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
                TextView view1 = (TextView) view;
                btn_allclass.setTextColor(getResources().getColor(R.color.theme_color));
                btn_allclass.setText(classNames.get(position));
                // Only the all tab is filtered by the chosen class; position 0 sends the synthetic
                // "all" id, which selects every class.
                all.refersh(l_list.get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result to PermissionUtil; a granted storage permission does not rerun
        // handwrite here.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
