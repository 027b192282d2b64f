/*
 * Runs an in-class practice quiz for one WeikeItem, showing one question at a time and letting the
 * student answer, submit and then review results. Three question layouts (single choice, multiple
 * choice, true/false) are each inflated once into a holder and reused. showTitle picks a layout by
 * the question's type value, refills it from questionList and sAnswerList at index currentTitle,
 * and swaps it into llView. setData must supply the item before onActivityCreated, which builds
 * the views, copies the item's questions and stored answers into the two parallel lists, and
 * requests the server's answer record. Network replies arrive through EventBus and are matched by
 * this instance's request IDs; they set isHand, fill answers or reversal records, and redraw
 * through showTitle.
 */
package com.talvatia.online.classroom.fragment.student;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.SuitangExamQuestion;
import com.valtazo.bean.entity.WeikeItem;
import com.valtazo.bean.entity.WeikeItemResource;
import com.valtazo.bean.event.UniversalResultEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.ui.widget.imagepager.ImagePagerActivity;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.WebViewActivity2;
import com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课中练习
 */
public class PracticeOnClassFragment extends Fragment implements View.OnClickListener {
    /**
     * Each fragment instance draws fresh random IDs, so onEventMainThread can tell replies to its
     * own three request kinds apart from other UniversalResultEvents posted on the shared bus.
     */
    private final String REQ_GET_WEIKE_RECORD = UUID.randomUUID().toString();
    private final String REQ_HAND_TEST = UUID.randomUUID().toString();
    private final String REQ_GET_REVERSAL_RECORDS = UUID.randomUUID().toString();

    private View view;
    private LinearLayout llView;
    /**
     * Supplied by setData before the activity is created; initData, setSerialAndType,
     * answerIsRightText, the click handler and the event handler all read it without a null check.
     */
    private WeikeItem item;
    // 本地题目数据
    private List<Question> questionList = new ArrayList<>();
    // 单选页面
    private View singleChoiceView;
    /**
     * Built once in initSingleTitleView and refilled for every single-choice question; baseHolder
     * points at it while such a question is shown.
     */
    private SingleChoiceHolder singleChoiceHolder;
    // 多选页面
    private View multipleView;
    private MultipleChoiceHolder multipleChoiceHolder;
    // 判断页面
    private View judgeView;
    /**
     * Holds the true/false layout, whose answers are stored as "0" for the Correct row and "1" for
     * the Error row.
     */
    private JudgeHolder judgeHolder;
    // 当前显示的页面
    private BaseHolder baseHolder;
    // 当前显示的题目
    private int currentTitle = 0;
    // 提交的答案
    private List<SuitangExamQuestion> sAnswerList = new ArrayList<>();
    // ImageLoader
    private ImageLoader imageLoader;
    // options
    private DisplayImageOptions options;
    // 试题是否提交
    private boolean isHand = false;
    // 反转测试的答题记录
    private Map<String, JsonObject> reversalRecords = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; onEventMainThread only receives results between
        // these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initView looks up ll_view in it later, during onActivityCreated.
        view = inflater.inflate(R.layout.fragment_practice_on_class, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化图片加载器
        imageLoader = ImageLoader.getInstance();
        // Shared by every image in question content: cached in memory and on disk, decoded as
        // RGB_565 (two bytes per pixel instead of four) and faded in over 388 ms; no placeholder
        // image is configured for loading, an empty URI or failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null) // resource or drawable
                .showImageForEmptyUri(null) // resource or drawable
                .showImageOnFail(null) // resource or drawable
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .displayer(new FadeInBitmapDisplayer(388))//是否图片加载好后渐入的动画时间
                .build();
        // Order matters: initView creates the holders, initData fills questionList and sAnswerList
        // from item, and only then getWeikeRecordInfo asks the server. Nothing is added to llView
        // until a record or reversal-records reply succeeds and calls showTitle.
        initView();
        initData();
        getWeikeRecordInfo();
    }

    // 初始化view
    private void initView() {
        // All three question layouts are built up front, so showTitle only has to swap which one
        // sits in llView.
        llView = (LinearLayout) view.findViewById(R.id.ll_view);
        // 初始化3中类型的view
        initSingleTitleView();
        initMultipleTitleView();
        initJudgeTitleView();
    }

    // 设置数据
    public void setData(WeikeItem item) {
        // Must run before onActivityCreated, because initData dereferences item there.
        this.item = item;
    }

    // 初始化本地数据
    private void initData() {
        // Clearing first makes a repeated call rebuild both lists instead of appending. The lists
        // stay index-aligned: question i in questionList is answered by entry i in sAnswerList,
        // and every later lookup by currentTitle depends on that.
        questionList.clear();
        sAnswerList.clear();
        for (int i = 0; i < item.getWeikeItemResourceList().size(); i++) {
            WeikeItemResource weikeItemResource = item.getWeikeItemResourceList().get(i);

            // 创建答案
            SuitangExamQuestion sAnswer = new SuitangExamQuestion();
            // Each answer object is seeded from the item's stored answer and correctness, with
            // getRight() equal to 1 counting as right, so earlier answers reappear when a question
            // is drawn.
            sAnswer.setQuestionid(weikeItemResource.getQ().getId());
            sAnswer.setWeikeItemId(item.getId());
            sAnswer.setAnswer(weikeItemResource.getAnswer());
            sAnswer.setAnswerisright(weikeItemResource.getRight() == 1);

            questionList.add(weikeItemResource.getQ());
            sAnswerList.add(sAnswer);
        }
        // isHand must be copied before getReversalTestRecords, which only sends its request when
        // the item is already submitted.
        this.isHand = item.isHand();
        getReversalTestRecords();
    }

    // 显示当前题目
    public void showTitle() {
        // Removing all children first keeps at most one question layout attached, since the same
        // three views are reused for every question.
        llView.removeAllViews();
        // 获取当前显示的类型
        switch (questionList.get(currentTitle).getType().getValue()) {
            case 0:
                baseHolder = singleChoiceHolder;
                // 初始化单选页面
                initSingleChoiceData(currentTitle);
                // 显示当前布局
                llView.addView(singleChoiceView);
                break;
            case 1:
                baseHolder = multipleChoiceHolder;
                // 初始化多选页面
                initMultipleTitleData(currentTitle);
                // 显示当前布局
                llView.addView(multipleView);
                break;
            case 3:
                baseHolder = judgeHolder;
                // 初始化判断页面
                initJudeData(currentTitle);
                // 显示当前布局
                llView.addView(judgeView);
                break;
        }
    }

