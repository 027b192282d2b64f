/*
 * Shows the questions of an in-class practice one at a time and records the student's choices.
 * Questions come from the Interaction in the fragment arguments, and initData builds two parallel
 * lists, answer records and shown-answer flags, both indexed by currentTitle like the questions.
 * showTitle picks one of three reusable holders by question type (radio-button choice, checkbox
 * choice, correct/error pair), fills it through initBaseData and the matching init method, and
 * puts its view into llView. The type argument decides whether option rows record clicks and a
 * hand-in button appears (CODE_WRITE) or stored answers are graded on display (CODE_CHECK).
 * Answers go out through WebSocketManger when moving forward and on hand-in, which first asks for
 * confirmation in a dialog activity.
 */
package com.talvatia.online.classroom.fragment.student;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.SuitangExamQuestion;
import com.valtazo.bean.event.ResultEvent;
import com.valtazo.online.activity.InteractionActivity;
import com.valtazo.online.entity.Interaction;
import com.valtazo.online.network.websocket.WebSocketManger;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.ui.widget.imagepager.ImagePagerActivity;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ListUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnlinePracticeOnClassFragment extends Fragment implements View.OnClickListener {
    private View view;
    private Interaction mInteraction;
    /**
     * Holds the "type" argument, 0 when absent; it is compared with InteractionActivity.CODE_WRITE
     * to enable answering and with CODE_CHECK to grade on display.
     */
    private int isOnline;
    private List<Question> questionList = new ArrayList<>();
    /**
     * Index of the question on screen; it indexes questionList, suitangExamQuestionList and
     * isShowAnswer alike, so all three must keep the same length.
     */
    private int currentTitle = 0;
    private int currentWeike = 0;
    private LinearLayout llView;
    /**
     * Each holder and its view are inflated once in initView and reused for every question of that
     * type; showing a question rewrites their contents and click listeners.
     */
    private SingleChoiceHolder singleChoiceHolder;
    private MultipleChoiceHoler multipleChoiceHoler;
    private JudgeHoler judgeHoler;
    private View singleChoiceView;
    private View multipleView;
    private View JudgeView;
    /**
     * One answer record per question, in question order: a lowercase letter for single choice,
     * sorted lowercase letters joined by commas for multiple choice, "0" or "1" for the
     * correct/error type.
     */
    private List<SuitangExamQuestion> suitangExamQuestionList = new ArrayList<>();
    /**
     * Holder of the question on screen, set by showTitle before any fill method runs; showAttach,
     * showJiexi and answerIsRight write through it rather than through a parameter.
     */
    private BaseHolder baseHolder;
    /**
     * Per question, whether its answer has been revealed; in CODE_CHECK mode initButton grades and
     * reveals it again when the question is revisited.
     */
    private List<Boolean> isShowAnswer = new ArrayList<>();
    /**
     * Set by the next button and cleared by the show and hand-in buttons; while true,
     * loadNextTitle and the handler advance currentTitle before redrawing.
     */
    private boolean isPressNext = false;
    /**
     * Set when initButton lays out the last question; the handler and loadNextTitle check it.
     */
    private boolean isLastQuestion = false;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private boolean isHand = false;

    /**
     * Handles message 1 on the main thread: reveals the answer text and hides the show button,
     * then, unless the last question has been laid out, marks the current question as shown and
     * redraws it, advancing first when isPressNext is set. Other codes are ignored.
     */
    Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    baseHolder.tvAnswer.setVisibility(View.VISIBLE);
                    baseHolder.tvShow.setVisibility(View.GONE);
                    if (isLastQuestion) {
                        currentWeike = 0;
                        break;
                    }
                    if (isPressNext) {
                        // The flag is set before the increment, so it marks the question just
                        // left, not the next one.
                        isShowAnswer.set(currentTitle, true);
                        currentTitle++;
                        showTitle();
                        break;
                    }
                    isShowAnswer.set(currentTitle, true);
                    showTitle();
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the layout's root element are not
        // applied; the view is kept for initView.
        view = inflater.inflate(R.layout.fragment_practice_on_class, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both arguments are read without a null check on getArguments(), so the caller must set
        // them; initData needs mInteraction to be present.
        mInteraction = (Interaction) getArguments().getSerializable("interaction");
        isOnline = getArguments().getInt("type", 0);
        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel) and
        // faded in over 388 ms; no placeholder is shown while loading, for an empty URI or on
        // failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(388))
                .build();
        // initView must run first: initData ends in showTitle, which needs llView and the three
        // holders.
        initView();
        initData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so this fragment receives ResultEvent from
        // onCreate on and is released by the bus when destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        // The interaction must hold at least one question, since showTitle reads index 0; when it
        // carries answers, that list must be at least as long as the question list because it is
        // read with the same index.
        questionList = mInteraction.getQuestions();
        for (int i = 0; i < questionList.size(); i++) {
            SuitangExamQuestion suitangExamQuestion = new SuitangExamQuestion();
            suitangExamQuestion.setQuestionid(questionList.get(i).getId());
            // Answers carried by the interaction prefill the records, so earlier choices reappear;
            // without them each record starts with no answer.
            if (ListUtil.isNotEmpty(mInteraction.getAnswers())) {
                suitangExamQuestion.setAnswer(mInteraction.getAnswers().get(i));
            }
            suitangExamQuestionList.add(suitangExamQuestion);
            isShowAnswer.add(false);
        }
        showTitle();
    }


    public void showTitle() {
        // The previous view is removed first; the three views are reused, and adding one that
        // still has a parent would throw.
        llView.removeAllViews();
        // Type values: 0 uses radio buttons, 1 checkboxes, 3 the correct/error pair; any other
        // value leaves llView empty and baseHolder pointing at the previous holder.
        switch (questionList.get(currentTitle).getType().getValue()) {
            case 0:
                // baseHolder is assigned before the init method because initBaseData's helpers
                // write through it.
                baseHolder = singleChoiceHolder;
                initSingleChoiceData(currentTitle);
                llView.addView(singleChoiceView);
                break;
            case 1:
                baseHolder = multipleChoiceHoler;
                initMultipleTitleData(currentTitle);
                llView.addView(multipleView);
                break;
            case 3:
                baseHolder = judgeHoler;
                initJudeData(currentTitle);
                llView.addView(JudgeView);
                break;
            default:
                break;
        }
    }

    private void initView() {
        llView = (LinearLayout) view.findViewById(R.id.ll_view);
        initSingleTitleView();
        initMultipleTitleView();
        initJudgeTitleView();
    }

    private void initSingleTitleView() {
        singleChoiceView = View.inflate(getActivity(), R.layout.lv_item_single_choice_title, null);
        singleChoiceHolder = new SingleChoiceHolder(singleChoiceView);
        // These lookups fill fields declared in SingleChoiceHolder; its llPractice hides the
        // BaseHolder field of the same name, which the constructor already filled from the same
        // id.
        singleChoiceHolder.lerright = (LinearLayout) singleChoiceView.findViewById(R.id.ler_right);
        singleChoiceHolder.llPractice = (LinearLayout) singleChoiceView.findViewById(R.id.ll_practice);
        singleChoiceView.findViewById(R.id.ler_title).setVisibility(View.GONE);
        singleChoiceHolder.llPractice.setVisibility(View.VISIBLE);
        singleChoiceHolder.tvShow.setOnClickListener(this);
        singleChoiceHolder.tvPrevious.setOnClickListener(this);
        singleChoiceHolder.tvNext.setOnClickListener(this);
        singleChoiceHolder.tvHand.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 15 is raw pixels, as setMargins takes pixels, not dp.
        params.setMargins(0, 15, 0, 0);
        singleChoiceHolder.lerright.setLayoutParams(params);
        // Single-choice options are stacked vertically on tablets; the multiple-choice view does
        // the reverse and stacks them on phones.
        if (CommonUtils.isTabletDevice(getActivity())) {
            singleChoiceHolder.llVertical.setOrientation(LinearLayout.VERTICAL);
        }
    }

    private void initSingleChoiceData(int position) {
        // Rebuilds the holder only if initView has not run; normally both already exist.
        if (singleChoiceView == null || singleChoiceHolder == null) initSingleTitleView();
        Question question = questionList.get(position);
        initBaseData(position, question, singleChoiceHolder);
        singleChoiceHolder.llVertical.setVisibility(View.VISIBLE);
        for (int i = 0; i < singleChoiceHolder.ITEMSIZE; i++) {
            setTitleText(singleChoiceHolder.tv[i], i, question);
            if (question.getChoicenum() > i) {
                singleChoiceHolder.ll[i].setVisibility(View.VISIBLE);
            } else {
                singleChoiceHolder.ll[i].setVisibility(View.GONE);
            }
            // Listeners are attached only in CODE_WRITE mode and replaced each time the question
            // is shown; they read currentTitle at click time, which equals the shown index.
            if (isOnline == InteractionActivity.CODE_WRITE) {
                final int finalI = i;
                singleChoiceHolder.ll[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing all nine before checking the clicked one keeps at most one
                        // option checked.
                        updateState(singleChoiceHolder.rb);
                        singleChoiceHolder.rb[finalI].setChecked(true);
                        // Stores a lowercase letter: index 0 gives 'a' (97), index 2 gives 'c'.
                        char num = (char) (finalI + 97);
                        String letter = String.valueOf(num);
                        suitangExamQuestionList.get(currentTitle).setAnswer(letter);
                    }
                });
            }
        }
        // Clears the checks left by the previous question of this type before restoring the stored
        // answer.
        updateState(singleChoiceHolder.rb);
        if (!TextUtils.isEmpty(suitangExamQuestionList.get(currentTitle).getAnswer())) {
            String answer = suitangExamQuestionList.get(currentTitle).getAnswer();
            for (int i = 0; i < singleChoiceHolder.ITEMSIZE; i++) {
                // Builds the uppercase letter (65 is 'A') and compares ignoring case, so a stored
                // "c" or "C" both check row 2.
                char num = (char) (i + 65);
                String letter = String.valueOf(num);
                if (letter.equalsIgnoreCase(answer)) {
                    singleChoiceHolder.rb[i].setChecked(true);
                }
            }
        }
    }

    private void initMultipleTitleView() {
        multipleView = View.inflate(getActivity(), R.layout.lv_item_multiple_choice_title, null);
        multipleView.findViewById(R.id.tvs).setVisibility(View.GONE);
        multipleView.findViewById(R.id.text_pingfen).setVisibility(View.GONE);
        multipleView.findViewById(R.id.ler_title).setVisibility(View.GONE);
        multipleChoiceHoler = new MultipleChoiceHoler(multipleView);
        multipleChoiceHoler.lerright = (LinearLayout) multipleView.findViewById(R.id.ler_right);
        // Vertical stacking here applies on non-tablet devices, the opposite of the single-choice
        // view.
        if (!CommonUtils.isTabletDevice(getActivity())) {
            multipleChoiceHoler.llVertical.setOrientation(LinearLayout.VERTICAL);
        }
        multipleChoiceHoler.llPractice.setVisibility(View.VISIBLE);
        multipleChoiceHoler.tvShow.setOnClickListener(this);
        multipleChoiceHoler.tvPrevious.setOnClickListener(this);
        multipleChoiceHoler.tvNext.setOnClickListener(this);
        multipleChoiceHoler.tvHand.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 15, 0, 0);
        multipleChoiceHoler.lerright.setLayoutParams(params);
    }

    private void initMultipleTitleData(int position) {
        if (multipleView == null || multipleChoiceHoler == null) {
            initMultipleTitleView();
        }
        Question question = questionList.get(position);
        initBaseData(position, question, multipleChoiceHoler);
        for (int i = 0; i < multipleChoiceHoler.ITEMSIZE; i++) {
            setTitleText(multipleChoiceHoler.tv[i], i, question);
            if (question.getChoicenum() > i) {
                multipleChoiceHoler.ll[i].setVisibility(View.VISIBLE);
            } else {
                multipleChoiceHoler.ll[i].setVisibility(View.GONE);
            }
            if (isOnline == InteractionActivity.CODE_WRITE) {
                final int finalI = i;
                multipleChoiceHoler.ll[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the row's checkbox by hand and passes its lowercase letter to
                        // setAnswer, which adds or removes it from the sorted, comma-joined
                        // answer.
                        char num = (char) (finalI + 97);
                        String letter = String.valueOf(num);
                        if (multipleChoiceHoler.cb[finalI].isChecked()) {
                            multipleChoiceHoler.cb[finalI].setChecked(false);
                            setAnswer(letter, 0, false);
                        } else {
                            multipleChoiceHoler.cb[finalI].setChecked(true);
                            setAnswer(letter, 0, true);
                        }
                    }
                });
            }
        }
        // Every checkbox is cleared before restoring, since the view is reused across questions.
        for (CheckBox view : multipleChoiceHoler.cb) {
            view.setChecked(false);
        }
        if (!TextUtils.isEmpty(suitangExamQuestionList.get(currentTitle).getAnswer())) {
            String answerArr = suitangExamQuestionList.get(currentTitle).getAnswer();
            for (int i = 0; i < multipleChoiceHoler.ITEMSIZE; i++) {
                char num = (char) (i + 97);
                String letter = String.valueOf(num);
                // contains is case-sensitive, so only lowercase letters in the stored answer check
                // a box; e.g. "a,c" checks rows 0 and 2.
                if (answerArr.contains(letter)) {
                    multipleChoiceHoler.cb[i].setChecked(true);
                }
            }
        }
    }

    private void initJudgeTitleView() {
        JudgeView = View.inflate(getActivity(), R.layout.lv_item_judge_title, null);
        judgeHoler = new JudgeHoler(JudgeView);
        judgeHoler.llPractice.setVisibility(View.VISIBLE);
        JudgeView.findViewById(R.id.ler_title).setVisibility(View.GONE);
        judgeHoler.tvShow.setOnClickListener(this);
        judgeHoler.tvPrevious.setOnClickListener(this);
        judgeHoler.tvNext.setOnClickListener(this);
        judgeHoler.tvHand.setOnClickListener(this);
    }

    private void initJudeData(int position) {
        if (JudgeView == null || judgeHoler == null) {
            initJudgeTitleView();
        }
        Question question = questionList.get(position);
        initBaseData(position, question, judgeHoler);
        // Clears both buttons, then checks the one matching a stored "0" or "1"; any other stored
        // value leaves both unchecked.
        updateState(judgeHoler.rbCorrect, judgeHoler.rbError);
        if (!TextUtils.isEmpty(suitangExamQuestionList.get(currentTitle).getAnswer())) {
            String answer = suitangExamQuestionList.get(currentTitle).getAnswer();
            if ("0".equals(answer)) {
                judgeHoler.rbCorrect.setChecked(true);
            } else if ("1".equals(answer)) {
                judgeHoler.rbError.setChecked(true);
            }
        }
        // The click handlers store "0" for the correct row and "1" for the error row, the same
        // codes answerIsRight turns into words for display.
        if (isOnline == InteractionActivity.CODE_WRITE) {
            judgeHoler.llCorrect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateState(judgeHoler.rbCorrect, judgeHoler.rbError);
                    judgeHoler.rbCorrect.setChecked(true);
                    suitangExamQuestionList.get(currentTitle).setAnswer("0");
                }
            });
            judgeHoler.llError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateState(judgeHoler.rbCorrect, judgeHoler.rbError);
                    judgeHoler.rbError.setChecked(true);
                    suitangExamQuestionList.get(currentTitle).setAnswer("1");
                }
            });
        }
    }

    private void initBaseData(int position, Question question, BaseHolder holder) {
        // Shows the 1-based number, e.g. position 2 gives "3. ".
        holder.tvNo.setText((position + 1) + ". ");
        holder.tvScore.setVisibility(View.GONE);
        // The question content goes to tvTitle through TestPraseUtil.Build, with the index passed
        // along.
        TestPraseUtil.Build(holder.tvTitle, question.getContent(), position, getActivity());
        List<Resource> imageList = question.getContentimgids();
        // Old image cells are removed first; the holder is reused and would otherwise keep the
        // previous question's pictures.
        holder.llImg.removeAllViews();
        if (ListUtil.isNotEmpty(imageList)) {
            holder.llImg.setVisibility(View.VISIBLE);
            for (int i = 0; i < imageList.size(); i++) {
                holder.llImg.addView(getPictureView(i, imageList));
            }
        } else {
            holder.llImg.setVisibility(View.GONE);
        }
        // initButton may call answerIsRight, and showAttach and showJiexi write through
        // baseHolder, so this relies on showTitle having set baseHolder to holder.
        initButton(position, holder);
        //显示附件和步骤
        showAttach(question);
        showJiexi(question);
    }

    /**
     * 按钮显示
     */
    private void initButton(int position, BaseHolder holder) {
        // Every button is reset on each call: hand-in hidden, previous and next shown, then hidden
        // by position; a one-question quiz hides both previous and next.
        holder.tvHand.setVisibility(View.GONE);
        holder.tvPrevious.setVisibility(View.VISIBLE);
        holder.tvNext.setVisibility(View.VISIBLE);
        // On the last question next gives way to hand-in, which appears only in CODE_WRITE mode.
        if (position == questionList.size() - 1) {
            holder.tvNext.setVisibility(View.GONE);
            if (isOnline == InteractionActivity.CODE_WRITE) {
                holder.tvHand.setVisibility(View.VISIBLE);
            }
            isLastQuestion = true;
        }
        if (position == 0) {
            holder.tvPrevious.setVisibility(View.GONE);
        }
        // The show button, verdict and explanation start hidden; in CODE_CHECK mode a question
        // whose flag is set is graded again, so the verdict text belongs to this question.
        holder.tvShow.setVisibility(View.GONE);
        holder.tvAnswer.setVisibility(View.GONE);
        holder.lerjiexi.setVisibility(View.GONE);
        if (isOnline == InteractionActivity.CODE_CHECK) {
            if (isShowAnswer.get(position)) {
                holder.tvAnswer.setVisibility(View.VISIBLE);
                holder.lerjiexi.setVisibility(View.VISIBLE);
                // answerIsRight writes to the record at currentTitle; that equals position here
                // because showTitle passes currentTitle.
                answerIsRight(questionList.get(position).getAnswer(),
                        suitangExamQuestionList.get(position).getAnswer());
            }
        }
    }

    /**
     * Builds one image cell: a click opens the pager over the whole list at this index, and the
     * image URL is Constants.img_url followed by the resource path.
     */
    private View getPictureView(final int position, final List<Resource> list) {
        View view = View.inflate(getActivity(), R.layout.homework_imgview, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePagerActivity.startActivity(getActivity(), list, position);
            }
        });
        imageLoader.displayImage(Constants.img_url + list.get(position).getPath(), imageView, options, new SimpleImageLoadingListener()
        {
            @Override
            public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedBitmap) {
                // After loading, the bitmap and the ImageView it loaded into are handed to
                // CommonUtils.setTextAndImg.
                CommonUtils.setTextAndImg(getActivity(),(ImageView)loadedView,loadedBitmap);
            }
        });
        return view;
    }

    /**
     * 清除所有选中状态
     */
    private void updateState(RadioButton[] rbs) {
        for (RadioButton rb : rbs) {
            rb.setChecked(false);
        }
    }

    /**
     * Overload for the correct/error pair: unchecks both buttons.
     */
    private void updateState(RadioButton rbCorrect, RadioButton rbError) {
        rbCorrect.setChecked(false);
        rbError.setChecked(false);
    }

    /**
     * Labels row positon with its letter and the choice text, HTML tags dropped through
     * Html.fromHtml and trimmed; an empty or null choice gives only the letter and a space, e.g.
     * "C ". Positions above 8 leave the text unchanged.
     */
    private void setTitleText(TextView tv, int positon, Question q) {
        switch (positon) {
            case 0:
                tv.setText("A " + Html.fromHtml(TextUtils.isEmpty(q.getChoiceA()) ? "" : q.getChoiceA()).toString().trim());
                break;
            case 1:
                tv.setText("B " + Html.fromHtml(TextUtils.isEmpty(q.getChoiceB()) ? "" : q.getChoiceB()).toString().trim());
                break;
            case 2:
                tv.setText("C " + Html.fromHtml(TextUtils.isEmpty(q.getChoiceC()) ? "" : q.getChoiceC()).toString().trim());
                break;
            case 3:
                tv.setText("D " + Html.fromHtml(TextUtils.isEmpty(q.getChoiceD()) ? "" : q.getChoiceD()).toString().trim());
                break;
            case 4:
                tv.setText("E " + Html.fromHtml(TextUtils.isEmpty(q.getChoiceE()) ? "" : q.getChoiceE()).toString().trim());
                break;
            case 5:
                tv.setText("F " + Html.fromHtml(TextUtils.isEmpty(q.getChoiceF()) ? "" : q.getChoiceF()).toString().trim());
                break;
            case 6:
                tv.setText("G " + Html.fromHtml(TextUtils.isEmpty(q.getChoiceG()) ? "" : q.getChoiceG()).toString().trim());
                break;
            case 7:
                tv.setText("H " + Html.fromHtml(TextUtils.isEmpty(q.getChoiceH()) ? "" : q.getChoiceH()).toString().trim());
                break;
            case 8:
                tv.setText("I " + Html.fromHtml(TextUtils.isEmpty(q.getChoiceI()) ? "" : q.getChoiceI()).toString().trim());
                break;
        }
    }

    /**
     * 判断答案是否正确
     *
     * @param answer        正确答案
     * @param studentAnswer 选择的答案
     */
    private void answerIsRight(String answer, String studentAnswer) {
        // Exact, case-sensitive comparison: a multiple-choice answer must match the key's letters,
        // case and commas, such as "a,c". A null student answer counts as wrong; answer itself
        // must not be null.
        if (answer.equals(studentAnswer)) {//答案正确
            baseHolder.tvAnswer.setText("回答正确!");
            // The verdict is stored on the record at currentTitle, not at an index passed in.
            suitangExamQuestionList.get(currentTitle).setAnswerisright(true);
        } else {
            // Correct/error keys are turned into words for display; other keys are shown as
            // stored.
            if (answer.equals("0")) {
                answer = "正确";
            } else if (answer.equals("1")) {
                answer = "错误";
            }
            baseHolder.tvAnswer.setText("回答错误\t！正确答案为：" + answer);
            suitangExamQuestionList.get(currentTitle).setAnswerisright(false);
        }
    }

    /**
     * Adds or removes one letter in the current record and stores the result sorted and
     * comma-joined. Trace: stored "a,d", checking "c": commas stripped to "ad", appended to "adc",
     * sorted to "acd", written as "a,c,d," into a six-char buffer, then cut to "a,c,d".
     */
    private void setAnswer(String choice, int position, boolean isChecked) {
        String answer = "";
        if (suitangExamQuestionList.get(currentTitle).getAnswer() != null) {
            answer = suitangExamQuestionList.get(currentTitle).getAnswer().replace(",", "");
        }
        if (isChecked) {
            answer = answer.concat(choice);
        } else {
            // replace removes every occurrence of the letter.
            answer = answer.replace(choice, "");
        }
        int length = answer.length();
        char[] ch = answer.toCharArray();
        Arrays.sort(ch);
        // sorted choices joined with commas, e.g. "a,c,d"
        char[] value = new char[length << 1];
        // After each increment j becomes 2*i, so letter i lands at index 2i and its comma at 2i+1.
        for (int i = 0, j = 0; i < length; i++, j = i << 1) {
            value[j] = ch[i];
            value[j + 1] = ',';
        }
        // Drops the trailing comma; with no letters left the buffer is empty and the end index is
        // clamped to 0, giving an empty answer.
        suitangExamQuestionList.get(currentTitle).setAnswer(new String(value).substring(0, value.length - 1 < 0 ? 0 : value.length - 1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Grades the current answer, reveals verdict and explanation, and records the reveal
            // so later visits in CODE_CHECK mode show it again.
            case R.id.tv_show:
                isPressNext = false;
                answerIsRight(questionList.get(currentTitle).getAnswer(), suitangExamQuestionList.get(currentTitle).getAnswer());
                baseHolder.tvAnswer.setVisibility(View.VISIBLE);
                baseHolder.tvShow.setVisibility(View.GONE);
                baseHolder.lerjiexi.setVisibility(View.VISIBLE);
                isShowAnswer.set(currentTitle, true);
                break;
            case R.id.tv_previous://上一题
                // Does nothing on the first question.
                if (currentTitle > 0) {
                    currentTitle--;
                    showTitle();
                }
                break;
            case R.id.tv_next://下一题
                // Does nothing on the last question. In CODE_WRITE mode a non-empty answer is sent
                // with the final flag false before moving on; an empty one is not sent, but
                // navigation still happens.
                if (currentTitle < questionList.size() - 1) {
                    isPressNext = true;
                    if (!TextUtils.isEmpty(suitangExamQuestionList.get(currentTitle).getAnswer()) && isOnline == InteractionActivity.CODE_WRITE) {
                        WebSocketManger.getInstance().tijiao(mInteraction.getQuiz().getId(), questionList, currentTitle, suitangExamQuestionList.get(currentTitle).getAnswer(), false);
                    }
                    // loadNextTitle does no bounds check itself; the guard above keeps
                    // currentTitle inside the list.
                    loadNextTitle();
                }
                break;
            case R.id.tv_hand://交卷
                isPressNext = false;
                commit();
                break;
        }
    }

    /**
     * Sends the current question's answer with the final flag true; only if the interaction came
     * with answers, every record's answer is returned under "answer" with RESULT_OK. The activity
     * is closed either way.
     */
    public void handRecord() {
        WebSocketManger.getInstance().tijiao(mInteraction.getQuiz().getId(), questionList, currentTitle, suitangExamQuestionList.get(currentTitle).getAnswer(), true);
        if (ListUtil.isNotEmpty(mInteraction.getAnswers())) {
            ArrayList<String> answers = new ArrayList<>();
            for (SuitangExamQuestion suitangExamQuestion : suitangExamQuestionList) {
                answers.add(suitangExamQuestion.getAnswer());
            }
            getActivity().setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("answer", answers));
        }
        getActivity().finish();
    }

    public void commit() {
        // In CODE_WRITE mode a confirmation dialog activity is started for result with request
        // code 1, and onActivityResult calls handRecord when it returns RESULT_OK; any other mode
        // just closes the activity.
        if (isOnline == InteractionActivity.CODE_WRITE) {
            Intent intent = new Intent(getContext(), AlertDialog.class);
            intent.putExtra("title", "提示").putExtra("msg", "确认提交?")
                    .putExtra("position", currentTitle).putExtra("cancel", true);
            startActivityForResult(intent, 1);
        } else {
            getActivity().finish();
        }
    }

    class BaseHolder {
        /**
         * Nine option rows, lettered a to i; the id arrays in the subclasses and the cases in
         * setTitleText follow this count.
         */
        final int ITEMSIZE = 9;
        TextView tvNo;
        TextView tvTitle;
        LinearLayout llImg;
        TextView tvScore;
        LinearLayout llPractice;
        TextView tvShow;
        TextView tvPrevious;
        TextView tvNext;
        TextView tvHand;
        TextView tvAnswer;
    	//解析
    	LinearLayout lerjiexi;
    	TextView tv_jiexi;
    	MyLinearLayoutForListView lerpractice;
    	MyLinearLayoutForListView llattach;
        /**
         * Looks up the shared views by id in the inflated item layout; an id absent from a layout
         * leaves its field null.
         */
        public BaseHolder(View view) {

            tvNo = (TextView) view.findViewById(R.id.tv_no);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            llImg = (LinearLayout) view.findViewById(R.id.ll_img);
            tvScore = (TextView) view.findViewById(R.id.tv_score);
            llPractice = (LinearLayout) view.findViewById(R.id.ll_practice);
            tvShow = (TextView) view.findViewById(R.id.tv_show);
            tvPrevious = (TextView) view.findViewById(R.id.tv_previous);
            tvNext = (TextView) view.findViewById(R.id.tv_next);
            tvHand = (TextView) view.findViewById(R.id.tv_hand);
            tvAnswer = (TextView) view.findViewById(R.id.tv_answer);
            //解析
            lerjiexi=(LinearLayout) view.findViewById(R.id.ler_single_practice);
        	tv_jiexi=(TextView) view.findViewById(R.id.tv_jiexi_practice);
        	lerpractice=(MyLinearLayoutForListView) view.findViewById(R.id.answer_step_ptactice);
        	llattach=(MyLinearLayoutForListView) view.findViewById(R.id.liner_attach);
        	
        }
    }

    class SingleChoiceHolder extends BaseHolder {
        /**
         * Arrays are indexed by option, 0 for A up to 8 for I; rbIds, tvIds and llIds must list
         * their ids in that same order.
         */
        RadioButton[] rb = new RadioButton[ITEMSIZE];
        TextView[] tv = new TextView[ITEMSIZE];
        LinearLayout[] ll = new LinearLayout[ITEMSIZE];
        int[] rbIds = {R.id.rb_v_a, R.id.rb_v_b, R.id.rb_v_c, R.id.rb_v_d, R.id.rb_v_e, R.id.rb_v_f, R.id.rb_v_g, R.id.rb_v_h, R.id.rb_v_i};
        int[] tvIds = {R.id.tv_a, R.id.tv_b, R.id.tv_c, R.id.tv_d, R.id.tv_e, R.id.tv_f, R.id.tv_g, R.id.tv_h, R.id.tv_i};
        int[] llIds = {R.id.ll_v_a, R.id.ll_v_b, R.id.ll_v_c, R.id.ll_v_d, R.id.ll_v_e, R.id.ll_v_f, R.id.ll_v_g, R.id.ll_v_h, R.id.ll_v_i};
        LinearLayout llVertical;
        LinearLayout lerright;
        LinearLayout llPractice;

        public SingleChoiceHolder(View view) {
            // super runs first so the shared fields are filled before the option rows.
            super(view);
            llVertical = (LinearLayout) view.findViewById(R.id.ll_vertical);
            for (int i = 0; i < ITEMSIZE; i++) {
                rb[i] = (RadioButton) view.findViewById(rbIds[i]);
                tv[i] = (TextView) view.findViewById(tvIds[i]);
                ll[i] = (LinearLayout) view.findViewById(llIds[i]);
            }

        }
    }

    class MultipleChoiceHoler extends BaseHolder {
        /**
         * Same layout as the single-choice holder, with checkboxes, so several options can stay
         * checked.
         */
        CheckBox[] cb = new CheckBox[ITEMSIZE];
        TextView[] tv = new TextView[ITEMSIZE];
        LinearLayout[] ll = new LinearLayout[ITEMSIZE];
        int[] cbIds = {R.id.cb_v_a, R.id.cb_v_b, R.id.cb_v_c, R.id.cb_v_d, R.id.cb_v_e, R.id.cb_v_f, R.id.cb_v_g, R.id.cb_v_h, R.id.cb_v_i};
        int[] tvIds = {R.id.tv_a, R.id.tv_b, R.id.tv_c, R.id.tv_d, R.id.tv_e, R.id.tv_f, R.id.tv_g, R.id.tv_h, R.id.tv_i};
        int[] llIds = {R.id.ll_v_a, R.id.ll_v_b, R.id.ll_v_c, R.id.ll_v_d, R.id.ll_v_e, R.id.ll_v_f, R.id.ll_v_g, R.id.ll_v_h, R.id.ll_v_i};
        LinearLayout llVertical;
        LinearLayout lerright;

        public MultipleChoiceHoler(View view) {
            super(view);
            llVertical = (LinearLayout) view.findViewById(R.id.ll_vertical);
            for (int i = 0; i < ITEMSIZE; i++) {
                cb[i] = (CheckBox) view.findViewById(cbIds[i]);
                tv[i] = (TextView) view.findViewById(tvIds[i]);
                ll[i] = (LinearLayout) view.findViewById(llIds[i]);
            }

        }
    }

    class JudgeHoler extends BaseHolder {
        /**
         * Two rows, correct and error, whose stored answer codes are "0" and "1".
         */
        RadioButton rbCorrect;
        RadioButton rbError;
        TextView tvCorrect;
        TextView tvError;
        LinearLayout llCorrect;
        LinearLayout llError;

        public JudgeHoler(View view) {
            super(view);
            rbCorrect = (RadioButton) view.findViewById(R.id.rb_correct);
            rbError = (RadioButton) view.findViewById(R.id.rb_error);
            tvCorrect = (TextView) view.findViewById(R.id.tv_correct);
            tvError = (TextView) view.findViewById(R.id.tv_error);
            llCorrect = (LinearLayout) view.findViewById(R.id.ll_correct);
            llError = (LinearLayout) view.findViewById(R.id.ll_error);
        }
    }


    /**
     * Runs on the main thread; a successful ResultEvent redraws, advancing one question when
     * isPressNext is still set from the last next press.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResultEvent revent) {
        if (revent.isSuccess) {
            loadNextTitle();
        }
    }

    /**
     * Advances only while isPressNext is set, otherwise redraws the current question; it does not
     * check the upper bound.
     */
    void loadNextTitle() {
        if (isLastQuestion) {
            currentWeike = 0;
        }
        if (isPressNext) {
            currentTitle++;
        }
        showTitle();
    }

    /**
     * 显示试题详情
     */
    private void showJiexi(Question question) {
        // The step explanation goes to tv_jiexi through TestPraseUtil.Build with index 0; a step
        // resource, if present, is shown as a one-item list through HomeWorkResourceAdapter,
        // otherwise that list is hidden.
        TestPraseUtil.Build(baseHolder.tv_jiexi,
                question.getStepjiexi(), 0, getActivity());
        if (question.getStep() != null) {
            ArrayList<Resource> resources = new ArrayList<>();
            resources.add(question.getStep());
            HomeWorkResourceAdapter titleadapter = new HomeWorkResourceAdapter(getActivity(), resources);
            baseHolder.lerpractice.setAdapter(titleadapter);
            baseHolder.lerpractice.setVisibility(View.VISIBLE);
        } else {
            baseHolder.lerpractice.setVisibility(View.GONE);
        }
    }

    /**
     * 显示题目附件
     */
    private void showAttach(Question question) {
        // Shows the question's single attachment as a one-item list, or hides the list when there
        // is none.
        if (question.getAttach() != null) {
            ArrayList<Resource> resources = new ArrayList<>();
            resources.add(question.getAttach());
            HomeWorkResourceAdapter titleadapter = new HomeWorkResourceAdapter(getActivity(), resources);
            baseHolder.llattach.setAdapter(titleadapter);
            baseHolder.llattach.setVisibility(View.VISIBLE);
        } else {
            baseHolder.llattach.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK means the confirmation dialog was accepted. requestCode is not checked.
        if (resultCode == Activity.RESULT_OK) {
            // Confirmation accepted: sends the final answer and closes.
            handRecord();
        }
    }
}
