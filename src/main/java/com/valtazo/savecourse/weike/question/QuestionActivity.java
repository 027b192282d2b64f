/*
 * Builds the question list for a homework assignment and then submits it. Questions come from the
 * intent extras in onCreate and later from GetCourseQuestionEvent posts, and all of them are
 * collected in questionlist. TiKuQuestionAdapter displays that list, and its row buttons call back
 * into removeQuestion, editQuestion, moveUp and moveDown. The two submit buttons copy the list
 * into mHomework and call ApiClient.saveZhanshiHomework, whose reply reaches rHandler; a what of 1
 * ends the screen with RESULT_OK. The event subscription lasts from onCreate to onDestroy.
 */
package com.valtazo.savecourse.weike.question;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.bean.entity.Homework;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.event.GetCourseQuestionEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionActivity extends BaseTitleActivity implements View.OnClickListener {


    private LinearLayout lernewquestion;
    private LinearLayout lertiku;
    private LinearLayout lercoursetiku;
    private ListView listquestion;
    private TiKuQuestionAdapter    questionadapter;
    /**
     * The adapter holds this same list by reference, so changes made here show up after
     * notifyDataSetChanged. It is also the list handed to mHomework on submit.
     */
    private ArrayList<Question> questionlist = new ArrayList<Question>();
    private TextView tvrelase;
    private TextView tvsave;
    private TextView tvexit;
    /**
     * Set from the isfirst extra. Grade, subject, questions and the homework are read from the
     * intent only when it is true.
     */
    private boolean isFirst = false;
    /**
     * Only assigned when isFirst is true.
     */
    private Homework mHomework;//作业参数
    /**
     * Grade and subject ids are forwarded to the question entry and picker screens, and each
     * incoming event with questions replaces them.
     */
    private String gradid;
    private String subjectid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and title below comes from BaseTitleActivity,
        // so title is touched only after both have run.
        setContentView(R.layout.create_question);
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so GetCourseQuestionEvent posts reach
        // onEventMainThread while this screen exists.
        EventBus.getDefault().register(this);
        isFirst = getIntent().getBooleanExtra("isfirst",false);
        title.setText("录入题目");
        if (isFirst) {
            gradid = getIntent().getStringExtra("gradidid");
            subjectid = getIntent().getStringExtra("subjectid");
            // The single question extra is added first and any questionarry list is appended after
            // it, so that single question leads the list.
            Question question = (Question) getIntent().getExtras().getSerializable("question");
            if (question!= null) {
                questionlist.add(question);
            }
            mHomework = (Homework) getIntent().getExtras().getSerializable("homework");
            if (getIntent().getExtras().getSerializable("questionarry") != null) {
                ArrayList<Question> questionArrayList = (ArrayList<Question>) getIntent().getExtras().getSerializable("questionarry");
                questionlist.addAll(questionArrayList);
            }

        }
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化组件
     */
    private void initView() {
        lernewquestion = (LinearLayout) findViewById(R.id.weike_child_local_layout);//手动录入
        lertiku = (LinearLayout) findViewById(R.id.weike_child_yunpan_layout);//题库选题
        lercoursetiku = (LinearLayout) findViewById(R.id.weike_child_material_layout);//本课程选题
        listquestion = (ListView) findViewById(R.id.list_question);
        tvrelase = (TextView) findViewById(R.id.period_ensure);
        tvsave = (TextView) findViewById(R.id.tv_sure);
        tvexit = (TextView) findViewById(R.id.period_cancel);
        // The adapter gets the same list object rather than a copy.
        questionadapter = new TiKuQuestionAdapter(questionlist, this);
        listquestion.setAdapter(questionadapter);
        lernewquestion.setOnClickListener(this);
        lertiku.setOnClickListener(this);
        lercoursetiku.setOnClickListener(this);
        tvrelase.setOnClickListener(this);
        tvexit.setOnClickListener(this);
        tvsave.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.period_ensure: // 立即布置
                // Both submit buttons copy the current list into mHomework, including any scores
                // picked in the row spinners. They differ only in the third argument, which is 0
                // here and 1 for tv_sure. The progress dialog stays up until rHandler receives a
                // message.
                mHomework.setQuestions(questionlist);
                MyProgressDialog.show(this);
                ApiClient.saveZhanshiHomework(Constants.courseid, mHomework, 0, rHandler, QuestionActivity.this);
                break;
            case R.id.period_cancel://取消
                finish();
                break;
            case R.id.weike_child_local_layout://手动录入
                // Opens a blank entry form with ishaveedit false and no question extra, unlike
                // editQuestion.
                Intent newquestionintent = new Intent(this, NewQuestionActivity.class);
                newquestionintent.putExtra("newhomework",true);
                newquestionintent.putExtra("ishaveedit",false);
                newquestionintent.putExtra("courseid", Constants.courseid);
                newquestionintent.putExtra("coursegradeid", gradid);
                newquestionintent.putExtra("coursegroupid", subjectid);
                startActivity(newquestionintent);
                break;
            case R.id.weike_child_yunpan_layout://题库选题
                jumpQu(false);
                break;
            case R.id.weike_child_material_layout://本课程选题
                jumpQu(true);
                break;
            case R.id.tv_sure://确认
                mHomework.setQuestions(questionlist);
                MyProgressDialog.show(this);
                ApiClient.saveZhanshiHomework(Constants.courseid, mHomework, 1, rHandler, QuestionActivity.this);
                break;

        }
    }

    /**
     * Both picker buttons open TiMuXuanRuActivity with the same istypecial, grade and subject
     * extras. The only difference is that courseid is sent for the current-course button.
     */
    private void jumpQu(boolean iscoursetiku) {
        Intent quesintent = new Intent(this, TiMuXuanRuActivity.class);
        if (iscoursetiku) {
            quesintent.putExtra("courseid", Constants.courseid);
        }
        quesintent.putExtra("istypecial", true);
        quesintent.putExtra("coursegradeid", gradid);
        quesintent.putExtra("coursegroupid", subjectid);
        startActivity(quesintent);
    }

    /**
     * Runs on the main thread, so the list and adapter are updated directly. An event with a null
     * mQuestion is ignored entirely, including its grade and subject ids. Otherwise its questions
     * are appended after the existing ones.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetCourseQuestionEvent event) {
        if (event.mQuestion != null) {
            questionlist.addAll(event.mQuestion);
            questionadapter.setData(questionlist);
            questionadapter.notifyDataSetChanged();
            gradid = event.gradid;
            subjectid = event.subjectid;
        }
    }

    /**
     * 删除
     * @param position
     */
    public void removeQuestion(int position) {
        // Called from the adapter's delete button with the row's bound position. setData passes
        // the same list back before the refresh.
        questionlist.remove(position);
        questionadapter.setData(questionlist);
        questionadapter.notifyDataSetChanged();
    }

    /**
     * 编辑
     * @param position
     */
    public void editQuestion(int position) {
        Intent newquestionintent = new Intent(this, NewQuestionActivity.class);
        newquestionintent.putExtra("newhomework",true);
        newquestionintent.putExtra("ishaveedit",true);
        newquestionintent.putExtra("courseid", Constants.courseid);
        newquestionintent.putExtra("coursegradeid", gradid);
        newquestionintent.putExtra("coursegroupid", subjectid);
        // The selected Question travels as an extra. startActivity is used, so no result comes
        // back to this screen from it.
        newquestionintent.putExtra("question",questionlist.get(position));
        startActivity(newquestionintent);
    }



    /**
     * Receives the outcome of saveZhanshiHomework and closes the dialog for any message. A what of
     * 0 shows a failure toast and keeps the screen open. A what of 1 shows success, sets RESULT_OK
     * and finishes. Any other value only closes the dialog.
     */
    private Handler rHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            MyProgressDialog.close();
            switch (msg.what) {
                case 0:
                    ApiClient.showToast(QuestionActivity.this, "失败");
                    break;
                case 1:
                    ApiClient.showToast(QuestionActivity.this, "成功");
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    };

    /**
     * Swaps the item with the one above it by inserting a copy first, then removing the old slot,
     * which has shifted down by one. For [A,B,C,D] and position 2, inserting C at 1 gives
     * [A,C,B,C,D], and removing index 3 gives [A,C,B,D]. The top row is left alone. A new adapter
     * is set and the list scrolls to the moved row.
     */
    public void moveUp(int position) {
        if (position != 0) {
            questionlist.add(position - 1, questionlist.get(position));
            questionlist.remove(position + 1);
            questionadapter = new TiKuQuestionAdapter(questionlist, this);
            listquestion.setAdapter(questionadapter);
            listquestion.setSelection(position - 1);
        }
    }

    /**
     * Mirror of moveUp: it inserts a copy two slots down, then removes the original, which has not
     * shifted. For [A,B,C,D] and position 1, inserting B at 3 gives [A,B,C,B,D], and removing
     * index 1 gives [A,C,B,D]. The last row is left alone.
     */
    public void moveDown(int position){
        if (position != questionlist.size()-1) {
            questionlist.add(position+2,questionlist.get(position));
            questionlist.remove(position);
            questionadapter = new TiKuQuestionAdapter(questionlist, this);
            listquestion.setAdapter(questionadapter);
            listquestion.setSelection(position + 1);
        }
    }

    /**
     * Returns the set without starting it. The set flips the row away and collapses it, and when
     * the whole set ends it removes list[index] and refreshes the adapter. The caller must start
     * it and must pass a view that has already been measured.
     */
    public AnimatorSet buildListRemoveAnimator(final View view, final List list, final int index) {
        Animator.AnimatorListener  al = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                list.remove(index);
                TiKuQuestionAdapter.ViewHolder tag = (TiKuQuestionAdapter.ViewHolder) view.getTag();
                questionadapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        };
        AnimatorSet animatorSet = new AnimatorSet();
        Animator anim= ObjectAnimator.ofFloat(view, "rotationX", 0, 90);
        Animator animb= ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        // Captured once so that every frame scales from the starting height.
        final int height = view.getMeasuredHeight();

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // On the last frame the view is hidden. Before that its height shrinks linearly,
                // so a height of 200 at fraction 0.25 becomes 200 - 50 = 150.
                if (animation.getAnimatedFraction() >= 1f) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = height - (int) (height * animation.getAnimatedFraction());
                    view.requestLayout();
                }
            }
        });
        // Rotation and fade finish after 500 ms while the collapse runs for 2000 ms. The set's end
        // listener, and with it the removal, therefore fires only after 2000 ms.
        anim.setDuration(500);
        animb.setDuration(500);
        valueAnimator.setDuration(2000);
        animatorSet.playTogether(anim,animb,valueAnimator);
        animatorSet.addListener(al);
        return animatorSet;
    }

}
