/*
 * Shows one student's answer to the current homework question and lets a teacher score it, return
 * it, comment on it or add it to a showcase. onCreate requests the record unless userid is empty,
 * and lazyFetchDataIfPrepared requests it again once the page is visible and its view exists; each
 * reply reaches bHandler, which fills the image list and its header. The score-rule reply reaches
 * ruleHandler, which builds the score choices for a horizontal RecyclerView and a Spinner; both
 * write the picked score into the static setSecord. commitworkHttp refetches the record, and
 * commitHandler submits it with that score, after which rHandler may close the activity. Chapter
 * names arrive through EventBus and gate the showcase dialog.
 */
package com.valtazo.homework.fragement;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.Scorerule;
import com.valtazo.bean.entity.WeikeChapter;
import com.valtazo.bean.event.GetChapterListEvent;
import com.valtazo.homework.adapter.LoadingOnlyImageAdapter;
import com.valtazo.network.ApiClient;
import com.valtazo.offline.adapter.ScoreAdapter;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.ui.widget.imagepager.ImagePagerActivity;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter;

import java.util.ArrayList;
import java.util.List;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 当前作业
 */
public class ItemFragment extends Fragment implements View.OnClickListener {

    /**
     * Held in static fields, so every ItemFragment instance shares one value. The score picked on
     * the page shown is the one that commitZhanShiPigai and commitHandler send.
     */
    public static String studentsecord = "";
    /**
     * Static like studentsecord, so all instances share it. The visible page's Spinner and any tap
     * in the score RecyclerView write it, and commitHandler reads it as the score to submit. It
     * stays an empty string until a score is chosen.
     */
    private static String setSecord = "";
    /**
     * Root view from onCreateView; initView looks up the top-level widgets in it, while the answer
     * widgets live in viewbtm.
     */
    private View view;
    private ImageView imgremark;
    private ImageView imgtuihui;
    private ImageView imghomework;

    private ImageView imgaddzhanping;
    private ListView list_popu;
    private ListView listimg;

    private RelativeLayout retop;
    int content;
    private RelativeLayout myre_cor;

    TextView tv_sc;
    // 作业点评请求码
    private int STUDENT_REMARK = 101;
    // 退回标识符
    private int STUDENT_TUIHUI = 100;

    /**
     * bHandler appends one entry per reply, including a null record, so the size counts replies
     * rather than distinct questions; commitZhanShiPigai indexes it by poitem.
     */
    private ArrayList<QuestionRecord> recordlist = new ArrayList<QuestionRecord>();
    /**
     * Preset score from the "secord" argument, read in onCreate. It is shown in secord and
     * preselected in the Spinner once the rule arrives, and it is null when the argument is
     * absent.
     */
    private String getsecord;
    private RecyclerView mRecyclerView;
    private Spinner spsecord;
    // 答案
    TextView tvrightanswer;
    // 答案
    TextView tvanswer;
    // 视频
    TextView tvvideo;
    // 附件
    TextView tvfujian;
    // 老师答案
    TextView tvquestionanswer;
    // 分数
    TextView secord;
    // 答案
    TextView tvstuquestionanswer;

    private MyLinearLayoutForListView expandlist;
    private MyLinearLayoutForListView mylerstulist;
    private MyLinearLayoutForListView mylerrightlist;
    private MyLinearLayoutForListView expandfujian;
    /**
     * Latest record from bHandler or commitHandler. The imghomework tap checks it for null;
     * refreshimgAdapter and commitZhanShiPigai do not.
     */
    private QuestionRecord questionRecord;
    /**
     * Set by commitworkHttp and then scored and submitted by commitHandler, so commitworkHttp must
     * run before commitHandler gets a reply.
     */
    private HomeworkRecord hwrecord;
    PopupWindow mpWindow;
    /**
     * Set from each ruleHandler reply; getSecoreRule reads its level fields.
     */
    private Scorerule rule;
    /**
     * Score choices as strings, replaced on each rule reply. The RecyclerView adapter, its click
     * listener and the Spinner all index into this list.
     */
    private ArrayList<String> rulelist;
    /**
     * Header inflated in initView that holds the answer text and attachment lists; as a header of
     * listimg it scrolls with the images.
     */
    private View viewbtm;

    /**
     * Read from the arguments in onCreate, which runs before onCreateView; when it is true,
     * hideView removes retop.
     */
    private boolean onlyread = false;
    private ProgressDialog mDialog;