    // Begin------------------------------初始化三种类型的View------------------------------
    // 初始化单选view
    private void initSingleTitleView() {
        // Inflated without a parent, so the view is only attached later when showTitle adds it to
        // llView.
        singleChoiceView = View.inflate(getActivity(), R.layout.lv_item_single_choice_title, null);

        // 隐藏章节和序号
        singleChoiceView.findViewById(R.id.ler_title).setVisibility(View.GONE);

        // The holder constructor looks up the shared views and the nine option slots; lerright is
        // not among them and is assigned right after.
        singleChoiceHolder = new SingleChoiceHolder(singleChoiceView);

        singleChoiceHolder.lerright = (LinearLayout) singleChoiceView.findViewById(R.id.ler_right);
        singleChoiceHolder.llPractice = (LinearLayout) singleChoiceView.findViewById(R.id.ll_practice);
        singleChoiceHolder.llPractice.setVisibility(View.VISIBLE);
        // Every navigation button in every layout routes to this fragment's onClick, which
        // dispatches by view ID, so all three layouts must use the same button IDs.
        singleChoiceHolder.tvBtnFirst.setOnClickListener(this);
        singleChoiceHolder.tvPrevious.setOnClickListener(this);
        singleChoiceHolder.tvNext.setOnClickListener(this);
        singleChoiceHolder.tvHand.setOnClickListener(this);
        singleChoiceHolder.tvBtnRank.setOnClickListener(this);

        // setMargins takes pixels, so the top margin of 15 is not scaled by screen density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 15, 0, 0);
        singleChoiceHolder.lerright.setLayoutParams(params);

        // 如果是手机，改变选项排列方向
        if (!CommonUtils.isTabletDevice(getActivity())) {
            singleChoiceHolder.llVertical.setOrientation(LinearLayout.VERTICAL);
        }
    }

    // 初始化多选view
    private void initMultipleTitleView() {
        // Built the same way as the single-choice view, but the holder finds checkboxes instead of
        // radio buttons and its ll_practice comes from BaseHolder alone.
        multipleView = View.inflate(getActivity(), R.layout.lv_item_multiple_choice_title, null);

        // 隐藏章节和序号
        multipleView.findViewById(R.id.ler_title).setVisibility(View.GONE);

        multipleChoiceHolder = new MultipleChoiceHolder(multipleView);

        multipleChoiceHolder.lerright = (LinearLayout) multipleView.findViewById(R.id.ler_right);
        multipleChoiceHolder.llPractice.setVisibility(View.VISIBLE);
        multipleChoiceHolder.tvBtnFirst.setOnClickListener(this);
        multipleChoiceHolder.tvPrevious.setOnClickListener(this);
        multipleChoiceHolder.tvNext.setOnClickListener(this);
        multipleChoiceHolder.tvHand.setOnClickListener(this);
        multipleChoiceHolder.tvBtnRank.setOnClickListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 15, 0, 0);
        multipleChoiceHolder.lerright.setLayoutParams(params);

