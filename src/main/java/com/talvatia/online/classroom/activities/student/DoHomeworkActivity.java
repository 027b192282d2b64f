/*
 * Runs one student homework session: it loads the homework record (from the intent, or from the
 * server when isRefresh is set), fetches its question records and builds pager tabs whose
 * fragments show and collect the answers. canDoHomework decides whether the save and submit
 * buttons are shown, and back navigation asks for confirmation only while they are. On save or
 * submit, getFragmentData gathers the records from each question fragment and sets completeness
 * flags that choose between submitting at once and showing a reminder dialog. Network replies
 * arrive on four Handlers. Camera, drawing and upload results are forwarded to the fill-in-blank
 * or subjective fragment by request code or by an EventBus event.
 */
package com.talvatia.online.classroom.activities.student;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Homework;
import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.StudentHomework;
import com.valtazo.bean.event.GetHomeWorkEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.UploadUtil;
import com.valtazo.utils.constants.Constants;
import com.valtazo.utils.permission.PermissionUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.TitlePagerAdapter;
import com.talvatia.online.classroom.app.BaseActivity;
import com.talvatia.online.classroom.app.fragment.WebViewFragment;
import com.talvatia.online.classroom.fragment.student.StudentFillInTheBlankFragment;
import com.talvatia.online.classroom.fragment.student.StudentHomeworkCommitFragement;
import com.talvatia.online.classroom.fragment.student.StudentHomeworkDemandFragment;
import com.talvatia.online.classroom.fragment.student.StudentHomeworkScoreFragment;
import com.talvatia.online.classroom.fragment.student.StudentJudgeTitleFragment;
import com.talvatia.online.classroom.fragment.student.StudentMultipleChoiceTitleFragment;
import com.talvatia.online.classroom.fragment.student.StudentSingleChoiceTitleFragment;
import com.talvatia.online.classroom.fragment.student.StudentSubjectItemtFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click listener for the four save and submit buttons and the back row,
 * all wired in initView.
 */
public class DoHomeworkActivity extends BaseActivity  implements View.OnClickListener {

    private TextView tvHomeworkTitle, tvTopHandHomework, tvTopTemporaryStorage,tvBottomTemporaryStorage, tvBottomHandHomework;
    private ViewPager vpHomework;
    private TabLayout mTabLayout;
    private LinearLayout llBack, llbtm;
    public List<Question> mQuestionList;

    private StudentSingleChoiceTitleFragment singleChoiceTitleFragment;//单选题
    private StudentMultipleChoiceTitleFragment multipleChoiceTitleFragment;//多选题
    private StudentSubjectItemtFragment subjectItemtFragment;//主观题
    private StudentJudgeTitleFragment judgeTitleFragment;//判断题
    private StudentFillInTheBlankFragment fillInTheBlankFragment;//填空题
    private StudentHomeworkDemandFragment homeworkDemandFragment;//作业要求
    private StudentHomeworkScoreFragment hwScoreFragment;//作业成绩
    private TitlePagerAdapter adapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();

    /**
     * Index the caller passed in the intent; after a successful submit it is returned unchanged in
     * the result intent so the caller can find the item.
     */
    private int position = 0;
    private int hwtype;//作业类别
    private int homework_status = 0;
    private boolean isinteraction = false;
    /**
     * True while the homework may still be saved or submitted; refreshHomeworkStatus shows or
     * hides the action buttons from it, and back navigation asks for confirmation only while it is
     * true.
     */
    public boolean isDo = false;
    private List<QuestionRecord> allTitleList;
    /**
     * judgeType sets the type flags and never clears them. isContainsUnfinished and
     * isEmptyFillInBlank only become true inside getFragmentData and are cleared by isEmpty.
     * isfinish is recomputed on every getFragmentData call.
     */
    private boolean isContainsSingle = false, isContainsMultiple = false, isContainsFill = false, isContainsJudge = false,
            isContainsSubject = false, isfinish = true, isContainsUnfinished = false, isEmptyFillInBlank = false,
            isSubjectEmptyAttachment =true;

