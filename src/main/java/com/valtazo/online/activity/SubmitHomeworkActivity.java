/*
 * Shows a student's result for one interaction, one question at a time. onCreate reads the
 * Interaction and the "isfinish" flag. A finished class renders at once; otherwise a progress
 * dialog waits while InteractionDaoImpl loads data, and the History event supplies the entry with
 * the same quiz id. initData fills the header, accuracy and time and builds a numbered horizontal
 * strip. putFragment then swaps in a HomeworkDetailFragment per question, with current tracking
 * the shown index for the strip and the previous and next buttons.
 */
package com.valtazo.online.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.WrongQuestionInfo;
import com.valtazo.offline.adapter.ScoreAdapter;
import com.valtazo.offline.utils.Util;
import com.valtazo.online.entity.History;
import com.valtazo.online.entity.Interaction;
import com.valtazo.online.entity.InteractionRecord;
import com.valtazo.online.fragment.HomeworkDetailFragment;
import com.valtazo.online.network.impl.InteractionDaoImpl;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.MyTouchListener;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseTitleActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubmitHomeworkActivity extends BaseTitleActivity implements View.OnClickListener{
    private Button preBtn;
    private Button nextBtn;
    private TextView timeTv;
    private TextView accuracyTv;
    private TextView nameTv;
    private RecyclerView recyclerView;
    private FragmentManager manager;
    private FragmentTransaction transaction;

    private HomeworkDetailFragment fragment;
    private List<Question> questions;
    private List<InteractionRecord> records;
    /**
     * Index of the question on screen; only putFragment changes it, after its range check.
     */
    private int current = 0;
    private Interaction mInteraction;
    private boolean isFinish;
    private ImageView headIv;

    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(MySession.getInstance().isTeacher() ? R.drawable.teacher : R.drawable.student)
            .showImageForEmptyUri(MySession.getInstance().isTeacher() ? R.drawable.teacher : R.drawable.student)
            .showImageOnFail(!MySession.getInstance().isTeacher() ? R.drawable.student : R.drawable.teacher)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        setContentView(R.layout.activity_submithomework);

        super.onCreate(savedInstanceState);

        // Registered before the data request so the History reply has a subscriber.
        EventBus.getDefault().register(this);

        mInteraction = (Interaction) getIntent().getSerializableExtra("interaction");
        // A missing extra counts as finished, so the interaction from the intent is shown without
        // a fetch.
        isFinish = getIntent().getBooleanExtra("isfinish", true);

        initView();

        if (isFinish){
            initData(mInteraction);
        }else{
            MyProgressDialog.show(this);
            new InteractionDaoImpl().getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView(){
        nextBtn = (Button) findViewById(R.id.btn_next);
        preBtn = (Button) findViewById(R.id.btn_pre);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        accuracyTv = (TextView) findViewById(R.id.tv_accuracy);
        timeTv = (TextView) findViewById(R.id.tv_time);
        nameTv = (TextView) findViewById(R.id.tv_name);
        headIv = (ImageView) findViewById(R.id.iv_head);

        nextBtn.setOnTouchListener(new MyTouchListener());
        preBtn.setOnTouchListener(new MyTouchListener());
    }

    private void initData(Interaction mInteraction){
        if (Constants.STUDENT != null){
            nameTv.setText(Constants.STUDENT.getName());
            ImageLoader.getInstance().displayImage(CommonUtils.loadimg(Constants.STUDENT.getPhoto()), headIv, options);
        }

        // Without wrong-answer info the rank row is hidden.
        if (mInteraction.getWrongInfos() == null){
            findViewById(R.id.rlyt_rank).setVisibility(View.GONE);
        }

        questions = mInteraction.getQuestions();
        records = mInteraction.getRecords();
        // A null record list becomes an empty one, so putFragment can append to it.
        if (records == null){
            records = new ArrayList<InteractionRecord>();
        }

        // The ratio is truncated to an int, e.g. 87.9 shows as 87%.
        accuracyTv.setText((int)(mInteraction.getRatio()) + "%");
        timeTv.setText("--");
        // Time shows "--" unless a quiz record has a non-empty submission time. In that case it
        // shows what Util.getTime derives from that time and the quiz's server start time.
        if (mInteraction.getQuizRecord() != null && !TextUtils.isEmpty(mInteraction.getQuizRecord().getSubTime())){
            timeTv.setText(Util.getTime(mInteraction.getQuizRecord().getSubTime(), mInteraction.getQuiz().getStartTime_server()));
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        manager = getSupportFragmentManager();

        // Labels 1..n for the strip, one per question, so strip position p maps to question index
        // p.
        ArrayList<Integer> nums = new ArrayList<Integer>();
        for (int i = 0; i < questions.size(); i ++){
            nums.add(i + 1);
        }
        ScoreAdapter adapter = new ScoreAdapter(nums);
        adapter.setPadding(getResources().getDimensionPixelOffset(R.dimen.score_padding));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ScoreAdapter.OnItemClick() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the question already shown does nothing, which avoids a needless
                // fragment replace.
                if (current != position){
                    putFragment(position);
                }
            }
        });
        nextBtn.setOnClickListener(this);
        preBtn.setOnClickListener(this);
        // Always starts on the first question; with an empty question list the range check in
        // putFragment makes this call do nothing.
        putFragment(0);
    }

    private void putFragment(int index){
        // Out-of-range indexes are ignored, so previous on the first question or next on the last
        // changes nothing.
        if (index < questions.size() && index >= 0){
            current = index;
            transaction = manager.beginTransaction();

            InteractionRecord record ;
            // When no record exists at this index, a new empty one is appended to records and
            // passed to the fragment instead.
            if (index < records.size()){
                record = records.get(index);
            }else{
                record = new InteractionRecord();
                records.add(record);
            }

            WrongQuestionInfo questionInfo = null;
            // Wrong-answer info is matched by index and stays null when the list is missing or too
            // short.
            if (mInteraction.getWrongInfos() != null && mInteraction.getWrongInfos().size() > index){
                questionInfo = mInteraction.getWrongInfos().get(index);
            }
            fragment = HomeworkDetailFragment.newInstance(record, questions.get(index), questionInfo, index);
            transaction.replace(R.id.framelyt, fragment);
            transaction.commit();

            // Both buttons are reset to visible before the one at each end is hidden; a single
            // question hides both.
            preBtn.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);

            if (index == 0){
                preBtn.setVisibility(View.GONE);
            }
            if (index >= questions.size() - 1){
                nextBtn.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(History event){
        // The dialog closes before the null check, so it closes on any event; if no entry matches
        // the quiz id, nothing is rendered.
        MyProgressDialog.close();
        if (event != null){
            for (Interaction interaction : event.getInteractions()){
                if (mInteraction.getQuiz().getId().equals(interaction.getQuiz().getId())){
                    mInteraction = interaction;
                    initData(mInteraction);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_pre:
                putFragment(current - 1);
                break;
            case R.id.btn_next:
                putFragment(current + 1);
                break;
        }
    }

    public void onrank(View view){
        // RankActivity reads this list back under "ranks"; the raw cast requires getRanks to hold
        // an ArrayList at runtime.
        startActivity(new Intent(this, RankActivity.class).putExtra("ranks", (ArrayList)mInteraction.getRanks()));
    }
}