    /**
     * Set before the lazy request so the lazy fetch runs at most once per view; onDestroyView
     * resets it.
     */
    private boolean hasFetchData;
    /**
     * Passed to commitworkHttp; when it is true, rHandler finishes the host activity after a
     * successful commit.
     */
    private boolean isstart = false;
    private boolean isViewPrepared; // 标识fragment视图已经初始化完毕

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragement_item, null);
        // rulelist outlives the view, so it is created only when first null; ruleHandler replaces
        // it on each reply anyway.
        if (rulelist == null) {
            rulelist = new ArrayList<String>();
        }
        initView();
        // The score rule and chapter list are requested each time the view is built. Their replies
        // arrive later in ruleHandler and onEventMainThread, which use the widgets that initView
        // has just found.
        getruleSecore();
        getChapterList();
        if (onlyread) {
            hideView();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is marked ready before the check, so a page that is already visible gets its
        // data here instead of waiting for setUserVisibleHint.
        isViewPrepared = true;
        lazyFetchDataIfPrepared();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags makes a rebuilt view fetch the record again.
        hasFetchData = false;
        isViewPrepared = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the view exists; isViewPrepared is then false, and
        // onViewCreated does the fetch later.
        if (isVisibleToUser) {
            lazyFetchDataIfPrepared();
        }
    }

    /**
     * 作业数据懒加载
     **/
    private void lazyFetchDataIfPrepared() {
        // 用户可见fragment && 没有加载过数据 && 视图已经准备完毕
        if (getUserVisibleHint() && !hasFetchData && isViewPrepared) {
            // Set before the request, so another visibility change while the reply is pending does
            // not request again.
            hasFetchData = true;
            String userid = getArguments().getString("userid");
            workHttp(userid, "");
        }
    }

    private void initView() {
        // Inflated without a parent because it becomes a header of listimg, not part of the
        // fragment layout.
        viewbtm = LayoutInflater.from(getActivity()).inflate(
                R.layout.singlehomework_loadfujian, null);
        mylerstulist = (MyLinearLayoutForListView) viewbtm.findViewById(R.id.expand_stuanswer);
        mylerrightlist = (MyLinearLayoutForListView) viewbtm.findViewById(R.id.expand_rightanswer);
        expandfujian = (MyLinearLayoutForListView) viewbtm.findViewById(R.id.expand_fujian);

        imgremark = (ImageView) view.findViewById(R.id.img_remark);
        imgtuihui = (ImageView) view.findViewById(R.id.img_back);
        imghomework = (ImageView) view.findViewById(R.id.imghomework);
        imgaddzhanping = (ImageView) view.findViewById(R.id.img_zhanping);
        myre_cor = (RelativeLayout) view.findViewById(R.id.myre_cor);
        tv_sc = (TextView) view.findViewById(R.id.text_pingfen);

        expandlist = (MyLinearLayoutForListView) viewbtm.findViewById(R.id.expand_list);

        tvrightanswer = (TextView) viewbtm.findViewById(R.id.tv_rightanswer);
        tvanswer = (TextView) viewbtm.findViewById(R.id.tv_answer);
        tvvideo = (TextView) viewbtm.findViewById(R.id.tvvideo);
        tvfujian = (TextView) viewbtm.findViewById(R.id.tv_fujian);
        secord = (TextView) view.findViewById(R.id.secord);
        tvquestionanswer = (TextView) viewbtm.findViewById(R.id.tv_questionrightanswer);
        tvstuquestionanswer = (TextView) viewbtm.findViewById(R.id.tv_stuquestionanswer);
        listimg = (ListView) view.findViewById(R.id.list_img);
        mRecyclerView = (RecyclerView) view
                .findViewById(R.id.multi_socre_select_1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        retop = (RelativeLayout) view.findViewById(R.id.rethree);
        spsecord = (Spinner) view.findViewById(R.id.sp_secord);
        // The header is added before refreshimgAdapter sets any adapter, so it shows before data
        // arrives and takes position 0 in item clicks.
        listimg.addHeaderView(viewbtm);

        mylerstulist.setOrientation(LinearLayout.VERTICAL);
        mylerrightlist.setOrientation(LinearLayout.VERTICAL);

        TextPaint textPaint = new TextPaint();
        textPaint.setFakeBoldText(true);
        imgremark.setOnClickListener(this);
        imgtuihui.setOnClickListener(this);
        myre_cor.setOnClickListener(this);
        imgaddzhanping.setOnClickListener(this);
        imghomework.setOnClickListener(this);

        // getsecord was read in onCreate, which runs before this; an empty string keeps the
        // layout's own text.
        if (!"".equals(getsecord)) {
            secord.setText(getsecord);
        }

        // Rows exist only once refreshimgAdapter has set an adapter, and that happens only with a
        // non-null questionRecord. Every tap opens the full answer-image list, if there is one,
        // starting at the tapped row's index below the header.
        listimg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> imageUrls = new ArrayList<>();
                if (questionRecord.getAnswerImgattachList() == null) {
                    return;
                }
                for (int i = 0; i < questionRecord.getAnswerImgattachList().size(); i++) {
                    imageUrls.add(CommonUtils.loadimg((questionRecord
                            .getAnswerImgattachList().get(i).getPath())));
                }
                // Example: with one header, tapping position 3 opens image index 2, and a header
                // tap gives -1, which is clamped to 0.
                imageBrower(Math.max(0, position - listimg.getHeaderViewsCount()), imageUrls);
            }
        });
    }

    private ArrayList<Id2Name> chapterList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so chapter events reach this fragment for
        // its whole life, including while it has no view.
        EventBus.getDefault().register(this);

        String userid = getArguments().getString("userid");
        getsecord = getArguments().getString("secord");
        onlyread = getArguments().getBoolean("onlyread", false);
        // Only an empty userid skips the request; a null userid fails this test and still
        // requests.
        if ("".equals(userid)) {
            return;
        }
        // This request comes in addition to the lazy one, so bHandler can get two replies for one
        // view.
        workHttp(userid, "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The dialogs are started through getActivity(), so codes 100, 101 and 102 identify the
        // result in the host activity.
        switch (v.getId()) {
            case R.id.img_back:
                reMarkDialog("确定要退回", false, STUDENT_TUIHUI);
                break;
            case R.id.img_remark:
                reMarkDialog("作业点评", true, STUDENT_REMARK);
                break;
            case R.id.myre_cor:
                // Tapping the score area refetches the rule, which rebuilds both score widgets and
                // reapplies the preset score.
                getruleSecore();
                break;
            case R.id.img_zhanping:
                presentRecord("加入作业展评", 102);
                break;
            case R.id.imghomework:
                // Needs a loaded questionRecord with at least one answer image.
                if (questionRecord == null || questionRecord.getAnswerImgattachList() == null
                        || questionRecord.getAnswerImgattachList().isEmpty()) {
                    break;
                }
                ArrayList<String> urls2 = new ArrayList<>();
                // Only the first image opens here, with no index; a list item tap passes the whole
                // list.
                urls2.add(CommonUtils.loadimg(questionRecord.getAnswerImgattachList().get(0).getPath()));
                Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                intent.putExtra("image_urls", urls2);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Binds scores to the Spinner; a selection is stored in setSecord only while this page is
     * visible.
     */
    private void initScoreSpinner(final ArrayList<String> scores,String getsecord) {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.spinner_item, scores);
        spinnerAdapter
                .setDropDownViewResource(R.layout.spinner_dropdown_item);
        spsecord.setAdapter(spinnerAdapter);
        spsecord.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                spsecord.setSelection(position);
                // A Spinner reports its first item when the adapter is set. So setSecord holds the
                // first score until the user picks another or the preselection in ruleHandler
                // runs. Only the page shown writes it, so a neighbouring page's spinner does not.
                if (getUserVisibleHint()) {
                    setSecord = scores.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    /**
     * 作业点评
     *
     * @param remark
     * @param isedit
     */
    public void reMarkDialog(String remark, boolean isedit, int type) {
        // The result goes to the activity's onActivityResult, not this fragment's, with type as
        // the request code. isedit decides whether the dialog shows a text field: true for a
        // remark, false for a return.
        Intent intent = new Intent(getActivity(), AlertDialog.class);
        intent.putExtra("title", remark);
        intent.putExtra("titleIsCancel", false);
        intent.putExtra("cancel", true);
        intent.putExtra("editTextShow", isedit);
        getActivity().startActivityForResult(intent, type);
    }

    public void presentRecord(String title, int type) {
        // onEventMainThread fills chapterList asynchronously; until that reply arrives, or if it
        // has no chapters, a toast shows instead of the dialog.
        if (chapterList.size() == 0) {
            ToastUtil.showMessage(getActivity(), getResources().getString(R.string.cant_present_cause_no_chapter));
        } else {
            Intent intent = new Intent(getActivity(), AlertDialog.class);
            intent.putExtra("title", title);
            intent.putExtra("titleIsCancel", false);
            intent.putExtra("cancel", true);
            intent.putExtra("showSpinner", true);
            Bundle data = new Bundle();
            // The chapters travel as "list" inside a bundle that is stored under "spinner".
            data.putSerializable("list", chapterList);
            intent.putExtra("spinner", data);
            getActivity().startActivityForResult(intent, type);
        }
    }

    private void getChapterList() {
        // The reply is posted as GetChapterListEvent, which EventBus delivers to every registered
        // subscriber, not only the one that asked.
        ApiClient.getChapterList(getContext(), Constants.courseid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetChapterListEvent event) {
        List<WeikeChapter> list = event.lists;
        // A new list replaces the old one, so repeated events do not duplicate chapters.
        chapterList = new ArrayList<>();
        for (WeikeChapter c : list) {
            Id2Name id2Name = new Id2Name(c.getId(), c.getName());
            chapterList.add(id2Name);
        }
    }

    /**
     * 学生当前作业详情
     */
    private void workHttp(String userid, String hwid) {
        // The homework id comes from Constants.hwid, and bHandler handles the reply.
        ApiClient.getSingleHomeworkQuestionRecordList(Constants.hwid, userid,
                bHandler, getActivity());
    }

    /**
     * Fetches the latest record for userid first and submits it in commitHandler, so the score is
     * sent with fresh record data rather than the cached questionRecord.
     */
    public void commitworkHttp(String userid, HomeworkRecord hw, boolean isstart) {
        this.isstart = isstart;
        hwrecord = hw;
        ApiClient.getSingleHomeworkQuestionRecordList(Constants.hwid, userid,
                commitHandler, getActivity());
    }

    private void getruleSecore() {
        ApiClient.getHomeworkScorerule(Constants.hwid, ruleHandler,
                getActivity());
    }

    public void commitZhanShiPigai(HomeworkRecord hwr, int poitem) {
        // studentsecord is the static score shared by all pages; poitem must be a valid index into
        // recordlist, or get throws IndexOutOfBoundsException.
        hwr.setScore(studentsecord);
        // The fields are set on questionRecord, and the record sent is the recordlist entry at
        // poitem; these are one object when that entry holds the latest reply.
        questionRecord.setIsRight(0);
        questionRecord.setScore(100);
        ApiClient.commitPigaiZhanshiHomework(hwr, recordlist.get(poitem),
                rHandler, getActivity());
    }

    private Handler bHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    questionRecord = (QuestionRecord) msg.getData().getSerializable("key");
                    // The record is appended before the null check, so a null reply still adds an
                    // entry.
                    recordlist.add(questionRecord);
                    if (questionRecord != null) {
                        refreshimgAdapter();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    private Handler commitHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    questionRecord = (QuestionRecord) msg.getData().getSerializable("key");
                    // If no score was ever picked, setSecord is still the empty string, and that
                    // is what is sent and shown.
                    hwrecord.setScore("" + setSecord);
                    secord.setText(setSecord);
                    questionRecord.setIsRight(0);
                    questionRecord.setScore(100);
                    ApiClient.commitPigaiZhanshiHomework(hwrecord, questionRecord, rHandler, getActivity());
                    break;

                default:
                    break;
            }
        }

        ;
    };

    private Handler ruleHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    rulelist = new ArrayList<>();
                    rule = (Scorerule) msg.getData().getSerializable("key");
                    // A set level1 means a fixed list of levels; otherwise the choices are the 100
                    // strings "1" to "100".
                    if (rule.getLevel1() != null) {
                        rulelist = getSecoreRule();
                    } else {
                        for (int i = 1; i <= 100; i++) {
                            rulelist.add(i + "");
                        }
                    }
                    ScoreAdapter scoreAdapter = new ScoreAdapter(rulelist);
                    // Each rule reply replaces the adapter and its click listener.
                    mRecyclerView.setAdapter(scoreAdapter);
                    scoreAdapter.setOnItemClickListener(new ScoreAdapter.OnItemClick() {
                        @Override
                        public void onItemClick(View view, int pos) {
                            // Shows the tapped score in red and makes it the score to submit, on
                            // any page.
                            tv_sc.setText(Html.fromHtml("评分: <font color=\"" + "#ff0000" + "\">" + rulelist.get(pos) + "</font>"));
                            setSecord = rulelist.get(pos);
                        }
                    });
                    initScoreSpinner(rulelist, getsecord);
                    // Preselects the entry equal to the preset score. The loop does not stop at a
                    // match, so with duplicates the last one wins; for example, with the 1 to 100
                    // list and getsecord "85", index 84 is selected.
                    if (getsecord != null) {
                        for (int i = 0; i < rulelist.size(); i++) {
                            if (rulelist.get(i).equals(getsecord)) {
                                spsecord.setSelection(i);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Only a successful reply with isstart true closes the host activity; otherwise the page stays
     * open.
     */
    private Handler rHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    if (isstart) {
                        getActivity().finish();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Level1 and level2 are read without a null check, so a rule with level1 needs level2 too;
     * levels 3 to 10 are added only when non-null, in order. Example: with levels 1, 2 and 5 set,
     * the list has three entries and level5 is third.
     */
    private ArrayList<String> getSecoreRule() {
        ArrayList<String> secord = new ArrayList<>();
        secord.add(rule.getLevel1().toString());
        secord.add(rule.getLevel2().toString());
        if (rule.getLevel3() != null) {
            secord.add(rule.getLevel3().toString());
        }

        if (rule.getLevel4() != null) {
            secord.add(rule.getLevel4().toString());
        }

        if (rule.getLevel5() != null) {
            secord.add(rule.getLevel5().toString());
        }

        if (rule.getLevel6() != null) {
            secord.add(rule.getLevel6().toString());
        }

        if (rule.getLevel7() != null) {
            secord.add(rule.getLevel7().toString());
        }

        if (rule.getLevel8() != null) {
            secord.add(rule.getLevel8().toString());
        }

        if (rule.getLevel9() != null) {
            secord.add(rule.getLevel9().toString());
        }

        if (rule.getLevel10() != null) {
            secord.add(rule.getLevel10().toString());
        }

        return secord;
    }

    /**
     * Fills the header and image list from questionRecord, which must be non-null.
     */
    private void refreshimgAdapter() {
        // Answer text and header views refresh for every record, but listimg gets a new adapter
        // only when the record has a question; otherwise it keeps its earlier adapter, or none.
        TestPraseUtil.Build(tvanswer, questionRecord.getAnswer(), 0, getActivity());
        ArrayList<String> imglist = new ArrayList<>();
        ArrayList<Resource> relist = new ArrayList<>();
        // Raw paths are collected here; the item tap converts them with CommonUtils.loadimg when
        // it opens the viewer.
        if (questionRecord.getAnswerImgattachList() != null) {
            for (int i = 0; i < questionRecord.getAnswerImgattachList().size(); i++) {
                imglist.add(questionRecord.getAnswerImgattachList().get(i).getPath());
            }
        }

        if (questionRecord.getHwzhuti() != null) {
            tvstuquestionanswer.setText(questionRecord.getHwzhuti());
        }
        if (questionRecord.getQuestion() != null) {
            if (questionRecord.getQuestion().getAttach() != null) {
                relist.add(questionRecord.getQuestion().getAttach());
            }

            if (questionRecord.getQuestion().getAttachlist() != null) {
                relist.addAll(questionRecord.getQuestion().getAttachlist());
            }

            if (questionRecord.getQuestion().getAnswer() != null) {
                // An empty teacher answer hides its label; a null answer leaves the visibility as
                // the layout or an earlier record set it.
                if (questionRecord.getQuestion().getAnswer().equals("")) {
                    tvquestionanswer.setVisibility(View.GONE);
                } else {
                    tvquestionanswer.setVisibility(View.VISIBLE);
                }

            }
            LoadingOnlyImageAdapter imageadapter = new LoadingOnlyImageAdapter(imglist, relist,
                    getActivity());
            listimg.setAdapter(imageadapter);
        }

        if (questionRecord.getAnswerAttachList() != null) {
            // tvvideo is shown when there is at least one answer attachment and is not hidden
            // again here; the cast below needs the list to be an ArrayList.
            if (questionRecord.getAnswerAttachList().size() > 0) {

                tvvideo.setVisibility(View.VISIBLE);
            }

            HomeWorkResourceAdapter titleadapter = new HomeWorkResourceAdapter(
                    getActivity(), (ArrayList<Resource>) questionRecord
                    .getAnswerAttachList());
            mylerstulist.setAdapter(titleadapter);
        }

        if (questionRecord.getAnswerEcwattachList() != null) {
            // tvfujian is shown when there is at least one such attachment and is not hidden again
            // here; the cast below needs an ArrayList.
            if (questionRecord.getAnswerEcwattachList().size() > 0) {

                tvfujian.setVisibility(View.VISIBLE);
            }

            HomeWorkResourceAdapter titleadapter = new HomeWorkResourceAdapter(
                    getActivity(), (ArrayList<Resource>) questionRecord
                    .getAnswerEcwattachList());
            expandfujian.setAdapter(titleadapter);
        }
    }

    private void hideView() {
        // Only retop is hidden in read-only mode; the other controls stay visible.
        retop.setVisibility(View.GONE);
    }

    /**
     * position is an index into urls2, and the viewer is started from the host activity.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        // 图片的url地址
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        getActivity().startActivity(intent);
    }
}