    private StudentHomework homeworkInfo;
    /**
     * Records gathered from all question fragments by getFragmentData; save and submit both send
     * this list, so it is rebuilt just before each request.
     */
    private List<QuestionRecord> fragmentDataList;
    /**
     * Created by addPlan; onActivityResult forwards request code 319 to it only when it exists.
     */
    private UploadUtil util;
    /**
     * Reminder dialog from showDialog, kept in a field so handHandler can dismiss it after a
     * successful submit.
     */
    private Dialog dialog;


    /**
     * Request codes shared with the fill-in-blank and subjective fragments; onActivityResult
     * routes results back to a fragment by these values, and 104 is also the code reMarkDialog is
     * started with for the back confirmation.
     */
    public final int REQUEST_Fill_IN_BLANK_TAKT_PHOTO=100,REQUEST_Fill_IN_BLANK_DEAL_PHOTO=101,REQUEST_FILL_IN_BLANK_DRAW_PHOTO=104;
    public final int REQUEST_SUBJECT_ITEM_TAKE_PHOTO=102,REQUEST_SUBJECT_ITEM_DEAL_PHOTO=103,REQUEST_SUBJECT_ITEM_DRAW_PHOTO=105;

    /**
     * Record status copied from homeworkInfo in requestAllStudentHoemwork and passed to each
     * question fragment as its homeworktype argument.
     */
    public int homeworkstatus;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has to run before refreshHomeworkStatus or requestAllStudentHoemwork touch the
        // views. initData then installs an adapter over the still-empty lists, and initFragment
        // replaces it once the questions arrive.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_homework);
        EventBus.getDefault().register(this);
        initView();
        hwtype = getIntent().getIntExtra("hwtype", 0);
        boolean isRefresh = getIntent().getBooleanExtra("isRefresh", false);
        // With isRefresh the record is fetched again and infoHandler continues into
        // requestAllStudentHoemwork; otherwise the record and list position come from the intent
        // and the questions are requested at once.
        if (isRefresh) {
            requestHomeworkInfo();
        } else {
            homeworkInfo = (StudentHomework) getIntent().getSerializableExtra("homeworkInfo");
            position = getIntent().getIntExtra("position", 0);
            refreshHomeworkStatus();
            requestAllStudentHoemwork();
        }
        initData();
    }


    /**
     * 是否可以做作业
     * */
    private boolean canDoHomework(Homework homework){
        // Each check below can only turn canDo false, so their order does not change the result. A
        // value of 0 for aftertimesubmit or submitrepeat counts as allowed. Example: status 3,
        // jiezhiflag -1, aftertimesubmit 0 and closeflag not -1 means ended but late submission
        // allowed; status 3 skips the repeat test and is neither 2 nor 4, so the method returns
        // true.
        boolean aftertimesubmit,submitrepeat;
        if (homework.getAftertimesubmit().getValue()==0){
            aftertimesubmit = true;
        }else {
            aftertimesubmit = false;
        }
        if(homework.getSubmitrepeat().getValue()==0){
            submitrepeat = true;
        }else{
            submitrepeat = false;
        }
        // Status is read from the homeworkInfo field, not the parameter; requestAllStudentHoemwork
        // passes homeworkInfo itself, so both refer to the same record there.
        int homeworkStatus = homeworkInfo.getRecordstatus().getValue();
        boolean isEnded = homework.getJiezhiflag() == -1 ? true : false;
        boolean isClosed = homework.getCloseflag() == -1 ? true :false;
        boolean canDo = true;
        if(homeworkStatus == 6 || isClosed){//截止或结束
            canDo = false;
        }else if(isEnded && !aftertimesubmit){//已截止并且不可以补交
            canDo = false;
        }else if(homeworkStatus > 0 && homeworkStatus != 3 && !submitrepeat){//不能重复提交的
            canDo = false;
        }else if(homeworkStatus == 2 || homeworkStatus == 4){//已提交或已批改 的无法再提交作业
            canDo = false;
        }else if (homework_status == 3){
            canDo = false;
        }
        return canDo;
    }

    /**
     * 解析回退值
     * requestCode
     * resultCode
     *   */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are routed; a cancelled camera, editor or dialog result is
        // dropped here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_Fill_IN_BLANK_TAKT_PHOTO){
                // Forwarding expects the target fragment to have been created by initFragment for
                // this homework.
                fillInTheBlankFragment.onActivityResult(REQUEST_Fill_IN_BLANK_TAKT_PHOTO, Activity.RESULT_OK, data);
            }else if (requestCode == REQUEST_Fill_IN_BLANK_DEAL_PHOTO){
                fillInTheBlankFragment.onActivityResult(REQUEST_Fill_IN_BLANK_DEAL_PHOTO, Activity.RESULT_OK, data);
            }else if (requestCode == REQUEST_SUBJECT_ITEM_TAKE_PHOTO){
                subjectItemtFragment.onActivityResult(REQUEST_SUBJECT_ITEM_TAKE_PHOTO, Activity.RESULT_OK, data);
            }else if (requestCode == REQUEST_SUBJECT_ITEM_DEAL_PHOTO){
                subjectItemtFragment.onActivityResult(REQUEST_SUBJECT_ITEM_DEAL_PHOTO, Activity.RESULT_OK, data);
            }else if (requestCode == 319){
                if (util!=null){
                    util.execute(requestCode,data);
                }
            }else if (requestCode == REQUEST_FILL_IN_BLANK_DRAW_PHOTO){
                // 确认返回
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate so no GetHomeWorkEvent is delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        adapter = new TitlePagerAdapter(getSupportFragmentManager(), fragmentList, titleList);
        vpHomework.setAdapter(adapter);
        vpHomework.setOffscreenPageLimit(6);
    }

    private void initSingleData() {
        adapter = new TitlePagerAdapter(getSupportFragmentManager(), fragmentList, titleList);
        vpHomework.setAdapter(adapter);
        vpHomework.setOffscreenPageLimit(6);
    }


    private void initView() {
        tvHomeworkTitle = (TextView) findViewById(R.id.tv_homework_title);//作业题标题
        vpHomework = (ViewPager) findViewById(R.id.vp_homework);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        tvTopHandHomework = (TextView) findViewById(R.id.tv_top_hand_homework);//顶部交作业按钮
        tvTopTemporaryStorage = (TextView) findViewById(R.id.tv_top_temporary_storage);//暂存
        tvBottomTemporaryStorage = (TextView) findViewById(R.id.tv_bottom_temporary_storage);//底部暂存按钮
        tvBottomHandHomework = (TextView) findViewById(R.id.tv_bottom_hand_homework);//底部交作业按钮
        llBack = (LinearLayout) findViewById(R.id.ll_back);//返回
        llbtm = (LinearLayout) findViewById(R.id.ler_btm);//底部布局按钮

        tvTopHandHomework.setOnClickListener(this);
        tvTopTemporaryStorage.setOnClickListener(this);
        tvBottomTemporaryStorage.setOnClickListener(this);
        tvBottomHandHomework.setOnClickListener(this);
        llBack.setOnClickListener(this);
    }



    //刷新作业信息
    private void requestHomeworkInfo() {
        // Looks the record up by the shared Constants.hwid; allHandler stores the current homework
        // id there after each successful load.
        ApiClient.getSingleAnnouncement(Constants.hwid, infoHandler, this);
    }


    //获取全部作业题目
    private void requestAllStudentHoemwork() {
        // Recomputes isDo and the button visibility before loading, then shows a progress dialog
        // that every allHandler reply closes.
        tvHomeworkTitle.setText(homeworkInfo.getName());
        homeworkstatus =  homeworkInfo.getRecordstatus().getValue();
        isDo = canDoHomework(homeworkInfo);
        refreshHomeworkStatus();
        MyProgressDialog.show(DoHomeworkActivity.this, getResources().getString(R.string.is_loading));
        ApiClient.doStudentKehouHomework(homeworkInfo.getId(), MySession.getInstance().getUserID(), allHandler, this);
    }

    /**
     * A reply with what 1 carries the question records; any other value disables editing and shows
     * the server message, or a generic error when none was sent.
     */
    Handler allHandler = new Handler() {
        public void handleMessage(Message msg) {
            MyProgressDialog.close();
            switch (msg.what) {
                case 1:
                    allTitleList = (List<QuestionRecord>) msg.getData().getSerializable("key");
                    // Stores the loaded id so a later refresh can fetch this homework again.
                    Constants.hwid = homeworkInfo.getId();
                    // judgeType must run before initFragment because the set of tabs depends on
                    // the type flags.
                    judgeType();
                    initFragment();
                    break;
                default:
                    isDo = false;
                    refreshHomeworkStatus();
                    String info = msg.getData().getString("key");
                    ToastUtil.showMessage(getApplication(), info != null ? info : getResources().getString(R.string.error_result_info));
                    break;

            }
        }
    };



    /**
     * Save reply: 0 shows the server message and 1 closes the screen; any other code only closes
     * the progress dialog.
     */
    Handler temHandler = new Handler() {
        public void handleMessage(Message msg) {
            MyProgressDialog.close();
            switch (msg.what) {
                case 0:
                    if (msg.getData() != null) {
                        String info = msg.getData().getString("key");
                        ToastUtil.showMessage(getApplication(), info);
                    }
                    break;
                case 1:
                    finish();
                    break;
            }
        }
    };


    /**
     * Submit reply: on success the reminder dialog is closed and RESULT_OK is returned with the
     * original list position.
     */
    Handler handHandler = new Handler() {
        public void handleMessage(Message msg) {
            MyProgressDialog.close();
            switch (msg.what) {
                case 0:
                    if (msg.getData() != null) {
                        String info = msg.getData().getString("key");
                        ToastUtil.showMessage(getApplication(), info);
                    }
                    break;
                case 1:
                    if (dialog!=null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * Refresh reply: on success the fresh record replaces homeworkInfo, its status is stored in
     * Constants.hw_status and the questions are loaded; other replies are ignored, and no progress
     * dialog is shown for this request.
     */
    Handler infoHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    homeworkInfo = (StudentHomework) msg.getData().getSerializable("key");
                    Constants.hw_status = homeworkInfo.getRecordstatus().getValue();
                    requestAllStudentHoemwork();
                    break;
                default:
                    break;

            }
        }
    };

   //暂存
    private void requestTemporaryStorage() {
        // Sends fragmentDataList, so getFragmentData must have run just before.
        MyProgressDialog.show(this, getResources().getString(R.string.is_commiting));
        ApiClient.saveStudentKehouHomework(homeworkInfo, fragmentDataList, temHandler, this);
    }

    //交作业
    private void requestHandHomework() {
        // Sends fragmentDataList as well; handHandler finishes the activity only on success.
        MyProgressDialog.show(this, getResources().getString(R.string.is_commiting));
        ApiClient.commitStudentKehouHomework(homeworkInfo, fragmentDataList, handHandler, this);
    }

    //判断包含哪些题型
    private void judgeType() {
        // Marks which of the five type codes appear: 0 single choice, 1 multiple choice, 2 fill in
        // blank, 3 judge, 4 subjective. Any other code adds no tab. With a null list no flag is
        // set and only the first tab is built.
        if (allTitleList != null) {
            for (int i = 0; i < allTitleList.size(); i++) {
                Question question = allTitleList.get(i).getQuestion();
                int type = question.getType().getValue();
                if (0 == type) {
                    isContainsSingle = true;
                } else if (1 == type) {
                    isContainsMultiple = true;
                } else if (2 == type) {
                    isContainsFill = true;
                } else if (3 == type) {
                    isContainsJudge = true;
                } else if (4 == type) {
                    isContainsSubject = true;
                }
            }
        }
    }

   //根据题目类型fragment
    private void initFragment() {
        // The first tab is either the score page (record status 4) or the requirements page, never
        // both.
        if (homeworkInfo.getRecordstatus().getValue()==4){//判断作业是否批改，批改显示成绩tab
            hwScoreFragment = StudentHomeworkScoreFragment.newInstance(homeworkInfo);
            fragmentList.add(hwScoreFragment);
            titleList.add("作业成绩");
        }else {
            homeworkDemandFragment = new StudentHomeworkDemandFragment();
            fragmentList.add(homeworkDemandFragment);
            titleList.add(getResources().getString(R.string.student_yaoqiuhomework));
            Bundle demandBundle = new Bundle();
            demandBundle.putInt("hwtype", hwtype);
            demandBundle.putSerializable("demand", homeworkInfo);
            homeworkDemandFragment.setArguments(demandBundle);
        }

        // hwtype 0 gets a fixed set of tabs: the fill-in-blank editor with the homework id, the
        // commit ranking page and a web page for the homework, with no per-type tabs.
        if (hwtype == 0 && !isinteraction) {
            Bundle bundle = new Bundle();
            bundle.putInt("homeworktype", this.homeworkstatus);
            bundle.putString("hwid", homeworkInfo.getId());
            fillInTheBlankFragment = new StudentFillInTheBlankFragment();
            fillInTheBlankFragment.setArguments(bundle);
            fragmentList.add(fillInTheBlankFragment);
            titleList.add(getResources().getString(R.string.student_myhomework));

            StudentHomeworkCommitFragement commitfragement = new StudentHomeworkCommitFragement();
            fragmentList.add(commitfragement);
            titleList.add(getResources().getString(R.string.rank_list));


            // The page address is the session base URL plus the homework id as the id query
            // parameter.
            String url = MySession.getInstance().getUrl() + "pub_present_list.html?id=" + homeworkInfo.getId();
            Bundle urlData = new Bundle();
            urlData.putString("url", url);
            WebViewFragment webViewFragment = new WebViewFragment();
            webViewFragment.setArguments(urlData);
            fragmentList.add(webViewFragment);
            titleList.add("作业展评");
        } else {
            // One Bundle is shared by every question fragment in this branch, so a later fragment
            // also carries the lists put for earlier ones; the fill-in branch puts an empty hwid
            // into it.
            Bundle bundle = new Bundle();
            bundle.putInt("homeworktype", this.homeworkstatus);
            if (isContainsSingle) {//单选
                singleChoiceTitleFragment = new StudentSingleChoiceTitleFragment();
                bundle.putSerializable("single", setContet(0));
                singleChoiceTitleFragment.setArguments(bundle);
                fragmentList.add(singleChoiceTitleFragment);
                titleList.add(getResources().getString(R.string.fragement_homework_danxuan));
            }
            if (isContainsMultiple) {//多选
                multipleChoiceTitleFragment = new StudentMultipleChoiceTitleFragment();
                bundle.putSerializable("multi", setContet(1));
                multipleChoiceTitleFragment.setArguments(bundle);
                fragmentList.add(multipleChoiceTitleFragment);
                titleList.add(getResources().getString(R.string.fragement_homework_duoxuan));
            }
            if (isContainsFill) {//填空
                bundle.putString("hwid", "");
                fillInTheBlankFragment = new StudentFillInTheBlankFragment();
                bundle.putSerializable("fill", setContet(2));
                fillInTheBlankFragment.setArguments(bundle);
                fragmentList.add(fillInTheBlankFragment);
                titleList.add(getResources().getString(R.string.fragement_homework_tiankong));
            }
            if (isContainsJudge) {//判断
                judgeTitleFragment = new StudentJudgeTitleFragment();
                bundle.putSerializable("judge", setContet(3));
                judgeTitleFragment.setArguments(bundle);
                fragmentList.add(judgeTitleFragment);
                titleList.add(getResources().getString(R.string.fragement_homework_panduan));
            }
            if (isContainsSubject) {//主观
                subjectItemtFragment = new StudentSubjectItemtFragment();
                bundle.putSerializable("subject", setContet(4));
                subjectItemtFragment.setArguments(bundle);
                fragmentList.add(subjectItemtFragment);
                titleList.add(getResources().getString(R.string.fragement_homework_zhuguan));
            }
        }
        // Replaces the adapter from initData with one that reads the lists filled above.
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
        // At most six tabs exist (the first tab plus five type tabs), so a limit of five keeps
        // every fragment alive from any page while the student switches tabs.
        vpHomework.setOffscreenPageLimit(5);
        mTabLayout.setupWithViewPager(vpHomework);
    }

    /**题目tab分类整理回答*/
    ArrayList<QuestionRecord> setContet(int type) {
        ArrayList<QuestionRecord> stulist = new ArrayList<>();
        for (int i = 0; i < allTitleList.size(); i++) {
            QuestionRecord questionRecord = allTitleList.get(i);
            if (questionRecord.getQuestion().getType().getValue()==type) {
                questionRecord.tihao=i+1;
                stulist.add(questionRecord);
            }
        }
        return stulist;
    }

/**获取每个fragment的data*/
    private void getFragmentData() {
        // Rebuilt on every call. Records are appended single, multiple, judge, fill, subjective,
        // which is the order sent to the server and differs from the tab order.
        fragmentDataList = new ArrayList<>();
        if (singleChoiceTitleFragment != null) {
            isContainsUnfinished(singleChoiceTitleFragment.getData());
            fragmentDataList.addAll(singleChoiceTitleFragment.getData());
        }
        if (multipleChoiceTitleFragment != null) {
            // Once a group has an empty answer, later groups are not checked; the flag stays true
            // until isEmpty clears it.
            if (!isContainsUnfinished) {
                isContainsUnfinished(multipleChoiceTitleFragment.getData());
            }
            fragmentDataList.addAll(multipleChoiceTitleFragment.getData());
        }
        if (judgeTitleFragment != null) {
            if (!isContainsUnfinished) {
                isContainsUnfinished(judgeTitleFragment.getData());
            }
            fragmentDataList.addAll(judgeTitleFragment.getData());
        }
        if (fillInTheBlankFragment != null ) {
            // The attachment check runs only while isSubjectEmptyAttachment is true.
            // isEmptyFillInBlank turns true when any fill record has neither text nor an image.
            if (fillInTheBlankFragment.getData() != null) {
                if (isSubjectEmptyAttachment){
                    isEmptyAttachment(fillInTheBlankFragment.getData());
                }
                fragmentDataList.addAll(fillInTheBlankFragment.getData());
                for (int i = 0; i < fillInTheBlankFragment.getData().size(); i++) {
                    QuestionRecord questionRecord = fillInTheBlankFragment.getData().get(i);
                    if (TextUtils.isEmpty(questionRecord.getAnswer()) && questionRecord.getAnswerImgattachList().size()==0) {
                        isEmptyFillInBlank = true;
                        break;
                    }
                }
            }else {
                isEmptyFillInBlank = false;
            }
        }
        if (subjectItemtFragment != null) {
            if (isSubjectEmptyAttachment){
                isEmptyAttachment(subjectItemtFragment.getData());
            }
            fragmentDataList.addAll(subjectItemtFragment.getData());
        }else {
                // Without a subjective tab the attachment flag takes the current unfinished flag
                // instead.
                isSubjectEmptyAttachment = isContainsUnfinished;
        }
        // Choice and judge records need a non-null answer; fill and subjective records pass with
        // either an answer or at least one image. Example: a fill record with a null answer and
        // one image keeps isfinish true, a judge record with a null answer clears it. An
        // empty-string answer passes here, unlike the TextUtils.isEmpty checks above.
        isfinish = true;
        for (QuestionRecord questionRecord:fragmentDataList) {
            int type = questionRecord.getQuestion().getType().getValue();
            if ((type == 1||type == 3||type == 0 )&& questionRecord.getAnswer() == null){
                isfinish = false;
            }
            if ((type==2 ||type == 4) && questionRecord.getAnswerImgattachList().size() == 0 && questionRecord.getAnswer() == null){
                    isfinish = false;
            }
        }

    }

    //存在未完成数据
    private void isContainsUnfinished(List<QuestionRecord> list) {
        // Stops at the first empty or null answer; a null or fully answered list leaves the flag
        // as it was.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                QuestionRecord questionRecord = list.get(i);
                if (TextUtils.isEmpty(questionRecord.getAnswer())) {
                    isContainsUnfinished = true;
                    return;
                }
            }
        }
    }

    //检查附件是否为空
    private void isEmptyAttachment(List<QuestionRecord> list) {
        // The flag ends true at the first record without images, and is false only if every record
        // has one. Example: [one image, none] sets false, then true and returns. An empty or null
        // list leaves the flag unchanged.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                QuestionRecord questionRecord = list.get(i);
                if (questionRecord.getAnswerImgattachList().size()==0){
                    isSubjectEmptyAttachment=true;
                    return;
                }
                isSubjectEmptyAttachment=false;
            }
        }

    }


    //提交作业提示
    private void showDialog(String msg) {
        // Confirm still submits the unfinished work; cancel clears the check flags so the next
        // submit tap re-checks from scratch.
        View dialogView = View.inflate(this,
                R.layout.dialog_hand_homework_remind, null);
        dialog = new Dialog(this, R.style.dialog);
        TextView tvConfirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
        TextView text_content = (TextView) dialogView.findViewById(R.id.content);
        TextView text_title = (TextView) dialogView.findViewById(R.id.tv_title);
        text_title.setText(getResources().getString(R.string.friendly_reminder));
        text_content.setText(msg);
        TextView tvCancle = (TextView) dialogView.findViewById(R.id.tv_cancle);
        dialog.setContentView(dialogView);
        dialog.show();
        // 设置完成确认按钮
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handHandler closes the activity once the submission succeeds.
                requestHandHomework();
                dialog.dismiss();
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEmpty();
                dialog.dismiss();
            }
        });
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back://返回
                // Same rule as onKeyDown: leave at once unless the homework can still be done,
                // otherwise ask first.
                if (homework_status == 3|| !isDo){
                    finish();
                }else {
                    reMarkDialog(104);
                }
                break;
            case R.id.tv_top_hand_homework://上交作业
            case R.id.tv_bottom_hand_homework://上交作业
                // Collects the records first because both branches below read the list and flags
                // it sets.
                getFragmentData();
                if (hwtype==0){
                    // Requires at least one collected record. With hwtype 0, the topic is read
                    // from the first record, so an empty fragmentDataList asks for a topic.
                    if (hwtype==0&&(fragmentDataList.isEmpty()||fragmentDataList.get(0).getHwzhuti()==null||fragmentDataList.get(0).getHwzhuti().equals(""))){
                        ApiClient.showToast(DoHomeworkActivity.this, "请输入主题");
                    }else if (isfinish) {
                        // The topic typed in the first record is copied onto homeworkInfo, which
                        // the submit request sends along with the records.
                        homeworkInfo.setHwzhuti(fragmentDataList.get(0).getHwzhuti());
                        requestHandHomework();
                    }else {
                        showDialog(getResources().getString(R.string.contains_unfinished_title));
                    }
                }else {
                    // Other homework types rely on the flags from getFragmentData; each reminder
                    // path still lets the student submit through the dialog.
                    if (isEmptyFillInBlank){
                        showDialog(getResources().getString(R.string.contains_unfinished_title));
                    }else if (isContainsUnfinished||isSubjectEmptyAttachment){
                        showDialog(getResources().getString(R.string.contains_unfinished_title));
                    }else {
                        requestHandHomework();
                    }
                }
                break;
            case R.id.tv_top_temporary_storage://暂存作业
            case R.id.tv_bottom_temporary_storage://暂存作业
                getFragmentData();
                // Saving runs no completeness checks; the topic is copied only when the first
                // record has one.
                if (hwtype==0&& !fragmentDataList.isEmpty()&& !TextUtils.isEmpty(fragmentDataList.get(0).getHwzhuti())){
                    homeworkInfo.setHwzhuti(fragmentDataList.get(0).getHwzhuti());
                }
                requestTemporaryStorage();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes when the homework cannot be done. Only the first press of back, not a
        // repeat, opens the confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK && (homework_status == 3|| !isDo)){
            // After finishing, the key event is still passed on to the superclass.
            finish();
        }else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                reMarkDialog(104);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //刷新作业状态
    private void refreshHomeworkStatus() {
        // All five action controls share one visibility, so they are shown or hidden together.
        int isshow = isDo ? View.VISIBLE : View.GONE;
        tvBottomTemporaryStorage.setVisibility(isshow);
        tvBottomHandHomework.setVisibility(isshow);
        tvTopHandHomework.setVisibility(isshow);
        tvTopTemporaryStorage.setVisibility(isshow);
        llbtm.setVisibility(isshow);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetHomeWorkEvent event) {
        // The record comes from the event, and the local position shadows the field. The result is
        // routed by the tab currently shown, so an event arriving while another tab is open is not
        // forwarded.
        QuestionRecord q_Record = event.getQ_record();
        int position = event.getPosition();
        if (q_Record != null) {
            // Reads the first attachment, so the event record is expected to carry at least one
            // image.
            CommonUtils.loadimg(q_Record.getAnswerImgattachList().get(0).getPath());
            Intent intent = new Intent();
            intent.putExtra("questionresource", q_Record);
            intent.putExtra("position", position);
            if (fragmentList.get(vpHomework.getCurrentItem()) instanceof StudentFillInTheBlankFragment) {
                fillInTheBlankFragment.onActivityResult(REQUEST_FILL_IN_BLANK_DRAW_PHOTO, RESULT_OK, intent);
            } else if (fragmentList.get(vpHomework.getCurrentItem()) instanceof StudentSubjectItemtFragment) {
                subjectItemtFragment.onActivityResult(REQUEST_SUBJECT_ITEM_DRAW_PHOTO, RESULT_OK, intent);
            }
        }
    }


    /** 权限回调 */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    public void addPlan(int position) {
        // Each call replaces util, so only the latest upload target receives request 319; the
        // uploaded resource is added to the fill-in fragment at the given position.
        util = new UploadUtil(this, new UploadUtil.UploadListener() {
            @Override
            public void onSuccess(Resource resource) {
                fillInTheBlankFragment.addResource(position,resource);
            }
        });
        // A position of 1001 also calls setVideo on the new UploadUtil.
        if (position == 1001){
            util.setVideo();
        }
    }


    public void refreshAdapter() {
        // Asks the fill-in-blank fragment to redraw its list; it expects that fragment to exist.
        fillInTheBlankFragment.refreshAdapter();
    }

    public void goneView() {
        // Hides only the bottom bar; the top buttons keep their visibility.
        llbtm.setVisibility(View.GONE);
    }

    /**重置检查标记*/
    void isEmpty(){
        // isSubjectEmptyAttachment goes back to true so the next getFragmentData runs
        // isEmptyAttachment again.
        isEmptyFillInBlank = false;
        isContainsUnfinished = false;
        isSubjectEmptyAttachment = true;
    }

    /**返回确认dialog*/
    public void reMarkDialog(int type) {
        // titleIsCancel is put twice; extras are keyed by name, so the dialog receives the later
        // value, false.
        Intent intent = new Intent(DoHomeworkActivity.this, AlertDialog.class);
        intent.putExtra("title", getResources().getString(R.string.contains_back));
        intent.putExtra("titleIsCancel", true);
        intent.putExtra("cancel", true);
        intent.putExtra("editTextShow", false);
        intent.putExtra("titleIsCancel", false);
        startActivityForResult(intent, type);
    }
}
