/*
 * Loads a student's question records from the server, splits them by question type (values 0 to 4)
 * into up to five tab fragments, and later collects the records back from those fragments to save
 * or submit them with the homework record. On load, control runs onCreate → workHttp() →
 * questionHandler → addView → addTabs. On submit it runs onClick → getFragmentData → ruleHttp →
 * ruleHandler → getString → workHttp(1) → bHandler. Grade labels come from the static
 * SendHomeWorkVale.scorerule at start, while the rule used to grade on submit is fetched again
 * from the server. Returning the homework and leaving a remark go through a dialog activity and
 * onActivityResult, and their replies arrive on rHandler.
 */
package com.valtazo.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Scorerule;
import com.valtazo.bean.event.CommitHomeWorkEvent;
import com.valtazo.bean.event.GetHomeWorkEvent;
import com.valtazo.bean.event.SendHomeWorkVale;
import com.valtazo.homework.fragement.DanXuanFragement;
import com.valtazo.homework.fragement.ManyChooseFragement;
import com.valtazo.homework.fragement.PanDuanFragement;
import com.valtazo.homework.fragement.TianKongFragement;
import com.valtazo.homework.fragement.ZhuGuanFragement;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.ChooseAdapter;
import com.talvatia.online.classroom.app.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作业批改Activity
 */