        // 如果是手机，改变选项排列方向
        if (!CommonUtils.isTabletDevice(getActivity())) {
            multipleChoiceHolder.llVertical.setOrientation(LinearLayout.VERTICAL);
        }
    }

    // 初始化判断view
    private void initJudgeTitleView() {
        // The true/false layout has fixed Correct and Error rows, so no option orientation or
        // lerright margin is set here.
        judgeView = View.inflate(getActivity(), R.layout.lv_item_judge_title, null);

        // 隐藏章节和序号
        judgeView.findViewById(R.id.ler_title).setVisibility(View.GONE);

        judgeHolder = new JudgeHolder(judgeView);

        judgeHolder.llPractice.setVisibility(View.VISIBLE);
        judgeHolder.tvBtnFirst.setOnClickListener(this);
        judgeHolder.tvPrevious.setOnClickListener(this);
        judgeHolder.tvNext.setOnClickListener(this);
        judgeHolder.tvHand.setOnClickListener(this);
        judgeHolder.tvBtnRank.setOnClickListener(this);
    }
    // End------------------------------初始化三种类型的View------------------------------

    // Begin------------------------------设置不同类型View的数据------------------------------

    /**
     * 设置单选的数据
     *
     * @param currentTitle 当前位置
     */
    private void initSingleChoiceData(int currentTitle) {
        // Recreates the view and holder only if they were never built; in the normal flow initView
        // has already done so.
        if (null == singleChoiceView || singleChoiceHolder == null) {
            initSingleTitleView();
        }
        // The zero-based index is passed as the serial, so the label shown is the position plus
        // one.
        setSerialAndType(singleChoiceView, currentTitle, 0);

        Question question = questionList.get(currentTitle);

        // 学生选择的答案
        final SuitangExamQuestion studentAnswer = sAnswerList.get(this.currentTitle);

        // Question text is rendered as HTML in the WebView with the session URL as base, so
        // relative links and images in the content resolve against that URL; the plain-text title
        // is hidden.
        singleChoiceHolder.tvTitle.setVisibility(View.GONE);
        singleChoiceHolder.webView.loadDataWithBaseURL(MySession.getInstance().getUrl(), wrapContentWithCSS(question.getContent()), "text/html", "UTF-8", null);
        singleChoiceHolder.webView.setVisibility(View.VISIBLE);

        // 设置所有radioButton为未处于选中的状态
        updateState(singleChoiceHolder.rb);
        // 设置学生的选中答案
        if (!TextUtils.isEmpty(studentAnswer.getAnswer())) {
            // Stored single-choice answers are matched case-insensitively against 'A' to 'I' (65
            // is the code of 'A'), so either "b" or "B" checks the second button, and a
            // multi-letter value such as "a,b" checks none.
            String singleAnswer = studentAnswer.getAnswer();
            char serialNum;
            for (int i = 0; i < singleChoiceHolder.ITEM_SIZE; i++) {
                serialNum = (char) (65 + i);
                if (String.valueOf(serialNum).equalsIgnoreCase(singleAnswer)) {
                    singleChoiceHolder.rb[i].setChecked(true);
                }
            }
        }

        // 题目中的图片
        final List<Resource> imageList = question.getContentimgids();
        // Both image containers are emptied first because the holder is reused and would otherwise
        // keep the previous question's images.
        singleChoiceHolder.llImg.removeAllViews();
        singleChoiceHolder.llSingleImg.removeAllViews();
        // getContentimgids must return a list, never null. An empty list hides both containers;
        // any other size fills llImg, while llSingleImg stays hidden either way.
        if (imageList.size() == 0) {
            singleChoiceHolder.llSingleImg.setVisibility(View.GONE);
            singleChoiceHolder.llImg.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < imageList.size(); i++) {
                final int item = i;
                // Each image gets its own small inflated layout, and item captures its index so a
                // tap opens the pager at that image; tapping the third image passes 2.
                View view = View.inflate(getActivity(), R.layout.homework_imgview, null);
                final ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);

                // Only the completion callback does work: the loaded bitmap is handed to
                // CommonUtils.setTextAndImg together with the target ImageView, while start,
                // failure and cancel add nothing to the library's own handling.
                imageLoader.displayImage(CommonUtils.loadimg(imageList.get(item).getPath()), imageView, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        CommonUtils.setTextAndImg(getActivity(), imageView, loadedImage);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
                singleChoiceHolder.llImg.addView(view);

                // 点击浏览大图
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePagerActivity.startActivity(getActivity(), (List) imageList, item);
                    }
                });
            }
            singleChoiceHolder.llSingleImg.setVisibility(View.GONE);
            singleChoiceHolder.llImg.setVisibility(View.VISIBLE);
        }
        // 设置选项内容
        for (int i = 0; i < singleChoiceHolder.ITEM_SIZE; i++) {
            // All nine rows get text, but only the first getChoicenum() rows are visible; for
            // example choicenum 4 shows A to D and hides E to I.
            setTitleText(singleChoiceHolder.tv[i], i, question);
            // 判断选项的数量
            if (question.getChoicenum() > i) {
                singleChoiceHolder.ll[i].setVisibility(View.VISIBLE);
            } else {
                singleChoiceHolder.ll[i].setVisibility(View.GONE);
            }
        }
        singleChoiceHolder.llVertical.setVisibility(View.VISIBLE);
        for (int i = 0; i < singleChoiceHolder.ITEM_SIZE; i++) {
            final int finalI = i;
            // Listeners are reassigned on every redraw, so each one writes into the answer object
            // of the question now on screen rather than one shown earlier.
            singleChoiceHolder.ll[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 更新页面显示的情况
                    updateState(singleChoiceHolder.rb);
                    singleChoiceHolder.rb[finalI].setChecked(true);

                    // The click stores a lowercase letter (97 is the code of 'a'), so the third
                    // row stores "c"; the case-insensitive match above reads it back on the next
                    // redraw.
                    char num = (char) (97 + finalI);
                    String answer = String.valueOf(num);
                    // 更新答案
                    studentAnswer.setAnswer(answer);
                }
            });
        }

        // 显示附件和解析
        showAttach(question);
        // showAttach just above and showJiexi both write through baseHolder, so they rely on
        // showTitle having pointed it at this holder before calling in.
        showJiexi(question);

        // 是否提交过答案
        if (isHand) {
            // This has to come after setOnClickListener above, because setting a listener makes a
            // view clickable again. Both branches set clickability explicitly since the reused
            // rows keep whatever state they last had.
            for (LinearLayout lay : singleChoiceHolder.ll) {
                lay.setClickable(false);
            }
            answerIsShow();
            answerIsRightText(question.getId());
        } else {
            for (LinearLayout lay : singleChoiceHolder.ll) {
                lay.setClickable(true);
            }
            answerNotShow();
        }
    }

    /**
     * 设置多选的数据
     *
     * @param currentTitle 当前位置
     */
    private void initMultipleTitleData(int currentTitle) {
        if (null == multipleView || multipleChoiceHolder == null) {
            initMultipleTitleView();
        }
        // Type 1 here selects the multiple-choice label in setSerialAndType.
        setSerialAndType(multipleView, currentTitle, 1);

        Question question = questionList.get(currentTitle);
        // 学生选择的答案
        final SuitangExamQuestion studentAnswer = sAnswerList.get(this.currentTitle);

        multipleChoiceHolder.tvTitle.setVisibility(View.GONE);
        multipleChoiceHolder.webView.loadDataWithBaseURL(MySession.getInstance().getUrl(), wrapContentWithCSS(question.getContent()), "text/html", "UTF-8", null);
        multipleChoiceHolder.webView.setVisibility(View.VISIBLE);

        // 设置所有选项为非选中状态
        for (CheckBox cb : multipleChoiceHolder.cb) {
            cb.setChecked(false);
        }
        // 设置学员选中的答案
        if (!TextUtils.isEmpty(studentAnswer.getAnswer())) {
            // The stored answer is lowercased and searched for each letter 'a' to 'i', so "A,C"
            // checks the first and third boxes; separators are ignored by this contains check.
            String answerArr = studentAnswer.getAnswer().toLowerCase();
            char serialNum;
            for (int i = 0; i < multipleChoiceHolder.ITEM_SIZE; i++) {
                serialNum = (char) (97 + i);
                if (answerArr.contains(String.valueOf(serialNum))) {
                    multipleChoiceHolder.cb[i].setChecked(true);
                }
            }
        }

        // 题目中的图片
        final List<Resource> imageList = question.getContentimgids();
        multipleChoiceHolder.llImg.removeAllViews();
        multipleChoiceHolder.llSingleImg.removeAllViews();
        if (imageList.size() == 0) {
            multipleChoiceHolder.llSingleImg.setVisibility(View.GONE);
            multipleChoiceHolder.llImg.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < imageList.size(); i++) {
                final int item = i;
                View view = View.inflate(getActivity(), R.layout.homework_imgview, null);
                final ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);

                imageLoader.displayImage(CommonUtils.loadimg(imageList.get(item).getPath()), imageView, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        CommonUtils.setTextAndImg(getActivity(), imageView, loadedImage);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
                multipleChoiceHolder.llImg.addView(view);

                // 点击浏览大图
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePagerActivity.startActivity(getActivity(), (List) imageList, item);
                    }
                });
            }
            multipleChoiceHolder.llSingleImg.setVisibility(View.GONE);
            multipleChoiceHolder.llImg.setVisibility(View.VISIBLE);
        }
        // 设置选项内容
        for (int i = 0; i < multipleChoiceHolder.ITEM_SIZE; i++) {
            setTitleText(multipleChoiceHolder.tv[i], i, question);
            final int finalI = i;
            // Each tap toggles its checkbox directly and adds or removes the letter through
            // setAnswer, which looks up the answer for currentTitle at tap time.
            multipleChoiceHolder.ll[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    char num = (char) (97 + finalI);
                    String answer = String.valueOf(num);
                    if (multipleChoiceHolder.cb[finalI].isChecked()) {
                        multipleChoiceHolder.cb[finalI].setChecked(false);
                        setAnswer(answer, false);
                    } else {
                        multipleChoiceHolder.cb[finalI].setChecked(true);
                        setAnswer(answer, true);
                    }
                }
            });
            // 判断选项的数量
            if (question.getChoicenum() > i) {
                multipleChoiceHolder.ll[i].setVisibility(View.VISIBLE);
            } else {
                multipleChoiceHolder.ll[i].setVisibility(View.GONE);
            }
        }

        // 显示附件和解析
        showAttach(question);
        showJiexi(question);

        // 是否提交过答案
        if (isHand) {
            // As in the single-choice case, disabling after the listeners were attached is what
            // keeps the rows locked once the test is submitted.
            for (LinearLayout lay : multipleChoiceHolder.ll) {
                lay.setClickable(false);
            }
            answerIsShow();
            answerIsRightText(question.getId());
        } else {
            for (LinearLayout lay : multipleChoiceHolder.ll) {
                lay.setClickable(true);
            }
            answerNotShow();
        }
    }

    /**
     * 设置判断的数据
     *
     * @param currentTitle 当前位置
     */
    private void initJudeData(int currentTitle) {
        if (null == judgeView || judgeHolder == null) {
            initJudgeTitleView();
        }
        setSerialAndType(judgeView, currentTitle, 3);

        Question question = questionList.get(currentTitle);
        // 学生选择的答案
        final SuitangExamQuestion studentAnswer = sAnswerList.get(this.currentTitle);

        judgeHolder.tvTitle.setVisibility(View.GONE);
        judgeHolder.webView.loadDataWithBaseURL(MySession.getInstance().getUrl(), wrapContentWithCSS(question.getContent()), "text/html", "UTF-8", null);
        judgeHolder.webView.setVisibility(View.VISIBLE);

        // 设置所有radioButton为未处于选中的状态
        updateState(new RadioButton[]{judgeHolder.rbCorrect, judgeHolder.rbError});
        // 设置学生的选中答案
        if (!TextUtils.isEmpty(studentAnswer.getAnswer())) {
            // "0" checks Correct and "1" checks Error; any other stored value leaves both
            // unchecked.
            String judgeAnswer = studentAnswer.getAnswer();
            if ("0".equals(judgeAnswer)) {
                judgeHolder.rbCorrect.setChecked(true);
            } else if ("1".equals(judgeAnswer)) {
                judgeHolder.rbError.setChecked(true);
            }
        }

        // 题目中的图片
        final List<Resource> imageList = question.getContentimgids();
        judgeHolder.llImg.removeAllViews();
        judgeHolder.llSingleImg.removeAllViews();
        if (imageList.size() == 0) {
            judgeHolder.llSingleImg.setVisibility(View.GONE);
            judgeHolder.llImg.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < imageList.size(); i++) {
                final int item = i;
                View view = View.inflate(getActivity(), R.layout.homework_imgview, null);
                final ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);

                imageLoader.displayImage(CommonUtils.loadimg(imageList.get(item).getPath()), imageView, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        CommonUtils.setTextAndImg(getActivity(), imageView, loadedImage);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
                judgeHolder.llImg.addView(view);

                // 点击浏览大图
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePagerActivity.startActivity(getActivity(), (List) imageList, item);
                    }
                });
            }
            judgeHolder.llSingleImg.setVisibility(View.GONE);
            judgeHolder.llImg.setVisibility(View.VISIBLE);
        }
        // A final local is captured by the two listeners, which clear both buttons, check the
        // tapped one and write "0" or "1" into studentAnswer.
        final JudgeHolder finalHolder = judgeHolder;
        judgeHolder.llCorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateState(new RadioButton[]{finalHolder.rbCorrect, finalHolder.rbError});
                finalHolder.rbCorrect.setChecked(true);
                studentAnswer.setAnswer("0");
            }
        });
        judgeHolder.llError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateState(new RadioButton[]{finalHolder.rbCorrect, finalHolder.rbError});
                finalHolder.rbError.setChecked(true);
                studentAnswer.setAnswer("1");
            }
        });

        // 显示附件和解析
        showAttach(question);
        showJiexi(question);

        // 是否提交过答案
        if (isHand) {
            // Runs after the two setOnClickListener calls above, which had made the rows
            // clickable; both rows are locked together so a submitted true/false question cannot
            // be re-answered.
            judgeHolder.llCorrect.setClickable(false);
            judgeHolder.llError.setClickable(false);
            answerIsShow();
            answerIsRightText(question.getId());
        } else {
            judgeHolder.llCorrect.setClickable(true);
            judgeHolder.llError.setClickable(true);
            answerNotShow();
        }
    }
    // End------------------------------设置不同类型View的数据------------------------------


    // 设置radioButton、checkButton为未选中状态
    private void updateState(RadioButton[] rbs) {
        // Clears every passed button so the caller can then check exactly one, giving radio
        // behaviour across buttons that sit in separate rows.
        for (RadioButton rb :
                rbs) {
            rb.setChecked(false);
        }
    }

    // 设置每个选项的文本内容
    private void setTitleText(TextView tv, int position, Question question) {
        // Positions 0 to 8 map to choices A to I. Choice HTML is reduced to plain text and
        // trimmed; a null or empty choice yields just the letter and a space, for example "C ",
        // and a position outside 0 to 8 sets an empty string.
        String tvText = "";
        switch (position) {
            case 0:
                tvText = "A " + Html.fromHtml(TextUtils.isEmpty(question.getChoiceA()) ? "" : question.getChoiceA()).toString().trim();
                break;
            case 1:
                tvText = "B " + Html.fromHtml(TextUtils.isEmpty(question.getChoiceB()) ? "" : question.getChoiceB()).toString().trim();
                break;
            case 2:
                tvText = "C " + Html.fromHtml(TextUtils.isEmpty(question.getChoiceC()) ? "" : question.getChoiceC()).toString().trim();
                break;
            case 3:
                tvText = "D " + Html.fromHtml(TextUtils.isEmpty(question.getChoiceD()) ? "" : question.getChoiceD()).toString().trim();
                break;
            case 4:
                tvText = "E " + Html.fromHtml(TextUtils.isEmpty(question.getChoiceE()) ? "" : question.getChoiceE()).toString().trim();
                break;
            case 5:
                tvText = "F " + Html.fromHtml(TextUtils.isEmpty(question.getChoiceF()) ? "" : question.getChoiceF()).toString().trim();
                break;
            case 6:
                tvText = "G " + Html.fromHtml(TextUtils.isEmpty(question.getChoiceG()) ? "" : question.getChoiceG()).toString().trim();
                break;
            case 7:
                tvText = "H " + Html.fromHtml(TextUtils.isEmpty(question.getChoiceH()) ? "" : question.getChoiceH()).toString().trim();
                break;
            case 8:
                tvText = "I " + Html.fromHtml(TextUtils.isEmpty(question.getChoiceI()) ? "" : question.getChoiceI()).toString().trim();
                break;

        }
        tv.setText(tvText);
    }

    /**
     * 设置试题序号
     *
     * @param view   试题view
     * @param serial 序号
     * @param type   试题类型
     */
    private void setSerialAndType(View view, int serial, int type) {

        // Every child of the title row is hidden first; then only the serial, the type label with
        // its tip and, for reversal tests, the reversal hint are turned back on.
        LinearLayout ler_title = (LinearLayout) view.findViewById(R.id.ler_title);

        int childs = ler_title.getChildCount();
        for (int i = 0; i < childs; i++) {
            View v = ler_title.getChildAt(i);
            v.setVisibility(View.GONE);
        }
        //设置试题序号
        TextView tv_serial = (TextView) ler_title.findViewById(R.id.tv_no);
        if (tv_serial != null) {
            // serial is zero-based, so serial 0 shows "1、 ".
            String serialNo = (serial + 1) + "、 ";
            tv_serial.setText(serialNo);
            tv_serial.setVisibility(View.VISIBLE);
        }


        // 设置试题类型
        TextView tv_question_type = (TextView) ler_title.findViewById(R.id.tv_question_type);
        TextView tv_question_type_tip = (TextView) ler_title.findViewById(R.id.tv_question_type_tip);
        if (tv_question_type != null && tv_question_type_tip != null) {
            String questionType = null;
            // Uses the same type values as showTitle; any other value leaves questionType null,
            // and the label and its tip stay hidden.
            switch (type) {
                case 0:
                    questionType = getResources().getString(R.string.fragement_homework_danxuan);
                    break;
                case 1:
                    questionType = getResources().getString(R.string.fragement_homework_duoxuan);
                    break;
                case 3:
                    questionType = getResources().getString(R.string.fragement_homework_panduan);
                    break;
            }
            if (!TextUtils.isEmpty(questionType)) {
                tv_question_type_tip.setVisibility(View.VISIBLE);
                tv_question_type.setText(questionType);
                tv_question_type.setVisibility(View.VISIBLE);
            }
        }
        // 反转测试提示
        TextView reversalTestTip = (TextView) ler_title.findViewById(R.id.reversal_test_tip);
        // Only testType 1 shows the hint; because every child was hidden above, other test types
        // keep it hidden.
        if (item.getTestType() == 1) {
            reversalTestTip.setVisibility(View.VISIBLE);
        }
        // Undoes the GONE set when the layout was built in the three init view methods.
        ler_title.setVisibility(View.VISIBLE);
    }

    /**
     * 提交答案
     *
     * @param choice    选项
     * @param isChecked 是否是勾选
     */
    private void setAnswer(String choice, boolean isChecked) {
        // Works on the answer of the question currently shown; the -1 split limit keeps trailing
        // empty pieces instead of dropping them.
        SuitangExamQuestion studentAnswer = sAnswerList.get(currentTitle);
        List<String> answerList = new ArrayList<>();
        if (!TextUtils.isEmpty(studentAnswer.getAnswer())) {
            try {
                answerList = Arrays.asList(studentAnswer.getAnswer().split(",", -1));
            } catch (Exception ex) {
                answerList = new ArrayList<>();
            }
        }
        // 去重并排序
        TreeSet<String> set = new TreeSet<>(answerList);
        if (isChecked) {
            set.add(choice);
        } else {
            set.remove(choice);
        }
        // 更新状态
        studentAnswer.setAnswer(TextUtils.join(",", set));
    }

    // 根据试题类型，显示对于的试题答案
    private void answerIsRightText(String questionID) {
        // 普通测试
        if (item.getTestType() == 0) {
            // For a normal test the verdict comes from the stored isAnswerisright flag, not from
            // comparing answers here. The correct answer is uppercased, and the true/false values
            // "0" and "1" are replaced by the localized correct and error strings.
            boolean isright = sAnswerList.get(currentTitle).isAnswerisright();
            String answercorrect = questionList.get(currentTitle).getAnswer();
            if (!TextUtils.isEmpty(answercorrect)) {
                answercorrect = answercorrect.toUpperCase();
            }
            if (TextUtils.equals("0", answercorrect)) {
                answercorrect = getResources().getString(R.string.correct);
            } else if (TextUtils.equals("1", answercorrect)) {
                answercorrect = getResources().getString(R.string.error);
            }
            if (isright) {
                // 判断答案正确与否
                baseHolder.rlAnswerText.setText("回答正确!");
                baseHolder.rlAnswerText.setTextColor(
                        getResources().getColor(R.color.green_color8));
                // Restores the background saved in the holder constructor, because a previous
                // wrong answer may have replaced it with the error triangle.
                baseHolder.rlAnswerImg.setBackgroundDrawable(baseHolder.rlAnswerImgBg);
            } else {
                String answerFail = "回答错误！    ";
                String answerTrue = "正确答案为：" + answercorrect;
                // The message is split at answerFail.length(): red over the failure part and green
                // over the correct-answer part.
                SpannableString spStr = new SpannableString(answerFail + answerTrue);
                spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red12)),
                        0, answerFail.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_color8)),
                        answerFail.length(), spStr.length(),
                        SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                baseHolder.rlAnswerText.setText(spStr);
                baseHolder.rlAnswerImg.setBackgroundResource(R.drawable.triangle_error);
            }
        } else if (item.getTestType() == 1) {
            // 反转测试
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            SpannableString passStr = new SpannableString(getResources().getText(R.string
                    .weike_test_pass));
            passStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_color8)),
                    0, passStr.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.append(passStr);
            ssb.append("!");
            if (!TextUtils.isEmpty(questionID)) {
                JsonObject recordObj = reversalRecords.get(questionID);
                // 将历次作答信息串联起来
                if (recordObj != null) {
                    // Each past attempt becomes "第n次答题：X" with n counted from 1, green when
                    // answerRight is 1 and red otherwise; "0"/"1" answers show as the localized
                    // correct/error words and letter answers are uppercased.
                    String fmt1 = "第%d次答题：%s";
                    List<SpannableString> answerList = new ArrayList<>();
                    JsonArray jsonArray = recordObj.getAsJsonArray("recordList");
                    String answer;
                    int answerright;
                    JsonObject object;
                    SpannableString spana;
                    for (int i = 0; i < jsonArray.size(); i++) {
                        object = jsonArray.get(i).getAsJsonObject();
                        // 作答内容
                        answer = object.get("answer").getAsString();
                        answerright = object.get("answerRight").getAsInt();
                        // 需要将答案单独翻译一次
                        if (TextUtils.equals("0", answer)) {
                            answer = getResources().getString(R.string.correct);
                        } else if (TextUtils.equals("1", answer)) {
                            answer = getResources().getString(R.string.error);
                        } else {
                            answer = answer.toUpperCase();
                        }
                        // Locale.CHINA fixes how %d is rendered regardless of the device locale.
                        spana = new SpannableString(String.format(Locale.CHINA, fmt1, i + 1, answer));
                        if (answerright == 1) {
                            spana.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_color8)),
                                    0, spana.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
                        } else {
                            spana.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red12)),
                                    0, spana.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                        answerList.add(spana);
                    }

                    // A heading and blank-line separators are added only when there is at least
                    // one attempt, with no separator after the last entry.
                    if (answerList.size() > 0) {
                        ssb.append("\n\n");
                        SpannableString title = new SpannableString("历次作答情况");
                        title.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_color_19)),
                                0, title.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
                        ssb.append(title);
                        ssb.append("\n\n");
                        SpannableString span;
                        for (int i = 0; i < answerList.size(); i++) {
                            span = answerList.get(i);
                            ssb.append(span);
                            if (i < answerList.size() - 1) {
                                ssb.append("\n\n");
                            }
                        }
                    }
                }
            }

            // Only this branch and the normal-test branch set text; any other testType keeps the
            // previous text, yet the block is still made visible below.
            baseHolder.rlAnswerText.setText(ssb);
        }
        baseHolder.rlAnswer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the result and explanation and picks navigation buttons by position. With three
     * questions: index 0 shows only Next, index 1 shows First, Previous and Next, and index 2
     * shows First, Previous and Submit; a single question shows only Submit.
     */
    private void answerNotShow() {
        baseHolder.rlAnswer.setVisibility(View.GONE);
        baseHolder.lerjiexi.setVisibility(View.GONE);
        if (1 == questionList.size()) {
            baseHolder.tvBtnFirst.setVisibility(View.GONE);
            baseHolder.tvPrevious.setVisibility(View.GONE);
            baseHolder.tvNext.setVisibility(View.GONE);
            baseHolder.tvHand.setVisibility(View.VISIBLE);
        } else if (currentTitle == questionList.size() - 1) {
            baseHolder.tvBtnFirst.setVisibility(View.VISIBLE);
            baseHolder.tvPrevious.setVisibility(View.VISIBLE);
            baseHolder.tvNext.setVisibility(View.GONE);
            baseHolder.tvHand.setVisibility(View.VISIBLE);
        } else if (currentTitle == 0) {
            baseHolder.tvBtnFirst.setVisibility(View.GONE);
            baseHolder.tvPrevious.setVisibility(View.GONE);
            baseHolder.tvNext.setVisibility(View.VISIBLE);
            baseHolder.tvHand.setVisibility(View.GONE);
        } else {
            baseHolder.tvBtnFirst.setVisibility(View.VISIBLE);
            baseHolder.tvPrevious.setVisibility(View.VISIBLE);
            baseHolder.tvNext.setVisibility(View.VISIBLE);
            baseHolder.tvHand.setVisibility(View.GONE);
        }
        // Once submitted, Submit gives way to the rank button; neither this method nor
        // answerIsShow ever hides the rank button.
        if (isHand) {
            baseHolder.tvHand.setVisibility(View.GONE);
            baseHolder.tvBtnRank.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same button table as answerNotShow but with the result and explanation shown. It is only
     * called when isHand is true, so the block at its end always replaces Submit with the rank
     * button.
     */
    private void answerIsShow() {
        baseHolder.rlAnswer.setVisibility(View.VISIBLE);
        baseHolder.lerjiexi.setVisibility(View.VISIBLE);
        if (1 == questionList.size()) {
            baseHolder.tvHand.setVisibility(View.VISIBLE);
            baseHolder.tvBtnFirst.setVisibility(View.GONE);
            baseHolder.tvPrevious.setVisibility(View.GONE);
            baseHolder.tvNext.setVisibility(View.GONE);
        } else if (currentTitle == questionList.size() - 1) {
            baseHolder.tvHand.setVisibility(View.VISIBLE);
            baseHolder.tvBtnFirst.setVisibility(View.VISIBLE);
            baseHolder.tvPrevious.setVisibility(View.VISIBLE);
            baseHolder.tvNext.setVisibility(View.GONE);
        } else if (currentTitle == 0) {
            baseHolder.tvHand.setVisibility(View.GONE);
            baseHolder.tvBtnFirst.setVisibility(View.GONE);
            baseHolder.tvPrevious.setVisibility(View.GONE);
            baseHolder.tvNext.setVisibility(View.VISIBLE);
        } else {
            baseHolder.tvHand.setVisibility(View.GONE);
            baseHolder.tvBtnFirst.setVisibility(View.VISIBLE);
            baseHolder.tvPrevious.setVisibility(View.VISIBLE);
            baseHolder.tvNext.setVisibility(View.VISIBLE);
        }
        if (isHand) {
            baseHolder.tvHand.setVisibility(View.GONE);
            baseHolder.tvBtnRank.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Navigation changes currentTitle and redraws; Previous and Next are bounded, so they do
        // nothing at the first or last question.
        switch (v.getId()) {
            case R.id.tv_btn_first:
                // 第一题，跳转至第一题
                currentTitle = 0;
                showTitle();
                break;
            case R.id.tv_previous:
                // 上一题，跳转
                if (currentTitle > 0) {
                    currentTitle--;
                    showTitle();
                }
                break;
            case R.id.tv_next:
                // 下一题，跳转
                if (currentTitle < questionList.size() - 1) {
                    currentTitle++;
                    showTitle();
                }
                break;
            case R.id.tv_hand:
                // 交卷
                handTestAlert();
                break;
            case R.id.tv_btn_rank:
                // The rank page is a server HTML page built from the session base URL, with the
                // item ID as srcid and the course ID as srcid2, opened in WebViewActivity2.
                String url = MySession.getInstance().getUrl() + "home_timu_record.html?srcid=" + item.getId()
                        + "&srcid2=" + item.getCourseID();
                Intent intentRank = new Intent(getContext(), WebViewActivity2.class);
                intentRank.putExtra("url", url);
                startActivity(intentRank);
                break;
            default:
                break;
        }
    }

    /**
     * Explanation content is loaded only after submission; before that the views keep old
     * contents, which answerNotShow keeps hidden.
     */
    private void showJiexi(Question question) {
        // 显示解析
        if (isHand) {
            baseHolder.tv_jiexi.setVisibility(View.GONE);
            // The explanation HTML is wrapped with the asset stylesheets like the question text,
            // using the same base URL.
            baseHolder.explainWebView.loadDataWithBaseURL(MySession.getInstance().getUrl(), wrapContentWithCSS(question.getStepjiexi()), "text/html", "UTF-8", null);
            baseHolder.explainWebView.setVisibility(View.VISIBLE);
            // A single step resource is shown through the list adapter as a one-item list; no step
            // hides the list.
            if (question.getStep() != null) {
                ArrayList<Resource> list = new ArrayList<>();
                list.add(question.getStep());
                HomeWorkResourceAdapter adapter = new HomeWorkResourceAdapter(getActivity(), list);
                baseHolder.lerpractice.setAdapter(adapter);
                baseHolder.lerpractice.setVisibility(View.VISIBLE);
            } else {
                baseHolder.lerpractice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike the explanation, the attachment is shown whether or not the test was submitted, also
     * as a one-item list.
     */
    private void showAttach(Question question) {
        // 附件
        if (question.getAttach() != null) {
            ArrayList<Resource> list = new ArrayList<>();
            list.add(question.getAttach());
            HomeWorkResourceAdapter adapter = new HomeWorkResourceAdapter(getActivity(), list);
            baseHolder.llattach.setAdapter(adapter);
            baseHolder.llattach.setVisibility(View.VISIBLE);
        } else {
            baseHolder.llattach.setVisibility(View.GONE);
        }
    }

    // 交卷对话框
    private void handTestAlert() {
        String msg = "确认提交？";
        // Only items of type 2 with a normal test add the warning that answers cannot be changed
        // after submission.
        if (item.getType() == 2 && item.getTestType() == 0) {
            msg = "确认提交？（注：普通测试提交后无法修改）";
        }
        // The confirmation is an activity started for result with request code 1; onActivityResult
        // submits only when it returns RESULT_OK.
        Intent intent2 = new Intent(getContext(), AlertDialog.class);
        intent2.putExtra("title", "提示")
                .putExtra("msg", msg)
                .putExtra("cancel", true);
        startActivityForResult(intent2, 1);
    }

    /**
     * 交卷
     */
    private void handThisTest() {
        // Sends the whole sAnswerList, including questions left unanswered; the reply is handled
        // under REQ_HAND_TEST.
        MyProgressDialog.show(getActivity());
        ApiClient.submitShiquan(item.getId(), REQ_HAND_TEST, sAnswerList, getActivity());
    }

    // 获取试题的作答信息
    private void getWeikeRecordInfo() {
        // Shows the progress dialog, which onEventMainThread closes after the reply.
        MyProgressDialog.show(getActivity());
        ApiClient.getWeikeRecordInfo(item.getId(), REQ_GET_WEIKE_RECORD, getActivity());
    }

    /**
     * 获取反转测试历史答题记录
     */
    private void getReversalTestRecords() {
        // Only requested for submitted items of type 2 running a reversal test; it can be sent
        // twice, from initData and again after the record reply.
        if (isHand && item.getType() == 2 && item.getTestType() == 1) {
            MyProgressDialog.show(getActivity());
            ApiClient.getReversalTestRecords(item.getId(), REQ_GET_REVERSAL_RECORDS, getActivity());
        }
    }

    // 请求数据的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UniversalResultEvent resultEvent) {
        // Three request kinds share this handler, and every reply, whatever its ID, ends by
        // closing the progress dialog.
        if (TextUtils.equals(resultEvent.getRequestID(), REQ_GET_WEIKE_RECORD)) {
            if (resultEvent.isSuccess()) {
                JsonObject dataObj = resultEvent.getData();
                // For a normal test the presence of itemRecord is treated as submitted. Answers
                // then come from the records array, each entry keyed by "name" holding a question
                // ID, with "first" as the first answer and "isfirstRight" equal to 1 when it was
                // right.
                if (item.getTestType() == 0 && dataObj.has("itemRecord")) {
                    // 获取试题记录
                    JsonArray jsonArray = dataObj.getAsJsonArray("records");
                    Map<String, JsonObject> recordMap = new HashMap<>();
                    for (JsonElement ele :
                            jsonArray) {
                        JsonObject obj = ele.getAsJsonObject();
                        recordMap.put(obj.get("name").getAsString(), obj);
                    }
                    // Questions with no matching record keep the answer they already had.
                    for (SuitangExamQuestion exam : sAnswerList) {
                        JsonObject obj = recordMap.get(exam.getQuestionid());
                        if (obj != null) {
                            exam.setAnswer(obj.get("first").getAsString());
                            int rightInt = obj.get("isfirstRight").getAsInt();
                            exam.setAnswerisright(rightInt == 1);
                        }
                    }
                    item.setHand(true);
                    isHand = true;
                } else if (item.getTestType() == 1
                        && dataObj.has("reversalFinished") && dataObj.get("reversalFinished").getAsBoolean()) {
                    // For a finished reversal test every answer is replaced by the question's own
                    // correct answer and marked right, so all questions show as passed.
                    for (int i = 0; i < questionList.size(); i++) {
                        Question q = questionList.get(i);
                        SuitangExamQuestion exam = sAnswerList.get(i);
                        exam.setAnswer(q.getAnswer());
                        exam.setAnswerisright(true);
                    }
                    item.setHand(true);
                    isHand = true;
                }
                // Runs after isHand may have just turned true, so a newly finished reversal test
                // fetches its history; showTitle then draws the current question in the new state.
                getReversalTestRecords();
                showTitle();
            } else {
                String msg = TextUtils.isEmpty(resultEvent.getInfo()) ?
                        getResources().getString(R.string.request_error) : resultEvent.getInfo();
                ToastUtil.showMessage(getActivity(), msg);
            }
        } else if (TextUtils.equals(resultEvent.getRequestID(), REQ_HAND_TEST)) {
            if (resultEvent.isSuccess()) {
                JsonObject dataObj = resultEvent.getData();
                // allRight is read before the testType check, so the reply must contain it even
                // for normal tests.
                boolean isAllRight = dataObj.get("allRight").getAsBoolean();
                // A normal test is accepted whatever the result and the record is refetched to
                // show answers. A reversal test refetches only when all answers are right;
                // otherwise isHand stays false, answers stay editable and only the failure is
                // reported.
                if (item.getTestType() == 0) {
                    ToastUtil.showMessage(getActivity(), getResources().getString(R.string.weike_test_submitted));
                    getWeikeRecordInfo();
                } else {
                    if (isAllRight) {
                        ToastUtil.showMessage(getActivity(), getResources().getString(R.string.weike_test_pass));
                        getWeikeRecordInfo();
                    } else {
                        // Failure detail prefers wrongCount, then accuracy rounded to a whole
                        // number, so 66.7 becomes 67; rounding the int count leaves it unchanged.
                        if (dataObj.has("wrongCount")) {
                            int count = dataObj.get("wrongCount").getAsInt();
                            ToastUtil.showMessage(getActivity(), getResources().getString(R.string.weike_test_fail_count,
                                    Math.round(count)));
                        } else if (dataObj.has("accuracy")) {
                            double percentDbl = dataObj.get("accuracy").getAsDouble();
                            ToastUtil.showMessage(getActivity(), getResources().getString(R.string.weike_test_fail_percent,
                                    Math.round(percentDbl)));
                        } else {
                            ToastUtil.showMessage(getActivity(), getResources().getString(R.string.weike_test_fail));
                        }
                    }
                }
            } else {
                String msg = TextUtils.isEmpty(resultEvent.getInfo()) ?
                        getResources().getString(R.string.request_error) : resultEvent.getInfo();
                ToastUtil.showMessage(getActivity(), msg);
            }
        } else if (TextUtils.equals(resultEvent.getRequestID(), REQ_GET_REVERSAL_RECORDS)) {
            if (resultEvent.isSuccess()) {
                JsonObject dataObj = resultEvent.getData();
                // Each list entry is stored whole under its question's ID, replacing any earlier
                // entry for that ID; answerIsRightText later reads its recordList.
                JsonArray jsonArray = dataObj.getAsJsonArray("list");
                for (JsonElement ele : jsonArray) {
                    JsonObject obj = ele.getAsJsonObject();
                    // 试题信息
                    JsonObject questionObj = obj.getAsJsonObject("question");
                    String id = questionObj.get("id").getAsString();
                    reversalRecords.put(id, obj);
                }
                // Redraws so the current question picks up the history just stored.
                showTitle();
            } else {
                String msg = TextUtils.isEmpty(resultEvent.getInfo()) ?
                        getResources().getString(R.string.request_error) : resultEvent.getInfo();
                ToastUtil.showMessage(getActivity(), msg);
            }
        }
        MyProgressDialog.close();
    }

    // 包装WebView的内容，以至于能加载css
    private String wrapContentWithCSS(String content) {
        // Prepends two stylesheet links from the app's assets to the HTML content; a null content
        // is appended as the text "null".
        StringBuilder cssBuilder = new StringBuilder();
        cssBuilder.append("<link rel=\"stylesheet\" href=\"file:///android_asset/bootstrap/css/bootstrap.min.css\">");
        cssBuilder.append("<link rel=\"stylesheet\" href=\"file:///android_asset/bootstrap/css/addition.css\">");
        cssBuilder.append(content);
        return cssBuilder.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the submit confirmation started by handTestAlert.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            handThisTest();
        }
    }

    // Begin ------------------------------内部viewHolder------------------------------

    // 通用的viewHolder
    class BaseHolder {
        final int ITEM_SIZE = 9;
        TextView tvTitle;
        WebView webView;
        LinearLayout llImg;
        LinearLayout llSingleImg;
        LinearLayout llPractice;
        TextView tvBtnFirst;
        TextView tvPrevious;
        TextView tvNext;
        TextView tvHand;
        TextView tvBtnRank;
        RelativeLayout rlAnswer;
        TextView rlAnswerText;
        ImageView rlAnswerImg;
        Drawable rlAnswerImgBg;
        LinearLayout lerjiexi;
        TextView tv_jiexi;
        WebView explainWebView;
        MyLinearLayoutForListView lerpractice;
        MyLinearLayoutForListView llattach;

        /**
         * Looks up the views all three layouts share, so each layout must define these IDs;
         * rl_answer_img must exist because its background is read right away.
         */
        BaseHolder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            webView = (WebView) view.findViewById(R.id.h5_question_content);
            llImg = (LinearLayout) view.findViewById(R.id.ll_img);
            llSingleImg = (LinearLayout) view.findViewById(R.id.ll_single_img);
            llPractice = (LinearLayout) view.findViewById(R.id.ll_practice);
            tvBtnFirst = (TextView) view.findViewById(R.id.tv_btn_first);
            tvPrevious = (TextView) view.findViewById(R.id.tv_previous);
            tvNext = (TextView) view.findViewById(R.id.tv_next);
            tvHand = (TextView) view.findViewById(R.id.tv_hand);
            tvBtnRank = (TextView) view.findViewById(R.id.tv_btn_rank);
            rlAnswer = (RelativeLayout) view.findViewById(R.id.rl_answer);
            rlAnswerText = (TextView) view.findViewById(R.id.rl_answer_tv);
            rlAnswerImg = (ImageView) view.findViewById(R.id.rl_answer_img);
            // Saved so answerIsRightText can put the original background back after a wrong answer
            // switched it to the error triangle.
            rlAnswerImgBg = rlAnswerImg.getBackground();
            lerjiexi = (LinearLayout) view.findViewById(R.id.ler_single_practice);
            tv_jiexi = (TextView) view.findViewById(R.id.tv_jiexi_practice);
            explainWebView = (WebView) view.findViewById(R.id.h5_question_explain);
            lerpractice = (MyLinearLayoutForListView) view.findViewById(R.id.answer_step_ptactice);
            llattach = (MyLinearLayoutForListView) view.findViewById(R.id.liner_attach);
        }
    }

    // 单选的viewHolder
    class SingleChoiceHolder extends BaseHolder {
        LinearLayout lerright;
        /**
         * rb, tv and ll are parallel arrays filled from the ID arrays below, so index i is option
         * letter 'A' plus i in every array.
         */
        RadioButton[] rb = new RadioButton[ITEM_SIZE];
        TextView[] tv = new TextView[ITEM_SIZE];
        LinearLayout[] ll = new LinearLayout[ITEM_SIZE];
        int[] rbIds = {R.id.rb_v_a, R.id.rb_v_b, R.id.rb_v_c, R.id.rb_v_d, R.id.rb_v_e, R.id.rb_v_f, R.id.rb_v_g, R.id.rb_v_h, R.id.rb_v_i};
        int[] tvIds = {R.id.tv_a, R.id.tv_b, R.id.tv_c, R.id.tv_d, R.id.tv_e, R.id.tv_f, R.id.tv_g, R.id.tv_h, R.id.tv_i};
        int[] llIds = {R.id.ll_v_a, R.id.ll_v_b, R.id.ll_v_c, R.id.ll_v_d, R.id.ll_v_e, R.id.ll_v_f, R.id.ll_v_g, R.id.ll_v_h, R.id.ll_v_i};
        LinearLayout llVertical;

        SingleChoiceHolder(View view) {
            super(view);
            llVertical = (LinearLayout) view.findViewById(R.id.ll_vertical);
            for (int i = 0; i < ITEM_SIZE; i++) {
                rb[i] = (RadioButton) view.findViewById(rbIds[i]);
                tv[i] = (TextView) view.findViewById(tvIds[i]);
                ll[i] = (LinearLayout) view.findViewById(llIds[i]);
            }
        }
    }

    // 判断的viewHolder
    class JudgeHolder extends BaseHolder {
        /**
         * rbCorrect stands for the stored answer "0" and rbError for "1".
         */
        RadioButton rbCorrect;

        RadioButton rbError;
        TextView tvCorrect;
        TextView tvError;
        LinearLayout llCorrect;
        LinearLayout llError;

        JudgeHolder(View view) {
            super(view);
            rbCorrect = (RadioButton) view.findViewById(R.id.rb_correct);
            rbError = (RadioButton) view.findViewById(R.id.rb_error);
            tvCorrect = (TextView) view.findViewById(R.id.tv_correct);
            tvError = (TextView) view.findViewById(R.id.tv_error);
            llCorrect = (LinearLayout) view.findViewById(R.id.ll_correct);
            llError = (LinearLayout) view.findViewById(R.id.ll_error);
        }
    }

    // 多选的viewHolder
    class MultipleChoiceHolder extends BaseHolder {
        LinearLayout lerright;
        /**
         * Checkboxes instead of radio buttons let several options be checked at once; index i maps
         * to letter 'a' plus i in the stored comma-joined answer.
         */
        CheckBox[] cb = new CheckBox[ITEM_SIZE];
        TextView[] tv = new TextView[ITEM_SIZE];
        LinearLayout[] ll = new LinearLayout[ITEM_SIZE];
        int[] cbIds = {R.id.cb_v_a, R.id.cb_v_b, R.id.cb_v_c, R.id.cb_v_d, R.id.cb_v_e, R.id.cb_v_f, R.id.cb_v_g, R.id.cb_v_h, R.id.cb_v_i};
        int[] tvIds = {R.id.tv_a, R.id.tv_b, R.id.tv_c, R.id.tv_d, R.id.tv_e, R.id.tv_f, R.id.tv_g, R.id.tv_h, R.id.tv_i};
        int[] llIds = {R.id.ll_v_a, R.id.ll_v_b, R.id.ll_v_c, R.id.ll_v_d, R.id.ll_v_e, R.id.ll_v_f, R.id.ll_v_g, R.id.ll_v_h, R.id.ll_v_i};
        LinearLayout llVertical;

        MultipleChoiceHolder(View view) {
            super(view);
            llVertical = (LinearLayout) view.findViewById(R.id.ll_vertical);
            for (int i = 0; i < ITEM_SIZE; i++) {
                cb[i] = (CheckBox) view.findViewById(cbIds[i]);
                tv[i] = (TextView) view.findViewById(tvIds[i]);
                ll[i] = (LinearLayout) view.findViewById(llIds[i]);
            }
        }
    }

    // end ------------------------------内部viewHolder------------------------------
}
