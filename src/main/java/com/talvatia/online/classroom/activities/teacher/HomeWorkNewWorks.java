/*
 * Builds and saves one homework with a single question, either new or loaded for editing.
 * Chapters, score rules and classes are requested for the course, along with the homework details
 * when editing. Each reply comes back through its own Handler, in any order. The list handlers and
 * editHomework() both read the shared editHomework to choose spinner positions and ticked classes.
 * Attachments picked in YunPanFileActivity come back as GetHomeWorkEvent posts and are stored on
 * the static question, routed by addLabel. Saving runs collectHomeworkInfo, then isAllInfo, then
 * the save request, whose success reply closes the screen.
 */
package com.talvatia.online.classroom.activities.teacher;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Chapter;
import com.valtazo.bean.entity.Getchoosestudent;
import com.valtazo.bean.entity.Homework;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.Value2Name;
import com.valtazo.bean.event.GetHomeWorkEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.DateTimePickerDialog;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.ui.widget.ContainsEmojiEditText;
import com.valtazo.ui.widget.ExpandListView;
import com.valtazo.ui.widget.GridLinearLayout;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.JsoupHtml;
import com.valtazo.utils.MyTouchListener;
import com.valtazo.utils.Utility;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.HomeWorkBasicYunPanAdapter;
import com.talvatia.online.classroom.adapter.PushMultipleAdapter;
import com.talvatia.online.classroom.app.BaseTitleActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeWorkNewWorks extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Static, so it outlives any single screen; onCreate replaces it with a fresh Question and
     * editHomework() swaps in the loaded one. Attachment events and collectHomeworkInfo all write
     * into this one object, which becomes the homework's only question on save.
     */
    public static Question question = new Question();

    private ContainsEmojiEditText edHwName;//课程主题
    private Spinner spChapter;//选取章节
    private TextView tvStartTime;//开始时间
    private ImageView ivStartTime;//开始时间
    private TextView tvCloseTime;//最迟提交时间
    private ImageView ivCloseTime;//最迟提交时间
    private LinearLayout llForbidTimeoutSubmit;//超时提交
    private CheckBox cbForbidTimeoutSubmit;
    private LinearLayout llForbidResubmit;//允许重复提交
    private CheckBox cbForbidResubmit;
    private TextView tvFenfa;//班级成绩分发类型
    private Spinner spDistr;
    private TextView tvScoreRule;//评分规则
    private Spinner spScoreRule;
    private TextView tvDecorate;//装饰类型
    private Spinner spDecorate;
    private LinearLayout llByPerson;
    private LinearLayout llByGroup;
    private RadioButton rbByPerson;
    private RadioButton rbByGroup;
    private TextView tvCommitType;//提交类型
    private Spinner spCommitType;
    private GridLinearLayout gridClassList;//班级列表
    private LinearLayout llPresentAll;
    private CheckBox cbPresentAll;
    private ContainsEmojiEditText edContent;//问题内容
    private RelativeLayout rlAddResTitle;//布局
    private RelativeLayout rlToggleRes;
    private ImageView ivToggleRes;
    private LinearLayout llResPanel;
    private TextView tvDeleteRes;
    private ExpandListView elResource;
    private ImageView ivAddResFromYP;
    private ImageView ivAddResFromCourse;
    private ExpandListView elAttach;
    private ImageView ivAddAttachFromYP;
    private ImageView ivAddAttachFromCourse;
    private ImageView ivAddAttachLocal;
    private TableLayout tlHomeworkAnswer;
    private ContainsEmojiEditText edAnswer;
    private RelativeLayout rlHWAnswerAttaches;
    private ImageView ivHWAnswerAttaches;
    private LinearLayout llAnswerAttachPanel;
    private ExpandListView elAnswerAttach;
    private LinearLayout llAddAnswerAttachFromYP;
    private LinearLayout llAddAnswerAttachFromCourse;
    private LinearLayout llAddAnswerAttachFromLocal;

    private FrameLayout flPublish;//布局
    private FrameLayout flNewQues;
    private TextView tvNewQues;//新增题目
    private TextView tvPublish;//发布
    private TextView tvCancel;//取消
    private TextView tvSave;//保存

    /**
     * Replaced rather than appended to on each class reply; initClass builds the grid from it, and
     * the decorate spinner shows the grid only when it is non-empty.
     */
    private List<Id2Name> classList = new ArrayList<Id2Name>();//班级列表
    private List<Id2Name> ruleList = new ArrayList<Id2Name>();//评分规则
    private List<Id2Name> chapterList = new ArrayList<Id2Name>();//课程章节
    /**
     * One entry per class in classList, in the same order; chooseClass ticks entries in place and
     * the grid adapter is rebuilt around it.
     */
    private ArrayList<Getchoosestudent> chooseList = new ArrayList<Getchoosestudent>();
    private PushMultipleAdapter multiAdapter;
    private HomeWorkBasicYunPanAdapter yunAdapterRes;

    /**
     * Set by the score rule spinner and null until it reports a selection; while null,
     * collectHomeworkInfo leaves the homework's existing rule as it is.
     */
    private Id2Name ruleId2name;
    /**
     * distrType, decorateType and commitType hold spinner positions and are saved unchanged as
     * Value2Name values, so position 0 of each string array stands for value 0 and so on;
     * initSpinner uses a stored value as the position the other way round.
     */
    private int distrType;//班级成绩分发类型Id
    private int decorateType;//装饰类型Id
    private int commitType;//提交类型Id
    /**
     * Null until the chapter spinner reports a selection, and collectHomeworkInfo writes it even
     * when null; position 0 is the placeholder chapter with an empty id.
     */
    private Id2Name currentChapter;//当前选中的章节

    /**
     * Starts as an empty Homework so list replies can read it before any detail reply; replaced by
     * the loaded homework when editing, and filled by collectHomeworkInfo before each save.
     */
    private Homework editHomework = new Homework();//编辑作业 实体
    /**
     * Non-empty only when the screen was opened to edit; it puts onCreate into edit mode and turns
     * the confirm button into a plain save.
     */
    private String hwID;//作业ID

    private int hwType;//1-课后作业，0-课前预习
    /**
     * True means the next click on rlToggleRes opens the resource panel; the click handler flips
     * it each time, so refreshYunAdapter opens the panel through that click instead of setting
     * visibility itself.
     */
    boolean isPanelExpand = true;//问题面板是否是展开状态
    boolean isAttachesExpand = true;
    /**
     * Filled on the first expand with the arrow's swapped size, then read back on collapse to
     * restore its original width and height.
     */
    private int panelWidth = 0;//问题面板展开时ImageView的宽
    private int panelHeight = 0;//问题面板展开时ImageView的高
    private int answerPanelWidth = 0;//答案附件面板展开时ImageView的宽
    private int answerPanelHeight = 0;//答案附件面板展开时ImageView的高
    /**
     * Picks which list a list-type attachment event lands in; it is set just before a picker is
     * opened from the content or answer attachment buttons.
     */
    enum AttachAddLabel {Content, Answer};
    AttachAddLabel addLabel = AttachAddLabel.Content;

    /**
     * True when the caller passed a positive committotal; together with pubstatus 0 it hides more
     * of the spinners in editHomework().
     */
    private boolean hasCommitted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered first so that attachment events posted while a picker is open reach
        // onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.newreadevaluation);
        super.onCreate(savedInstanceState);

        title.setText("新建作业");

        hwType = getIntent().getIntExtra("hwtype", 0);//1-堂后作业，0-课前预习
        hwID = getIntent().getStringExtra("edithomework");
        int commitTotal = getIntent().getIntExtra("committotal", 0);
        hasCommitted = commitTotal > 0;
        // Reset because the field is static and may still hold the question of an earlier screen.
        question = new Question();

        initView();

        if (hwType != 0) {//不是课前预习，不显示附件
            rlAddResTitle.setVisibility(View.GONE);
            rlToggleRes.setVisibility(View.GONE);
        }

        if (hwType == 0) {//课前预习显示预习题答案
            tlHomeworkAnswer.setVisibility(View.VISIBLE);
        }

        // The new-question button, the class grid and the group option start hidden; the grid
        // appears only when the decorate spinner picks position 1 or a loaded homework targets
        // chosen classes.
        flNewQues.setVisibility(View.GONE);
        tvNewQues.setVisibility(View.GONE);
        gridClassList.setVisibility(View.GONE);
        llByGroup.setVisibility(View.GONE);

        // The three list requests go out before the detail request, and whichever reply arrives
        // later redraws its spinner or grid from both the list and editHomework. Either order
        // therefore ends with the stored values selected.
        getChapterList();
        getScoreRule();
        getAllClass();
        if (!TextUtils.isEmpty(hwID)) {//编辑时获取单个作业详情
            title.setText("作业设置");
            flPublish.setVisibility(View.GONE);
            tvSave.setText(R.string.update);
            getDetailHomeWork();
        }else {//新建时初始化内容
            initContent();
            // An empty id2List is enough for these three, because their labels come from string
            // arrays; position 0 is chosen because editHomework holds no values yet.
            initSpinner(new ArrayList<Id2Name>(), spDistr, "type", -1);
            initSpinner(new ArrayList<Id2Name>(), spDecorate, "decorate", -1);
            initSpinner(new ArrayList<Id2Name>(), spCommitType, "CommitType", -1);
        }
        initClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus holds no reference to a finished
        // screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds every widget field; it must run before anything touches them, which is why onCreate
     * calls it before the visibility changes and requests.
     */
    private void initView() {
        edHwName = (ContainsEmojiEditText) findViewById(R.id.period_title);
        spChapter = (Spinner) findViewById(R.id.spiner_chapter);
        tvStartTime = (TextView) findViewById(R.id.tv_pubtime);
        ivStartTime = (ImageView) findViewById(R.id.img_starttime);
        tvCloseTime = (TextView) findViewById(R.id.closedata);
        ivCloseTime = (ImageView) findViewById(R.id.closeimg);
        llForbidTimeoutSubmit = (LinearLayout) findViewById(R.id.ll_moredata);
        cbForbidTimeoutSubmit = (CheckBox) findViewById(R.id.cb_forbid_timeout_submit);
        llForbidResubmit = (LinearLayout) findViewById(R.id.allowrecommit);
        cbForbidResubmit = (CheckBox) findViewById(R.id.cb_forbid_resubmit);
        tvFenfa = (TextView) findViewById(R.id.tv_fenfatype);
        spDistr = (Spinner) findViewById(R.id.period_fenfatype);
        tvScoreRule = (TextView) findViewById(R.id.tv_scorerule);
        spScoreRule = (Spinner) findViewById(R.id.spscorerule);
        tvDecorate = (TextView) findViewById(R.id.tv_decorate);
        spDecorate = (Spinner) findViewById(R.id.spdecorate);
        llByPerson = (LinearLayout) findViewById(R.id.liner_personal);
        llByGroup =   (LinearLayout) findViewById(R.id.liner_group);
        rbByPerson = (RadioButton) findViewById(R.id.rb_personal);
        rbByGroup = (RadioButton) findViewById(R.id.rb_group);
        tvCommitType = (TextView)findViewById(R.id.tv_committype);
        spCommitType = (Spinner) findViewById(R.id.spcommittype);
        gridClassList = (GridLinearLayout) findViewById(R.id.liner_allclass);
        llPresentAll = (LinearLayout) findViewById(R.id.liner_showallstudent);
        cbPresentAll = (CheckBox) findViewById(R.id.cb_showall);
        edContent = (ContainsEmojiEditText) findViewById(R.id.edit_new_conclusion);
        rlAddResTitle = (RelativeLayout)findViewById(R.id.re_visable);
        rlToggleRes = (RelativeLayout) findViewById(R.id.re_visableview);
        ivToggleRes = (ImageView) findViewById(R.id.img_choose);
        llResPanel = (LinearLayout) findViewById(R.id.lier_add);
        tvDeleteRes = (TextView) findViewById(R.id.tv_delete);
        // The delete link stays hidden until refreshYunAdapter shows a single resource.
        tvDeleteRes.setText(Html.fromHtml("<font color=\"#CA0000\">X</font>删除文件"));
        tvDeleteRes.setVisibility(View.GONE);
        elResource = (ExpandListView) findViewById(R.id.list_addevaluation);
        ivAddResFromYP = (ImageView) findViewById(R.id.img_add_yunpan);
        ivAddResFromCourse = (ImageView) findViewById(R.id.tv_add_readycource);
        elAttach = (ExpandListView) findViewById(R.id.list_addconclusion);
        ivAddAttachFromYP = (ImageView) findViewById(R.id.img_add_yunpan_plan);
        ivAddAttachFromCourse = (ImageView) findViewById(R.id.tv_add_readycource_plan);
        ivAddAttachLocal = (ImageView) findViewById(R.id.tv_add_homeworkreport_plan);
        tlHomeworkAnswer = (TableLayout) findViewById(R.id.homework_answer);
        edAnswer = (ContainsEmojiEditText) findViewById(R.id.edit_homework_answer);
        rlHWAnswerAttaches = (RelativeLayout) findViewById(R.id.homework_answer_attaches);
        ivHWAnswerAttaches = (ImageView) findViewById(R.id.toggle_homework_answer_attaches);
        llAnswerAttachPanel = (LinearLayout) findViewById(R.id.homework_answer_attaches_panel);
        elAnswerAttach = (ExpandListView) findViewById(R.id.answer_attach_list);
        llAddAnswerAttachFromYP = (LinearLayout) findViewById(R.id.add_answer_attach_from_yp);
        llAddAnswerAttachFromCourse = (LinearLayout) findViewById(R.id.add_answer_attach_from_course);
        llAddAnswerAttachFromLocal = (LinearLayout) findViewById(R.id.add_answer_attach_from_local);
        flPublish = (FrameLayout) findViewById(R.id.fr_release);
        flNewQues = (FrameLayout) findViewById(R.id.fr_newquestion);
        tvNewQues = (TextView) findViewById(R.id.tv_newquestion);
        tvPublish = (TextView) findViewById(R.id.period_ensure);
        tvCancel = (TextView) findViewById(R.id.period_cancel);
        tvSave = (TextView) findViewById(R.id.tv_sure);
    }

    /**
     * Routes taps to onClick. Whole rows get the listener rather than their checkboxes and radio
     * buttons, so onClick flips the box itself.
     */
    private void initClick() {
        ivCloseTime.setOnClickListener(this);
        ivStartTime.setOnClickListener(this);
        llForbidTimeoutSubmit.setOnClickListener(this);
        llForbidResubmit.setOnClickListener(this);
        llByPerson.setOnClickListener(this);
        llByGroup.setOnClickListener(this);
        llPresentAll.setOnClickListener(this);
        cbPresentAll.setFocusable(false);
        rlToggleRes.setOnClickListener(this);
        llResPanel.setOnClickListener(this);
        ivAddResFromYP.setOnClickListener(this);
        ivAddResFromYP.setOnTouchListener(new MyTouchListener());
        ivAddResFromCourse.setOnClickListener(this);
        ivAddResFromCourse.setOnTouchListener(new MyTouchListener());
        ivAddAttachFromYP.setOnClickListener(this);
        ivAddAttachFromYP.setOnTouchListener(new MyTouchListener());
        ivAddAttachFromCourse.setOnClickListener(this);
        ivAddAttachFromCourse.setOnTouchListener(new MyTouchListener());
        ivAddAttachLocal.setOnClickListener(this);
        ivAddAttachLocal.setOnTouchListener(new MyTouchListener());
        tvDeleteRes.setOnClickListener(this);
        rlHWAnswerAttaches.setOnClickListener(this);
        llAddAnswerAttachFromYP.setOnClickListener(this);
        llAddAnswerAttachFromCourse.setOnClickListener(this);
        llAddAnswerAttachFromLocal.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Removes the single resource: clears question's attach, shows an empty list in the
            // resource view and hides the delete link again.
            case R.id.tv_delete:
                if (question != null && question.getAttach() != null) {
                    question.setAttach(null);
                }
                ArrayList<Resource> reRemark = new ArrayList<Resource>();
                yunAdapterRes = new HomeWorkBasicYunPanAdapter(reRemark,
                        HomeWorkNewWorks.this, 1);
                elResource.setAdapter(yunAdapterRes);
                Utility.setListViewHeightBasedOnChildren(elResource);
                tvDeleteRes.setVisibility(View.GONE);
                break;
            // When editing, -1 keeps the loaded pubstatus; a new preview is saved with 0 and a new
            // after-class homework with 1.
            case R.id.period_ensure:
                if (!TextUtils.isEmpty(hwID)) {//编辑作业，只有保存
                    saveHomework(-1);
                }else {
                    if (hwType == 0) {//课前预习
                        saveHomework(0);//无需发布
                    }else{
                        saveHomework(1);//发布
                    }
                }
                break;
            case R.id.period_cancel:
                finish();
                break;
            // Always saves with pubstatus 1, in edit mode too, where onCreate has relabelled this
            // button as update.
            case R.id.tv_sure://课堂中“发布”
                saveHomework(1);//发布堂后作业
                break;
            // These two buttons fill the single-resource slot and leave addLabel alone, since a
            // single-resource event ignores it.
            case R.id.img_add_yunpan:
                Intent intent = new Intent(this, YunPanFileActivity.class);
                intent.putExtra("yuntype", 0);
                startActivity(intent);
                break;
            case R.id.tv_add_readycource:
                Intent intentBeike = new Intent(this, YunPanFileActivity.class);
                intentBeike.putExtra("yuntype", 0);
                intentBeike.putExtra("isyun", true);
                startActivity(intentBeike);
                break;
            // The content attachment pickers set addLabel to Content before starting, so the
            // returned list event is added to the question's attachment list.
            case R.id.img_add_yunpan_plan:
                Intent intentYun = new Intent(this, YunPanFileActivity.class);
                intentYun.putExtra("yuntype", 1);
                addLabel = AttachAddLabel.Content;
                startActivity(intentYun);
                break;
            case R.id.tv_add_readycource_plan:
                Intent intentBeikeAttach = new Intent(this, YunPanFileActivity.class);
                intentBeikeAttach.putExtra("yuntype", 1);
                intentBeikeAttach.putExtra("isyun", true);
                addLabel = AttachAddLabel.Content;
                startActivity(intentBeikeAttach);
                break;
            case R.id.img_starttime:
                chooseDate(tvStartTime);
                break;
            case R.id.closeimg:
                chooseDate(tvCloseTime);
                break;
            // Tapping a row toggles its checkbox; collectHomeworkInfo reads the saved value from
            // the checkbox.
            case R.id.ll_moredata:
                cbForbidTimeoutSubmit.setChecked(!cbForbidTimeoutSubmit.isChecked());
                break;
            case R.id.allowrecommit:
                cbForbidResubmit.setChecked(!cbForbidResubmit.isChecked());
                break;
            // initNotCheck clears both radio buttons first, so exactly one is checked after a row
            // tap.
            case R.id.liner_personal:
                initNotCheck();
                rbByPerson.setChecked(true);
                break;
            case R.id.liner_group:
                initNotCheck();
                rbByGroup.setChecked(true);
                break;
            case R.id.liner_showallstudent:
                cbPresentAll.setChecked(!cbPresentAll.isChecked());
                break;
            // Opens or closes the resource panel and turns the arrow by swapping its layout width
            // and height. Example: a 24 by 48 arrow becomes 48 by 24 on opening, and the stored
            // values put it back to 24 by 48 on closing.
            case R.id.re_visableview:
                ViewGroup.LayoutParams params = ivToggleRes.getLayoutParams();
                if (isPanelExpand) {
                    llResPanel.setVisibility(View.VISIBLE);
                    panelWidth = ivToggleRes.getHeight();
                    panelHeight = ivToggleRes.getWidth();
                    params.width = panelWidth;
                    params.height = panelHeight;
                    ivToggleRes.setLayoutParams(params);
                    ivToggleRes.setBackgroundResource(R.drawable.img_classroom_p);
                }else {
                    llResPanel.setVisibility(View.GONE);
                    params.width = panelHeight;
                    params.height = panelWidth;
                    ivToggleRes.setLayoutParams(params);
                    ivToggleRes.setBackgroundResource(R.drawable.homework_xiala_rightclssroom);
                }
                isPanelExpand = !isPanelExpand;
                break;
            // Same open and close logic for the answer attachment panel, with its own flag and
            // stored sizes.
            case R.id.homework_answer_attaches:
                ViewGroup.LayoutParams paramsAttach = ivHWAnswerAttaches.getLayoutParams();
                if (isAttachesExpand) {
                    llAnswerAttachPanel.setVisibility(View.VISIBLE);
                    answerPanelWidth = ivHWAnswerAttaches.getHeight();
                    answerPanelHeight = ivHWAnswerAttaches.getWidth();
                    paramsAttach.width = answerPanelWidth;
                    paramsAttach.height = answerPanelHeight;
                    ivHWAnswerAttaches.setLayoutParams(paramsAttach);
                    ivHWAnswerAttaches.setBackgroundResource(R.drawable.img_classroom_p);
                }else {
                    llAnswerAttachPanel.setVisibility(View.GONE);
                    paramsAttach.width = answerPanelHeight;
                    paramsAttach.height = answerPanelWidth;
                    ivHWAnswerAttaches.setLayoutParams(paramsAttach);
                    ivHWAnswerAttaches.setBackgroundResource(R.drawable.homework_xiala_rightclssroom);
                }
                isAttachesExpand = !isAttachesExpand;
                break;
            // The answer attachment pickers set addLabel to Answer so the next list event goes to
            // the answer list.
            case R.id.add_answer_attach_from_yp:
                Intent intentAttachYP = new Intent(this, YunPanFileActivity.class);
                intentAttachYP.putExtra("yuntype", 1);
                addLabel = AttachAddLabel.Answer;
                startActivity(intentAttachYP);
                break;
            case R.id.add_answer_attach_from_course:
                Intent intentAttachCourse = new Intent(this, YunPanFileActivity.class);
                intentAttachCourse.putExtra("yuntype", 1);
                intentAttachCourse.putExtra("isyun", true);
                addLabel = AttachAddLabel.Answer;
                startActivity(intentAttachCourse);
                break;


            default:
                break;
        }
    }

    /**
     * Acts on a reply with what 1 and reads a serializable list under key. Items that are not
     * Chapter are skipped, and a null list leaves only the placeholder.
     */
    private Handler chapterHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //所有章节
                    List<Chapter> cList = new ArrayList<Chapter>();
                    // The placeholder with an empty id always comes first, so real chapters start
                    // at position 1. Example: a reply with two chapters gives three entries, and a
                    // homework whose chapter id matches the second reply item selects position 2.
                    Chapter chapter = new Chapter();
                    chapter.setName("暂不区分单元");
                    chapter.setId("");
                    cList.add(chapter);
                    List<?> list1 = (List<?>) msg.getData().getSerializable("key");
                    if (list1 != null) {
                        for (Object c : list1) {
                            if (c instanceof Chapter) {
                                cList.add((Chapter) c);
                            }
                        }
                    }
                    // A new list is assigned to the field, so a later editHomework() call rebuilds
                    // the spinner from this reply.
                    chapterList = new ArrayList<Id2Name>();
                    for (Chapter h : cList) {
                        Id2Name id2Name = new Id2Name(h.getId(), h.getName());
                        chapterList.add(id2Name);
                    }
                    initSpinner(chapterList, spChapter, "chapter", -1);

                    break;
                default:
                    break;
            }
            return true;
        }
    });

    private void getChapterList() {
        ApiClient
                .getChapterList(HomeWorkNewWorks.this, chapterHandler, Constants.courseid);
    }

    /**
     * Rebuilds classList from the reply and redraws the class grid; initClass re-ticks the stored
     * classes when editHomework already holds them.
     */
    private Handler classHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    classList = new ArrayList<Id2Name>();
                    List<?> list = (List<?>) msg.getData().getSerializable("key");
                    if (list != null) {
                        for (Object d : list) {
                            if (d instanceof Id2Name) {
                                classList.add((Id2Name) d);
                            }
                        }
                    }
                    initClass();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private void getAllClass() {
        ApiClient.getClassList(Constants.courseid,
                classHandler, this);
    }

    /**
     * Fills the score rule spinner, which selects the rule whose id equals editHomework's rule, or
     * position 0.
     */
    private Handler scoreRuleHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ruleList = new ArrayList<Id2Name>();
                    List<?> list = (List<?>) msg.getData().getSerializable("key");
                    if (list != null) {
                        for (Object d : list) {
                            if (d instanceof Id2Name) {
                                ruleList.add((Id2Name) d);
                            }
                        }
                    }
                    initSpinner(ruleList, spScoreRule, "ScoreRule", -1);
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    private void getScoreRule() {
        ApiClient.getScoreruleList(Constants.courseid,
                scoreRuleHandler, this);
    }

    /**
     * Handles the detail reply; the progress dialog shown by getDetailHomeWork is closed for every
     * message, not only for what 1.
     */
    private Handler stuHomeworkHandler = new Handler(
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            // A null payload keeps the current editHomework, so later list
                            // replies and saves still have one to read.
                            Homework loaded = (Homework) msg.getData().getSerializable("key");
                            if (loaded != null) {
                                editHomework = loaded;
                                editHomework();
                            }
                            break;
                        default:
                            break;
                    }
                    MyProgressDialog.close();
                    return true;
                }
            });

    private void getDetailHomeWork() {
        // Blocks the form with a progress dialog until stuHomeworkHandler receives a reply.
        MyProgressDialog.show(this, getResources().getString(R.string.is_loading));
        ApiClient.getSingleHomework(hwID, stuHomeworkHandler, this);

    }

    /**
     * Reply to the save request. what 1 returns RESULT_OK to the caller and closes the screen;
     * what 0 only shows a toast and keeps the form open, so the user can save again.
     */
    private Handler rHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            MyProgressDialog.close();
            switch (msg.what) {
                case 0:
                    ApiClient.showToast(HomeWorkNewWorks.this, "失败");
                    break;
                case 1:
                    ApiClient.showToast(HomeWorkNewWorks.this, "成功");
                    setResult(RESULT_OK);
                    finish();

                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Order matters: collectHomeworkInfo fills editHomework from the views, pubStatus is applied
     * next, and only a homework that passes isAllInfo is sent. A failed check sends nothing and
     * leaves the screen open with its toast, although editHomework already holds the new values.
     */
    private void saveHomework(int pubStatus) {
        collectHomeworkInfo();//初始化editHomework

            // -1 leaves pubstatus as loaded; any other value is written into the existing
            // Value2Name, which is created first when absent.
            if (pubStatus != -1) {
                if (editHomework.getPubstatus() == null) {
                    editHomework.setPubstatus(new Value2Name(0, "pubstatus"));
                }
                Value2Name v2name = editHomework.getPubstatus();
                v2name.setValue(pubStatus);
            }
            if (isAllInfo(editHomework)) {
                MyProgressDialog.show(HomeWorkNewWorks.this, getResources().getString(
                        R.string.is_commiting));
                ApiClient.saveZhanshiHomework(Constants.courseid, editHomework, pubStatus, rHandler, this);
            }
    }

    /**
     * Builds one spinner by type. The list types take names from id2List and select the entry
     * whose id matches editHomework. type, decorate and CommitType take labels from string arrays
     * and use editHomework's stored value as the position. An item other than -1 would override
     * that position, but every call in this class passes -1; an unknown type leaves the adapter
     * null.
     */
    @SuppressLint("NewApi")
    private void initSpinner(final List<Id2Name> id2List, Spinner spinner,
                             final String type, int item) {
        List<String> list = new ArrayList<String>();
        int itemPosition = 0;
        ArrayAdapter<String> spinnerAdapter = null;
        if (TextUtils.equals("chapter", type)) {
            for (int i = 0; i < id2List.size(); i++) {
                // If several ids match, the last one wins; with no match position 0 stays
                // selected, which for chapters is the placeholder.
                if (editHomework.getChapter() != null && TextUtils.equals(
                        id2List.get(i).getId(), editHomework.getChapter().getId())) {
                    itemPosition = i;
                }
                list.add(id2List.get(i).getName());
            }
            spinnerAdapter = new ArrayAdapter<String>(this,
                    R.layout.spinnerright_item_savecoursethemerightchoosecolor,
                    list);
        }else if (TextUtils.equals("rule", type)) {
            for (int i = 0; i < id2List.size(); i++) {
                if (editHomework.getScorerule() != null && TextUtils.equals(
                        id2List.get(i).getId(), editHomework.getScorerule().getId())) {
                    itemPosition = i;
                }
                list.add(id2List.get(i).getName());
            }
            spinnerAdapter = new ArrayAdapter<String>(this,
                    R.layout.spinnerright_item_savecoursethemecolor,
                    list);
        }else if (TextUtils.equals("type", type)) {
            // The stored value is used directly as a position, so it must be a valid index into
            // R.array.distr; the same holds for decorate and CommitType with their arrays.
            if (editHomework.getFenfatype() != null) {
                itemPosition = editHomework.getFenfatype().getValue();
            }
            spinnerAdapter = new ArrayAdapter<String>(this,
                    R.layout.spinnerright_item_savecoursethemecolor,
                    getResources().getStringArray(R.array.distr));
        }else if (TextUtils.equals("decorate", type)) {
            if (editHomework.getHwtarget() != null) {
                itemPosition = editHomework.getHwtarget().getValue();
                // Value 1 means chosen classes: the stored classes are ticked in chooseList now,
                // and initClass ticks them again if the class reply comes later.
                if (editHomework.getHwtarget().getValue() == 1) {
                    Set<Id2Name> id2 = editHomework.getClasses();
                    List<Id2Name> lists = new ArrayList<Id2Name>(id2);
                    chooseClass(lists);
                }
            }
            spinnerAdapter = new ArrayAdapter<String>(this,
                    R.layout.spinnerright_item_savecoursethemecolor,
                    getResources().getStringArray(R.array.decorate));
        }else if (TextUtils.equals("CommitType", type)) {
            if (editHomework.getSubmittype() != null) {
                itemPosition = editHomework.getSubmittype().getValue();
            }
            spinnerAdapter = new ArrayAdapter<String>(this,
                    R.layout.spinnerright_item_savecoursethemecolor,
                    getResources().getStringArray(R.array.commit));
        }else if (TextUtils.equals("ScoreRule", type)) {
            for (int i = 0; i < id2List.size(); i++) {
                if (editHomework.getScorerule() != null &&
                        TextUtils.equals(id2List.get(i).getId(), editHomework.getScorerule().getId())) {
                    itemPosition = i;
                }
                list.add(id2List.get(i).getName());
            }
            spinnerAdapter = new ArrayAdapter<String>(this,
                    R.layout.spinnerright_item_savecoursethemecolor, list);

        }
        spinner.setAdapter(spinnerAdapter);
        spinner.setDropDownWidth(CommonUtils.getScreenWidth());
        if (spinnerAdapter != null) {
            spinnerAdapter
                    .setDropDownViewResource(R.layout.spinner_dropdown_item_savecourse);
        }

        // Selections write back into the fields collectHomeworkInfo reads. Spinners built with an
        // empty id2List still record positions, because only a null list skips them.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (id2List != null) {
                    if (TextUtils.equals("chapter", type)) {
                        currentChapter = id2List.get(position);
                    }else if (TextUtils.equals("decorate", type)) {
                        // Position 1 shows the class grid, but only once classes have loaded; any
                        // other position hides it, and the save then targets every loaded class.
                        decorateType = position;
                        if (position == 1 && classList.size() > 0) {
                            gridClassList.setVisibility(View.VISIBLE);
                        }else {
                            gridClassList.setVisibility(View.GONE);
                        }
                    }else if (TextUtils.equals("type", type)) {
                        distrType = position;
                    }else if (TextUtils.equals("CommitType", type)) {
                        commitType = position;
                    }else if (TextUtils.equals("ScoreRule", type)) {
                        ruleId2name = id2List.get(position);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Applies the chosen position; the fields above change only when the spinner reports a
        // selection to the listener.
        if (item != -1) {
            spinner.setSelection(item);
        }else{
            spinner.setSelection(itemPosition);
        }
    }

    /**
     * Runs on the main thread for attachments picked elsewhere. poitem 1 replaces the single
     * resource. poitem 2 appends to the content or answer list by addLabel, creating the list on
     * first use. Other values and a null resource change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetHomeWorkEvent event) {
        int resourceType = event.getPoitem();//1-单个资源附件，2-附件列表（内容或答案）
        Resource cAttachResource = event.getResource();
        if (resourceType == 1 && cAttachResource != null) {
            question.setAttach(cAttachResource);
            refreshYunAdapter(1);
        }
        if (resourceType == 2 && cAttachResource != null) {
            ArrayList<Resource> aList = new ArrayList<Resource>();
            aList.add(cAttachResource);
            // Example: with addLabel Answer and no answer list yet, the first event creates a
            // one-item list and the second appends to it, giving two rows after
            // refreshYunAdapter(3).
            if (addLabel == AttachAddLabel.Content) {
                if (question.getAttachlist() == null) {
                    question.setAttachlist(aList);
                }else {
                    question.getAttachlist().add(cAttachResource);
                }
                refreshYunAdapter(2);
            }else if (addLabel == AttachAddLabel.Answer) {
                if (question.getAnswerattachlist() == null) {
                    question.setAnswerattachlist(aList);
                }else {
                    question.getAnswerattachlist().add(cAttachResource);
                }
                refreshYunAdapter(3);
            }
        }

    }

    //刷新适配器(type:1-资源附件，2-问题附件列表，3-答案附件列表)
    private void refreshYunAdapter(int type) {
        //如果面板被收缩，给一个展开面板动作
        if (llResPanel.getVisibility() == View.GONE && (type == 1 || type == 2)) {
            // A closed panel is opened through the toggle's own click handler so its expand flag
            // stays in step, and the new item never lands in a hidden panel.
            rlToggleRes.callOnClick();
        }else if (llAnswerAttachPanel.getVisibility() == View.GONE && type == 3) {
            rlHWAnswerAttaches.callOnClick();
        }

        // Type 1 shows the delete link and a one-row list built from the single attach; types 2
        // and 3 show the whole content or answer list, passing 0 where type 1 passes 1 to the
        // adapter. Each branch calls Utility.setListViewHeightBasedOnChildren after setting its
        // new adapter.
        if (type == 1) {
            tvDeleteRes.setVisibility(View.VISIBLE);
            ArrayList<Resource> rList = new ArrayList<Resource>();
            rList.add(question.getAttach());
            yunAdapterRes = new HomeWorkBasicYunPanAdapter(rList, this, 1);
            elResource.setAdapter(yunAdapterRes);
            Utility.setListViewHeightBasedOnChildren(elResource);
        }
        if (type == 2) {
            HomeWorkBasicYunPanAdapter yunAdapterAttach = new HomeWorkBasicYunPanAdapter(question.getAttachlist(), this, 0);
            elAttach.setAdapter(yunAdapterAttach);
            Utility.setListViewHeightBasedOnChildren(elAttach);
        }
        if (type == 3) {
            HomeWorkBasicYunPanAdapter yunAdapterAttach = new HomeWorkBasicYunPanAdapter(question.getAnswerattachlist(), this, 0);
            elAnswerAttach.setAdapter(yunAdapterAttach);
            Utility.setListViewHeightBasedOnChildren(elAnswerAttach);
        }
    }

    //选择时间(天，小时，分钟)
    private void chooseDate(final TextView tv) {
        // The picker opens at the current time whatever the field shows. Only the millisecond
        // callback writes the field, formatted by exchangeTime so that addMonth can parse it back.
        DateTimePickerDialog dialog = new DateTimePickerDialog(this, System.currentTimeMillis());
        dialog.show();
        dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(AlertDialog dialog, String day, String hour, String minute) {
            }

            @Override
            public void OnDateTimeSet(AlertDialog dialog, long date) {
                tv.setText(exchangeTime(date));
            }
        });
    }

    //初始化checkbox状态(按班级or按小组)
    private void initNotCheck(){
        // Unchecks both radio buttons and makes them non-focusable and non-clickable, so they
        // change only through their rows in onClick.
        rbByPerson.setChecked(false);
        rbByPerson.setFocusable(false);
        rbByPerson.setClickable(false);
        rbByGroup.setChecked(false);
        rbByGroup.setFocusable(false);
        rbByGroup.setClickable(false);
    }

    //点击提交后，收集作业详情
    private void collectHomeworkInfo(){
        // Writes every view into editHomework in place, so a loaded homework keeps any field this
        // method does not set.
        if (editHomework == null) {
            editHomework = new Homework();
        }
        editHomework.setName(edHwName.getText().toString());//作业主题
        editHomework.setChapter(currentChapter);//所属章节
        editHomework.setStartdate(tvStartTime.getText().toString());//开始时间
        editHomework.setEnddate(tvCloseTime.getText().toString());//最迟提交时间
        // The close date is derived, not entered: it is one month after the end time text. If that
        // text does not parse in the yyyy-MM-dd HH:mm pattern, addMonth counts the month from now.
        editHomework.setClosedate(addMonth(tvCloseTime.getText().toString()));//截止时间
        if (cbForbidTimeoutSubmit.isChecked()) {//超时提交值为1，不允许超时提交
            editHomework.setAftertimesubmit(new Value2Name(1, ""));
        }else {
            editHomework.setAftertimesubmit(new Value2Name(0, ""));
        }
        if (cbForbidResubmit.isChecked()) {//允许重复提交值为1
            editHomework.setSubmitrepeat(new Value2Name(1, ""));
        }else {
            editHomework.setSubmitrepeat(new Value2Name(0, ""));
        }
        // Spinner positions are saved as the values, and the names are left empty.
        editHomework.setFenfatype(new Value2Name(distrType, ""));//班级成绩发布类型名称
        // A null rule means the spinner never reported one, so a loaded rule is kept.
        if (ruleId2name != null) {
            editHomework.setScorerule(ruleId2name);
        }
        editHomework.setHwtarget(new Value2Name(decorateType, ""));
        Set<Id2Name> id2 = new HashSet<Id2Name>();
        // In chosen-class mode, no loaded class or no ticked class only shows a toast and saves an
        // empty class set, which isAllInfo then rejects with its own toast. Any other mode saves
        // every loaded class.
        if (decorateType == 1) {//根据班级
            if (classList.size() == 0) {
                ApiClient.showToast(this, "请添加班级");
            }else if (getChooseClass().size() == 0) {
                ApiClient.showToast(this, "请选择班级");
            }else {
                id2.addAll(getChooseClass());
            }
        }else {//全部班级
            id2.addAll(classList);
        }
        editHomework.setClasses(id2);
        // Any state other than the person button being checked saves 1.
        if (rbByPerson.isChecked()) {//按班级提交,1—按小组提交
            editHomework.setMygroup(new Value2Name(0, ""));
        }else {
            editHomework.setMygroup(new Value2Name(1, ""));
        }
        editHomework.setSubmittype(new Value2Name(commitType, ""));
        if (cbPresentAll.isChecked()) {//是否合并展示
            editHomework.setIszhanshi("1");
        }else {
            editHomework.setIszhanshi("0");
        }
        if (hwType == 2) {//课堂中新建
            editHomework.setType(new Value2Name(1, "课后"));
        }else {
            // Any other hwType is saved as it is, for example 0 for a preview.
            editHomework.setType(new Value2Name(hwType, ""));
        }
        
        // question is added to the homework's list at most once. When editing, it is the object
        // editHomework() took from that list, so contains finds it. A repeated save of a new
        // homework finds the same object added the first time.
        if (question != null) {
            if (editHomework.getQuestions() != null) {
                question.setContent(edContent.getText().toString());//只有一个问题
                question.setAnswer(edAnswer.getText().toString());
                if (!editHomework.getQuestions().contains(question)) {
                    editHomework.getQuestions().add(question);
                }
            }else {
            	ArrayList<Question> qList = new ArrayList<Question>();
            	question.setContent(edContent.getText().toString());//只有一个问题
                question.setAnswer(edAnswer.getText().toString());
                qList.add(question);
            	editHomework.setQuestions(qList);
            }
        }else {
            ArrayList<Question> qList = new ArrayList<Question>();
            question = new Question();
            question.setContent(edContent.getText().toString());//只有一个问题
            question.setAnswer(edAnswer.getText().toString());
            qList.add(question);
            editHomework.setQuestions(qList);
        }
    }

    //判断是否有所需信息
    private boolean isAllInfo(Homework homework) {
        // Checks name, start time, end time and target classes in that order, shows only the first
        // missing one's toast, and returns true when all are present. getClasses is not null here
        // because collectHomeworkInfo sets a set before this runs.
        boolean isAllInfo = false;
        if (TextUtils.isEmpty(homework.getName())) {
            ApiClient.showToast(this, "请输入课程名称");
        }else if (TextUtils.isEmpty(homework.getStartdate())) {
            ApiClient.showToast(this, "请选择开始时间");
        }else if (TextUtils.isEmpty(homework.getEnddate())) {
            ApiClient.showToast(this, "请选择最迟提交时间");
        }else if (homework.getHwtarget() != null && homework
                .getHwtarget().getValue() == 1 && homework.getClasses().size() == 0) {
            ApiClient.showToast(this, "请选择对象班级");
        }else {
            isAllInfo = true;
        }
        
        return isAllInfo;
    }

    //所有数据回显
    private void editHomework() {
        
        // Each part runs only when its value is present, so a missing field keeps the view's
        // default. Spinners are rebuilt with whatever lists have arrived so far, and the list
        // handlers rebuild them again when their replies come.
        if (editHomework.getName() != null) {//主题
            edHwName.setText(editHomework.getName());
            edHwName.setSelection(edHwName.getText().toString().length());
        }
        if (editHomework.getChapter() != null) {//选取章节
            initSpinner(chapterList, spChapter, "chapter", -1);
        }
        if (editHomework.getStartdate() != null) {//开始时间
            tvStartTime.setText(editHomework.getStartdate());
        }
        if (editHomework.getEnddate() != null) {//最迟提交时间
            tvCloseTime.setText(editHomework.getEnddate());
        }
        // Checkboxes are only set here, never cleared, since the form starts with them unchecked.
        if (editHomework.getAftertimesubmit() != null && editHomework.getAftertimesubmit().getValue() == 1) {
            cbForbidTimeoutSubmit.setChecked(true);
        }
        if (editHomework.getSubmitrepeat() != null && editHomework.getSubmitrepeat().getValue() == 1) {
            cbForbidResubmit.setChecked(true);
        }
        // The text labels receive the stored names; they stand in for the spinners when the block
        // below hides those.
        if (editHomework.getFenfatype() != null) {//班级成绩分发类型
            tvFenfa.setText(editHomework.getFenfatype().getName());
            initSpinner(new ArrayList<Id2Name>(), spDistr, "type", -1);
        }
        if (editHomework.getScorerule() != null) {//选取评分规则
            tvScoreRule.setText(editHomework.getScorerule().getName());
            initSpinner(ruleList, spScoreRule, "ScoreRule", -1);//选取评分规则
        }
        if (editHomework.getHwtarget() != null) {//装饰类型
            tvDecorate.setText(editHomework.getHwtarget().getName());
            initSpinner(new ArrayList<Id2Name>(), spDecorate, "decorate", -1);
            if (editHomework.getHwtarget().getValue() == 1) {
                gridClassList.setVisibility(View.VISIBLE);
            }
        }
        if (editHomework.getMygroup() != null) {//提交类型（按班级or小组）
            initNotCheck();
            if (editHomework.getMygroup().getValue() == 0) {
                rbByPerson.setChecked(true);
            }
            if (editHomework.getMygroup().getValue() == 1) {
                rbByGroup.setChecked(true);
            }
        }
        if (editHomework.getSubmittype() != null) {//选取提交类型
            tvCommitType.setText(editHomework.getSubmittype().getName());
            initSpinner(new ArrayList<Id2Name>(), spCommitType, "CommitType", -1);
        }
        if (editHomework.getIszhanshi() != null && editHomework.getIszhanshi().equals("1")) {//是否合并展示
            cbPresentAll.setChecked(true);
        }
        // For pubstatus 0 the decorate and distribution spinners give way to their text labels, so
        // those settings are shown but cannot be changed. Once a student has submitted, the score
        // rule and commit type spinners are hidden the same way.
        if (editHomework.getPubstatus() != null && editHomework.getPubstatus().getValue() == 0) {//已发布的问题收起subSpinner
            if (hasCommitted) {//已有学生提交
                tvDecorate.setVisibility(View.VISIBLE);
                tvFenfa.setVisibility(View.VISIBLE);
                spDecorate.setVisibility(View.GONE);
                spDistr.setVisibility(View.GONE);
                tvScoreRule.setVisibility(View.VISIBLE);
                tvCommitType.setVisibility(View.VISIBLE);
                spScoreRule.setVisibility(View.GONE);
                spCommitType.setVisibility(View.GONE);
            }else{
                tvDecorate.setVisibility(View.VISIBLE);
                tvFenfa.setVisibility(View.VISIBLE);
                spDecorate.setVisibility(View.GONE);
                spDistr.setVisibility(View.GONE);
            }
        }
        
        // Only the first question is shown and edited. It becomes the static question, so
        // attachment events and the next save work on the loaded object.
        if (editHomework.getQuestions() != null && editHomework.getQuestions().size()!=0) {
            question = editHomework.getQuestions().get(0);
            String html;
            if (TextUtils.isEmpty(question.getContent())) {
                html = "";
            }else {
                html = question.getContent();
            }
            String answerHtml;
            if (TextUtils.isEmpty(question.getAnswer())) {
                answerHtml = "";
            }else {
                answerHtml = question.getAnswer();
            }
            // Content and answer pass through JsoupHtml.getHtmlText before going into the editors,
            // with the cursor placed at the end; empty or null values give empty text.
            String text = JsoupHtml.getHtmlText(html);
            String answerText = JsoupHtml.getHtmlText(answerHtml);
            edContent.setText(text);
            edContent.setSelection(text.length());
            edAnswer.setText(answerText);
            edAnswer.setSelection(answerText.length());
            // Each attachment kind is drawn only when present, so the delete link appears only
            // when a single resource exists.
            if (question.getAttach() != null) {//渲染删除栏
                refreshYunAdapter(1);
            }else {//添加附件默认不显示删除选项
                tvDeleteRes.setVisibility(View.GONE);
            }
            if (question.getAttachlist() != null && question.getAttachlist().size() > 0) {
                refreshYunAdapter(2);
            }
            if (question.getAnswerattachlist() != null && question.getAnswerattachlist().size() > 0) {
                refreshYunAdapter(3);
            }
        }

    }

    /**
     * Rebuilt from classList on each class reply, with the stored classes ticked when the
     * homework targets chosen classes. The adapter gets an extra true argument when pubstatus is 0.
     */
    private void initClass() {
        chooseList = new ArrayList<Getchoosestudent>();
        for (Id2Name id2Name : classList) {
            Getchoosestudent choose = new Getchoosestudent();
            choose.setId2Name(id2Name);
            chooseList.add(choose);
        }
        // The extra true argument is passed only for pubstatus 0; chooseClass builds the adapter
        // the same way, so both places must change together.
        if (editHomework.getPubstatus() != null && editHomework.getPubstatus().getValue() == 0) {//已经推送的题目默认选中对象
            multiAdapter = new PushMultipleAdapter(this, chooseList, 6, "", true);
        }else {
            multiAdapter = new PushMultipleAdapter(this, chooseList,
                    6, "");
        }
        gridClassList.setAdapter(multiAdapter);
        if (editHomework.getHwtarget() != null && editHomework.getHwtarget().getValue() == 1) {
            chooseClass(new ArrayList<Id2Name>(editHomework.getClasses()));
        }
    }

    //点击选择则班级, 当前作业班级列表，赋值到在chooseList中
    private void chooseClass(List<Id2Name> list) {
        // Matches by id, so a class is ticked even when its Id2Name object differs. Entries are
        // only ever set to checked, never cleared, and an empty chooseList just yields a new,
        // empty adapter.
        Set<String> checkedIDs = new HashSet<String>();
        for (Id2Name id2Name : list) {
            checkedIDs.add(id2Name.getId());
        }
        for (Getchoosestudent getchoosestudent : chooseList) {
            if (checkedIDs.contains(getchoosestudent.getId2Name().getId())) {
                getchoosestudent.setIscheck(true);
            }
        }
        // The adapter is recreated after ticking so the grid shows the new checks.
        if (editHomework.getPubstatus() != null && editHomework.getPubstatus().getValue() == 0) {//已经推送的题目默认选中对象
            multiAdapter = new PushMultipleAdapter(this, chooseList, 6, "", true);
        }else {
            multiAdapter = new PushMultipleAdapter(this, chooseList, 6, "");
        }
        gridClassList.setAdapter(multiAdapter);
    }

    //返回全部班级中选中的班级列表
    private ArrayList<Id2Name> getChooseClass() {
        // Returns an empty list until a class reply has created the adapter; after that, whatever
        // the adapter's getclass returns.
        ArrayList<Id2Name> list = new ArrayList<Id2Name>();
        if (multiAdapter != null) {
            list = multiAdapter.getclass();
        }
        return list;
    }

    //初始化默认值（新建作业）
    private void initContent(){
        // Defaults for a new homework: both restrictions off, submit by person, start now, and the
        // latest submit time one day later, both in the pattern addMonth parses.
        cbForbidTimeoutSubmit.setChecked(false);//默认不超时提交
        cbForbidResubmit.setChecked(false);
        rbByPerson.setChecked(true);//按班级提交
        tvStartTime.setText(exchangeTime(0));//创建时间
        tvCloseTime.setText(addDay());//默认最迟提交时间为当前时间+1天
    }

    //时间戳转字符串，0表示当前时间
    private String exchangeTime(long longTimes) {
        // 0 stands for the current time, so a real timestamp of 0 cannot be formatted. The output
        // has minute precision, so seconds are dropped, and the device's default locale and time
        // zone are used.
        long longtime = 0;
        if (longTimes != 0) {
            longtime = longTimes;
        }else {
            Date d = new Date();
            longtime = d.getTime();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String timeStr = format.format(longtime);
        return timeStr;
    }

    //加一个月
    private String addMonth(String now){
        // Calendar.add clamps the day of the month when the next month is shorter, so an end time
        // on the 31st can close on the 30th or earlier.
        Calendar cal = Calendar.getInstance();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            Date date = format.parse(now);
            cal.setTime(date);
        }catch (Exception e){
            cal.setTime(new Date());
        }
        cal.add(Calendar.MONTH, 1);
        return exchangeTime(cal.getTime().getTime());
    }
    //加一天
    private String addDay(){
        // Adds one calendar day to now, keeping the time of day, then formats the result.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        return exchangeTime(cal.getTime().getTime());


    }

}