public class ChooseActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager vpHomework;
    private TabLayout mTabLayout;
    private ImageView img_back;
    protected TextView text_zhancun, text_tijiao, text_zhancun_homework,
            text_tijiao_homework, text_head;
    private ImageView img_remark, img_tuihui;

    private TextView tvsecord;
    /**
     * Each tab fragment stays null unless q_list holds a question of its type, and getFragmentData
     * and the score sums skip the null ones.
     */
    private DanXuanFragement dan;
    private ManyChooseFragement many;
    private TianKongFragement tiankong;
    private PanDuanFragement panduan;
    private ZhuGuanFragement zhuguan;

    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private List<String> titleList = new ArrayList<String>();
    private ChooseAdapter adapter;
    /**
     * These flags start true, and numtab clears the flag for each type found in q_list, so false
     * means a tab is built for that type; nothing sets them back to true.
     */
    public boolean isdanxuan = true;
    private boolean isduoxuan = true;
    public boolean istiankong = true;
    public boolean ispanduan = true;
    public boolean iszhuguan = true;
    /**
     * Comes from the onlyread extra; when true the action views are hidden and the flag is passed
     * to every fragment through their arguments.
     */
    private boolean onlyread = false;
    private Spinner secordSp;
    private HomeworkRecord hrecord;
    private String name, data;
    private Scorerule rule;
    /**
     * Replaced by the server list in questionHandler; getChooseContent filters it by type and
     * getallsecord sums its full marks.
     */
    List<QuestionRecord> q_list = null;
    /**
     * Request codes for the dialog; onActivityResult matches them as the literals 100 and 101.
     */
    private int STUDENT_REMARK = 101, STUDENT_TUIHUI = 100;
    private View er_back;
    /**
     * Grade labels parsed from the score rule name by getStrings; they fill the spinner, and
     * getScore searches them.
     */
    private String[] secord;
    /**
     * sum_secord holds the earned total from getString and becomes the record score when the rule
     * is a points rule; q_position is the item index from the last GetHomeWorkEvent.
     */
    private int sum_secord = 0,q_position;
    /**
     * When 1, getFragmentData skips its check for ungraded questions; the submit buttons set 0 and
     * the save buttons set 1.
     */
    private int have_problem;
    private int stu_total_secord = 0;
    /**
     * istuihui makes rHandler close the screen after a return succeeds; isallsave makes bHandler
     * close it after a save or commit succeeds.
     */
    private boolean istuihui = false, isallsave = true;
    private View view;
    private ListView list_popu;
    PopupWindow mpWindow;
    private QuestionRecord q_record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_choose);
        hrecord = (HomeworkRecord) this.getIntent().getSerializableExtra(
                "record");
        onlyread = this.getIntent().getBooleanExtra("onlyread", false);
        name = this.getIntent().getStringExtra("name");
        data = this.getIntent().getStringExtra("data");
        initView();
        // Must run before initScoreSpinner, which builds its adapter from secord.
        getStrings();
        q_list = new ArrayList<QuestionRecord>();
        // Publishes the record in a static field and as an event before the question list is
        // requested.
        SendHomeWorkVale.h_cord = hrecord;
        EventBus.getDefault().post(new CommitHomeWorkEvent(hrecord));
        workHttp();// 获取数据
        initScoreSpinner();
        if (onlyread) {
            // Runs after initView because it hides views that initView looked up.
            hideView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus stops delivering events to this
        // activity.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        vpHomework = (ViewPager) findViewById(R.id.vp_homework);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        img_back = (ImageView) findViewById(R.id.imgvoid);
        img_remark = (ImageView) findViewById(R.id.img_remark);
        img_tuihui = (ImageView) findViewById(R.id.img_back);
        er_back = findViewById(R.id.liner_back);
        tvsecord = (TextView) findViewById(R.id.tv_secord);
        text_zhancun = (TextView) findViewById(R.id.zhancun);
        text_tijiao = (TextView) findViewById(R.id.tijiao);
        secordSp = (Spinner) findViewById(R.id.sp_secord);
        text_zhancun_homework = (TextView) findViewById(R.id.zancun);
        text_tijiao_homework = (TextView) findViewById(R.id.tijiao_homework);
        text_head = (TextView) findViewById(R.id.text_kecheng);
        // A null data extra prints as empty, while a null name would print as the text null by
        // string concatenation.
        text_head.setText(name + "    " + (data == null ? "" : data) + "  提交");

        img_back.setOnClickListener(this);
        text_tijiao.setOnClickListener(this);
        text_zhancun.setOnClickListener(this);
        text_tijiao_homework.setOnClickListener(this);
        text_zhancun_homework.setOnClickListener(this);
        er_back.setOnClickListener(this);
        img_remark.setOnClickListener(this);
        img_tuihui.setOnClickListener(this);
    }

    /**
     * Removes the bottom bar and every grading action, leaving the back row as the only control
     * handled by onClick.
     */
    private void hideView() {
        findViewById(R.id.llyt_bottom).setVisibility(View.GONE);
        img_tuihui.setVisibility(View.GONE);
        img_remark.setVisibility(View.GONE);
        text_zhancun_homework.setVisibility(View.GONE);
        text_tijiao_homework.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liner_back:
                finish();

                break;
            case R.id.tijiao://  点击提交
                // Submit: have_problem 0 makes getFragmentData refuse while any collected record
                // still has status 0, and the grade rule is fetched before the actual commit.
                isallsave = true;
                have_problem = 0;
                if (getFragmentData()) {
                    ruleHttp();// 获取规格
                }
                break;

            case R.id.zhancun://  点击保存
                // Save: have_problem 1 skips the unfinished check and saves at once; unlike
                // zancun, no progress dialog is shown here, though bHandler closes one on reply.
                isallsave = true;
                have_problem = 1;
                if (getFragmentData()) {
                    workHttp(2);
                }
                break;
            case R.id.img_back:// 点击退回
                // A status value of 4 only shows a message; any other status opens the return
                // dialog under request code 100.
                if (hrecord.getStatus().getValue() == 4) {
                    ToastUtil.showMessage(
                            this,
                            getResources().getString(
                                    R.string.activity_choose));
                } else {
                    reMarkDialog((String) getResources().getText(
                            R.string.back_homework), false, STUDENT_TUIHUI);
                }
                break;
            case R.id.img_remark:// 留言
                reMarkDialog((String) getResources().getText(
                        R.string.stu_remark), true, STUDENT_REMARK);
                break;
            case R.id.zancun:// 点击保存
                isallsave = true;
                have_problem = 1;
                if (getFragmentData()) {
                    MyProgressDialog.show(this, (getResources().getString(R.string.is_commiting)));
                    workHttp(2);
                }
                break;
            case R.id.tijiao_homework:// 点击提交
                isallsave = true;
                have_problem = 0;
                if (getFragmentData()) {
                    MyProgressDialog.show(this, (getResources().getString(R.string.is_commiting)));
                    ruleHttp();// 获取规格
                }
                break;

            default:
                break;
        }
    }

    /**
     * spinner的设置
     */
    private void initScoreSpinner() {
        // Depends on secord being filled by getStrings. The selection listener does nothing, so
        // the chosen position is read later in workHttp(1).
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, secord);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        secordSp.setAdapter(spinnerAdapter);
        secordSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 根据接收到的数据判断创建哪些Fragment
     */
    protected void numtab() {
        // Example: a list holding types 0 and 4 clears only isdanxuan and iszhuguan, giving two
        // tabs.
        if (q_list.size() != 0) {
            for (int i = 0; i < q_list.size(); i++) {
                if (q_list.get(i).getQuestion().getType().getValue() == 0) {
                    isdanxuan = false;
                }
                if (q_list.get(i).getQuestion().getType().getValue() == 1) {
                    isduoxuan = false;
                }
                if (q_list.get(i).getQuestion().getType().getValue() == 2) {
                    istiankong = false;
                }
                if (q_list.get(i).getQuestion().getType().getValue() == 3) {
                    ispanduan = false;
                }
                if (q_list.get(i).getQuestion().getType().getValue() == 4) {
                    iszhuguan = false;
                }
            }
        }
    }

    private int getScore(String score) {
        int i;
        // The search stops one short of the end, so an unmatched score gives the last index: for
        // labels {A,B,C} and score X it returns 2, and a one-label array always gives 0.
        for (i = 0; i < secord.length - 1; i++) {
            if (secord[i].equals(score)) {
                break;
            }
        }
        return i;
    }

    /**
     * 选项卡的更新以及传值
     */
    protected void addTabs() {
        // Shows the stored score and selects its label before the tabs exist; an unknown score
        // selects the last label.
        tvsecord.setText(hrecord.getScore());
        secordSp.setSelection(getScore(hrecord.getScore()), true);
        numtab();
        // One Bundle is reused for every fragment, so each later fragment's arguments also carry
        // the keys put for the earlier ones.
        Bundle bun = new Bundle();
        bun.putBoolean("onlyread", onlyread);
        // Tabs are appended in the fixed order single, multiple, fill-in, judgement, subjective,
        // which keeps fragmentList and titleList index-aligned for the pager.
        if (!isdanxuan) {
            dan = new DanXuanFragement();
            bun.putSerializable("single", getChooseContent(0));
            dan.setArguments(bun);
            fragmentList.add(dan);
            titleList.add(getString(R.string.fragement_homework_danxuan));
        }
        if (!isduoxuan) {
            many = new ManyChooseFragement();
            bun.putSerializable("mulit", getChooseContent(1));
            many.setArguments(bun);
            fragmentList.add(many);
            titleList.add(getString(R.string.fragement_homework_duoxuan));
        }
        if (!istiankong) {
            tiankong = new TianKongFragement();
            bun.putSerializable("fill", getChooseContent(2));
            tiankong.setArguments(bun);
            fragmentList.add(tiankong);
            titleList.add(getString(R.string.fragement_homework_tiankong));
        }
        if (!ispanduan) {
            panduan = new PanDuanFragement();
            bun.putSerializable("panduan", getChooseContent(3));
            panduan.setArguments(bun);
            fragmentList.add(panduan);
            titleList.add(getString(R.string.fragement_homework_panduan));

        }
        if (!iszhuguan) {
            zhuguan = new ZhuGuanFragement();
            bun.putSerializable("zhuguan", getChooseContent(4));
            zhuguan.setArguments(bun);
            fragmentList.add(zhuguan);
            titleList.add(getString(R.string.fragement_homework_zhuguan));
        }

    }

    /**
     * 取到数据中相应的试题
     *
     * @param type 试题类型
     * @return 返回试题集合
     */
    private ArrayList<QuestionRecord> getChooseContent(int type) {
        ArrayList<QuestionRecord> clist = new ArrayList<QuestionRecord>();
        for (QuestionRecord questionRecord : q_list) {
            if (questionRecord.getQuestion().getType().getValue() == type) {
                clist.add(questionRecord);
                // Types 0, 1 and 3 are marked in place on the shared q_list record: a score of 0
                // sets isRight 2, any other score sets 1, and status becomes 1. These questions
                // therefore pass the unfinished check, while types 2 and 4 keep their own status.
                if (type == 0 || type == 1 || type == 3) {
                    if (questionRecord.getScore() == 0) {
                        questionRecord.setIsRight(2);
                    } else {
                        questionRecord.setIsRight(1);
                    }
                    questionRecord.setStatus(1);
                }
            }

        }
        return clist;
    }

    /**
     * Needs fragmentDataList from getFragmentData. Step 1 also needs rule, so it runs only from
     * ruleHandler, and any step other than 1 or 2 sends nothing.
     */
    private void workHttp(int step) {
        if (step == 1) {// 提交
            // For a points rule the score is the earned total from getString, for example "45";
            // otherwise it is the label at the spinner's current position.
            if (rule.getName().equals("分数")) {
                hrecord.setScore("" + sum_secord);
            } else {
                hrecord.setScore(secord[secordSp.getSelectedItemPosition()]);
            }
            ApiClient.commitPigaiKehouHomework(hrecord, fragmentDataList,
                    bHandler, this);
        }
        if (step == 2) {// 保存
            ApiClient.savePigaiKehouHomework(hrecord, fragmentDataList,
                    bHandler, this);
        }

    }

    public void saveHomework() {
        // isallsave false keeps the screen open after the save reply. The result of
        // getFragmentData is not checked, so the save is sent even after the unfinished message.
        isallsave = false;
        getFragmentData();
        workHttp(2);
    }

    private void ruleHttp() {
        // The reply goes to ruleHandler, which grades and then commits.
        ApiClient.getHomeworkScorerule(hrecord.getHomeworkid(), ruleHandler,
                this);
    }

    ArrayList<QuestionRecord> fragmentDataList;
    private boolean getFragmentData() {
        // Rebuilt on every call from each existing fragment in tab order, skipping null fragments
        // and null data.
        fragmentDataList = new ArrayList<QuestionRecord>();
        if (dan != null && dan.getData() != null) {
            fragmentDataList.addAll(dan.getData());
        }
        if (many != null && many.getData() != null) {
            fragmentDataList.addAll(many.getData());
        }
        if (tiankong != null && tiankong.getData() != null) {
            fragmentDataList.addAll(tiankong.getData());
        }
        if (panduan != null && panduan.getData() != null) {
            fragmentDataList.addAll(panduan.getData());
        }
        if (zhuguan != null && zhuguan.getData() != null) {
            fragmentDataList.addAll(zhuguan.getData());
        }
        // Returns false at the first record with status 0 after showing a message; with
        // have_problem 1 the list is always accepted.
        if (have_problem != 1) {
            for (int i = 0; i < fragmentDataList.size(); i++) {
                if (fragmentDataList.get(i).getStatus() == 0) {
                    ToastUtil.showMessage(this, R.string.contains_teacher_unfinish_title);
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * 解析规格值
     */
    private void getStrings() {
        // Example: a name like Grade(A,B,C) splits on commas into "Grade(A", "B" and "C)"; the
        // first part is cut after "(" and ")" is removed from the last, giving {A,B,C}. A name
        // containing "/" is split as is, and "分数" yields that single label.
        String secordtype = SendHomeWorkVale.scorerule.getName();
        if (secordtype.equals("分数")) {
            secord = new String[1];
            secord[0] = "分数";
        } else if (secordtype.indexOf(String.valueOf('/')) != -1) {
            secord = secordtype.split("/");
        } else if (secordtype.indexOf(String.valueOf(',')) != -1) {
            String[] spStr = secordtype.split(",");
            secord = new String[spStr.length];
            for (int i = 0; i < spStr.length; i++) {
                if (i == 0) {
                    secord[i] = spStr[i].substring(spStr[i].indexOf("(") + 1);
                } else {
                    if (i == spStr.length - 1) {
                        secord[i] = spStr[i].replace(")", "");
                    } else {
                        secord[i] = spStr[i];
                    }
                }
            }
        }
    }

    /**
     * 分配数据
     * <p/>
     * 主观题、填空题
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetHomeWorkEvent event) {
        // Runs on the main thread and always stores the record and position. They are handed to
        // the fill-in or subjective fragment only when that fragment is the page currently shown.
        q_record = new QuestionRecord();
        q_record = event.getRecord();
        q_position = event.getPosition();
        if (tiankong != null && fragmentList.get(vpHomework.getCurrentItem()) == tiankong) {
            tiankong.refreshadapter(q_record, q_position);
        }
        if (zhuguan != null && fragmentList.get(vpHomework.getCurrentItem()) == zhuguan) {
            zhuguan.refreshadapter(q_record, q_position);
        }
    }

    /**
     * 获取主观题、填空题、单选题、多选题得分
     */
    private int get_zhuguan() {
        // Sums the awarded scores of the subjective, fill-in, single and multiple choice
        // fragments, while judgement questions are summed by get_panduan. The local sum_secord
        // hides the field of the same name.
        int sum_secord = 0;
        if (zhuguan != null) {
            ArrayList<QuestionRecord> aq_list = new ArrayList<QuestionRecord>();
            aq_list = (ArrayList<QuestionRecord>) zhuguan.getData();
            for (int i = 0; i < aq_list.size(); i++) {
                sum_secord += aq_list.get(i).getScore();
            }
        }
        if (tiankong != null) {
            ArrayList<QuestionRecord> aq_list = new ArrayList<QuestionRecord>();
            aq_list = (ArrayList<QuestionRecord>) tiankong.getData();
            for (int i = 0; i < aq_list.size(); i++) {
                sum_secord += aq_list.get(i).getScore();
            }
        }
        if (dan != null) {
            ArrayList<QuestionRecord> aq_list = new ArrayList<QuestionRecord>();
            aq_list = (ArrayList<QuestionRecord>) dan.getData();
            for (int i = 0; i < aq_list.size(); i++) {
                sum_secord += aq_list.get(i).getScore();
            }
        }
        if (many != null) {
            ArrayList<QuestionRecord> aq_list = new ArrayList<QuestionRecord>();
            aq_list = (ArrayList<QuestionRecord>) many.getData();
            for (int i = 0; i < aq_list.size(); i++) {
                sum_secord += aq_list.get(i).getScore();
            }
        }
        return sum_secord;
    }

    /**
     * 判断题得分
     */
    private int get_panduan() {
        int sum_secord = 0;
        if (panduan != null) {
            ArrayList<QuestionRecord> aq_list = new ArrayList<QuestionRecord>();
            aq_list = (ArrayList<QuestionRecord>) panduan.getData();
            for (int i = 0; i < aq_list.size(); i++) {
                sum_secord += aq_list.get(i).getScore();
            }
        }
        return sum_secord;
    }

    private int getallsecord() {
        // Adds each question's full marks, not the student's score, and also keeps the total in
        // stu_total_secord.
        stu_total_secord = 0;
        for (QuestionRecord questionRecord : q_list) {
            stu_total_secord += questionRecord.getQuestion().getScore();
        }
        return stu_total_secord;
    }

    /**
     * 获得对应等级
     */
    private void getString() {
        sum_secord = get_zhuguan() + get_panduan();
        getallsecord();
        // Example: 45 earned out of 60 gives 45/60*100 = 75 after the float division and int cast,
        // and that percentage picks a label in getsecord. A zero total makes the float division
        // give NaN (cast to 0) or infinity (cast to Integer.MAX_VALUE).
        String se = getsecord((int) ((float) sum_secord / getallsecord() * 100));
        tvsecord.setText(se);
        secordSp.setSelection(getScore(se), true);
    }

    /**
     * @param studeng_secord 得分百分比
     * @return 根据规则返回学生的相应等级
     */
    private String getsecord(int studeng_secord) {
        // Pairs labels with thresholds by position and returns the label of the first threshold
        // not above the percentage, checking level 1 first. Example: thresholds 90, 75, 60 and 75
        // percent give level 2. If none matches, the empty string is returned and getScore then
        // selects the last label.
        ArrayList<String> secord_lits = new ArrayList<String>();
        secord_lits.add(rule.getLevel1());
        secord_lits.add(rule.getLevel2());
        secord_lits.add(rule.getLevel3());
        secord_lits.add(rule.getLevel4());
        secord_lits.add(rule.getLevel5());
        secord_lits.add(rule.getLevel6());
        secord_lits.add(rule.getLevel7());
        secord_lits.add(rule.getLevel8());
        secord_lits.add(rule.getLevel9());
        secord_lits.add(rule.getLevel10());
        ArrayList<Integer> secord_list = new ArrayList<Integer>();
        secord_list.add(Integer.valueOf(rule.getScore1()));
        secord_list.add(Integer.valueOf(rule.getScore2()));
        secord_list.add(Integer.valueOf(rule.getScore3()));
        secord_list.add(Integer.valueOf(rule.getScore4()));
        secord_list.add(Integer.valueOf(rule.getScore5()));
        secord_list.add(Integer.valueOf(rule.getScore6()));
        secord_list.add(Integer.valueOf(rule.getScore7()));
        secord_list.add(Integer.valueOf(rule.getScore8()));
        secord_list.add(Integer.valueOf(rule.getScore9()));
        secord_list.add(Integer.valueOf(rule.getScore10()));
        String get_secord = "";
        for (int i = 0; i < secord_list.size(); i++) {
            if (studeng_secord >= secord_list.get(i)) {
                get_secord = secord_lits.get(i);
                break;
            }
        }
        return get_secord;
    }

    /**
     * 学生留言
     *
     * @param remark  留言目的
     * @param isedit  true 有留言      false  无留言
     * @param requset 传值
     */
    public void reMarkDialog(String remark, boolean isedit, int requset) {
        // The dialog activity gets the title and the edit-text flag, and its result comes back to
        // onActivityResult under the given request code.
        Intent intent = new Intent(this, AlertDialog.class);
        intent.putExtra("title", remark);
        intent.putExtra("titleIsCancel", false);
        intent.putExtra("cancel", true);
        intent.putExtra("editTextShow", isedit);
        startActivityForResult(intent, requset);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 returns the homework after confirmation, 101 sends the text from the edittext extra
        // as a remark, and 104 passes the radio extra to addtypecialHttp.
        switch (requestCode) {
            case 100:// 退回作业
                if (resultCode == RESULT_OK) {
                    tuihuiHomeWork(hrecord);
                }
                break;
            case 101:// 留言
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String getremark = data.getStringExtra("edittext");
                        remarkHttp(hrecord, getremark);
                    }
                }
                break;
            case 104:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        addtypecialHttp(data.getStringExtra("radio"));
                    }
                }
                break;
            default:
                break;
        }
        // Separately from the switch, any result carrying a resource extra is forwarded to the
        // subjective fragment, which is called without a null check.
        if (data != null) {
            if (data.getSerializableExtra("resource") != null) {
                QuestionRecord qrecord = (QuestionRecord) data
                        .getSerializableExtra("resource");
                zhuguan.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * 批改作业
     */
    private void workHttp() {
        // The query uses the ids held in Constants, not the record from the intent;
        // questionHandler closes this dialog on any reply.
        MyProgressDialog.show(this, (getResources().getString(R.string.is_loading)));
        ApiClient.getKehouHomeworkQuestionRecordList(Constants.hwid,
                Constants.usrId, questionHandler, this);

    }

    private void remarkHttp(HomeworkRecord record, String getremark) {
        // The comment call takes a list, so the single record is wrapped in one; istuihui false
        // keeps the screen open after success.
        ArrayList<HomeworkRecord> alist = new ArrayList<HomeworkRecord>();
        alist.add(record);
        istuihui = false;
        ApiClient.writeCommentAll(Constants.hwid, alist, getremark, rHandler,
                this);
    }

    private void tuihuiHomeWork(HomeworkRecord record) {
        // Set before the request so that rHandler finishes the screen once the return succeeds.
        istuihui = true;
        ApiClient.tuihuiHomework(record, rHandler, this);
    }

    public void addView() {
        // Meant to run once after q_list loads, because addTabs appends to fragmentList and
        // titleList without clearing them.
        mTabLayout.setVisibility(View.VISIBLE);
        addTabs();
        adapter = new ChooseAdapter(getSupportFragmentManager(), fragmentList,
                titleList);
        vpHomework.setAdapter(adapter);
        // A limit of 6 keeps the views of all tabs (at most five) alive instead of destroying
        // off-screen pages.
        vpHomework.setOffscreenPageLimit(6);
        // The pager ends up with this adapter, which reads pages and titles from the same two
        // lists that the tabs are built from.
        vpHomework.setAdapter(new FragmentPagerAdapter(
                getSupportFragmentManager()) {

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
        mTabLayout.setupWithViewPager(vpHomework);
        adapter.notifyDataSetChanged();
    }

    private void addtypecialHttp(String type) {
        // Integer.parseInt throws NumberFormatException if the radio extra is not a whole number;
        // the question id comes from the static SendHomeWorkVale.questid.
        ApiClient.addToHomeworkTypical(hrecord, SendHomeWorkVale.questid,
                Integer.parseInt(type), typeHandler, this);
    }

    /**
     * On success the rule is stored first, because getString and workHttp(1) both read it. The
     * progress dialog stays open until bHandler closes it after the commit.
     */
    private Handler ruleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 失败
                    MyProgressDialog.close();
                    ToastUtil.showMessage(ChooseActivity.this, "失败");
                    break;
                case 1:// 成功
                    rule = (Scorerule) msg.getData().getSerializable("key");
                    ChooseActivity.this.getString();
                    workHttp(1);// 提交
                    break;
            }
        }
    };

    /**
     * Closes the loading dialog on every reply, and builds tabs only when the bundle holds a list
     * under key.
     */
    private Handler questionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 成功
                    MyProgressDialog.close();
                    q_list = (List<QuestionRecord>) msg.getData()
                            .getSerializable("key");
                    if (q_list != null) {
                        addView();
                    }
                    break;
                default:
                    MyProgressDialog.close();
                    break;
            }
        }
    };
    /**
     * Only success is handled, so a failure shows nothing. After success the screen closes only
     * for a return, not for a remark.
     */
    private Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 成功
                    ApiClient.showToast(ChooseActivity.this, "成功");
                    if (istuihui) {
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * Handles both save and commit replies; isallsave decides whether success closes the screen,
     * which lets saveHomework keep it open.
     */
    private Handler bHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 失败
                    MyProgressDialog.close();
                    ToastUtil.showMessage(ChooseActivity.this, "失败");
                    break;
                case 1:// 成功
                    MyProgressDialog.close();
                    if (isallsave) {
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * Reports the outcome of addtypecialHttp with a message and changes no state.
     */
    private Handler typeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 失败
                    ToastUtil.showMessage(ChooseActivity.this, "加入失败");
                    break;
                case 1:// 成功
                    ToastUtil.showMessage(ChooseActivity.this, "加入成功");
                    break;
            }
        }
    };
}
