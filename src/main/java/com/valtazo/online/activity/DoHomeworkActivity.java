/*
 * Lets a student work through a quiz one question at a time, keeping answers in records and
 * sending non-blank ones over the WebSocket as the student moves between questions. putFragment
 * shows one question in a HomeworkDetailFragment, saveAnswer copies the shown fragment's answer
 * back into records, and tijiao sends it; every navigation path saves before switching. commit
 * asks for confirmation through an AlertDialog activity, first jumping to an unanswered question
 * if one remains. When the student confirms, onActivityResult sends the last answer, scores the
 * quiz, posts the result on EventBus and closes the screen.
 */
package com.valtazo.online.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.valtazo.bean.entity.Question;
import com.valtazo.offline.adapter.ScoreAdapter;
import com.valtazo.online.entity.Interaction;
import com.valtazo.online.entity.InteractionRecord;
import com.valtazo.online.entity.QuizRecord;
import com.valtazo.online.entity.event.FloatEvent;
import com.valtazo.online.fragment.HomeworkDetailFragment;
import com.valtazo.online.network.websocket.WebSocketManger;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.utils.MyTouchListener;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseRightTextActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoHomeworkActivity extends BaseRightTextActivity implements View.OnClickListener{
    private Button preBtn;
    private Button tijiaoBtn;
    private Button nextBtn;
    private HomeworkDetailFragment fragment;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private RecyclerView recyclerView;
    private List<InteractionRecord> records;
    /**
     * Starts at -1 so that the first putFragment sends a null answer instead of reading a fragment
     * that does not exist yet.
     */
    private int current = -1;//当前的试题
    private Interaction mInteraction;
    private List<Question> questions;
    /**
     * Holds the indexes of questions that have no saved non-empty answer. It starts with every
     * index not already answered in records and only ever loses entries; clearing an answer later
     * does not add the index back.
     */
    private SparseArray<Boolean> doArray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dohomework);
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread close this screen when a status event arrives.
        EventBus.getDefault().register(this);
        text_sure.setText("提交");
        // The launching intent must carry an Interaction under "interaction", and it must hold a
        // quiz and its questions.
        mInteraction = (Interaction) getIntent().getSerializableExtra("interaction");
        setTitle(mInteraction.getQuiz().getName());
        questions = mInteraction.getQuestions();
        records = mInteraction.getRecords();
        doArray = new SparseArray<>();
        // A missing record list is replaced by an empty one, which putFragment grows on demand.
        if(records==null){
            records = new ArrayList<>();
        }
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        nextBtn = (Button) findViewById(R.id.btn_next);
        preBtn = (Button) findViewById(R.id.btn_pre);
        tijiaoBtn =  findViewById(R.id.btn_tijiao);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        nextBtn.setOnTouchListener(new MyTouchListener());
        preBtn.setOnTouchListener(new MyTouchListener());
        nextBtn.setOnClickListener(this);
        preBtn.setOnClickListener(this);
        tijiaoBtn.setOnClickListener(this);
    }
    private void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        manager = getSupportFragmentManager();
        ArrayList<Integer> nums = new ArrayList<>();
        for(int i=0;i<questions.size();i++){
            nums.add(i+1);
            // With three questions and one saved record answered "A", indexes 1 and 2 start in
            // doArray.
            if(i>=records.size() || TextUtils.isEmpty(records.get(i).answer)){
                doArray.put(i,true);
            }
        }
        ScoreAdapter adapter = new ScoreAdapter(nums);
        adapter.setPadding(getResources().getDimensionPixelOffset(R.dimen.score_padding));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ScoreAdapter.OnItemClick() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the question already shown does nothing; otherwise the current answer is
                // saved before switching.
                if(current!=position){
                    saveAnswer(current);
                    putFragment(position);
                }
            }
        });
        putFragment(0);
    }

    private void putFragment(int index){
        // This must run before current and fragment change, because it sends the answer held by
        // the fragment still on screen, for the question being left.
        tijiao(current,false);
        current = index;
        transaction = manager.beginTransaction();
        InteractionRecord record;
        // When index reaches the end of records, new empty records are appended up to index.
        if(index<records.size()){
            record = records.get(index);
        }else{
            while(records.size()<=index){
                records.add(new InteractionRecord());
            }
            record = records.get(index);
        }
        fragment = HomeworkDetailFragment.newInstance(record,mInteraction.getQuestions().get(index),index);
        transaction.replace(R.id.framelyt,fragment);
        transaction.commit();
        preBtn.setVisibility(View.VISIBLE);
        nextBtn.setVisibility(View.VISIBLE);
        tijiaoBtn.setVisibility(View.GONE);
        // The previous button hides on the first question, and on the last one the submit button
        // replaces next, which keeps button navigation within 0 to size-1.
        if(index == 0){
            preBtn.setVisibility(View.GONE);
        }
        if(index>=questions.size()-1){
            nextBtn.setVisibility(View.GONE);
            tijiaoBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void enter(View view) {
        commit();
    }

    /**
     * Sends the answer for index. Passing ishand true sends it even when blank; otherwise blank
     * answers are skipped. A negative index sends a null answer with ishand false.
     */
    private void tijiao(int index,boolean ishand){
        if(index<0){
            WebSocketManger.getInstance().tijiao(mInteraction.getQuiz().getId(),questions,index,null,false);
        }else {
            // For an index of 0 or above, fragment must already be set, and it is the fragment
            // still showing that question.
            InteractionRecord record = fragment.getAnswer();
            if(!TextUtils.isEmpty(record.answer) || ishand){
                WebSocketManger.getInstance().tijiao(mInteraction.getQuiz().getId(),questions,index,record.answer,ishand);
            }
        }
    }
    /**
     * Replaces the record at index with the fragment's current answer. The index must be within
     * records, which putFragment guarantees for the shown question. The stored record and the
     * answer checked for doArray come from separate getAnswer calls.
     */
    private void saveAnswer(int index){
        if(fragment!=null && fragment.getAnswer()!=null){
            records.remove(index);
            records.add(index,fragment.getAnswer());
            String answer = fragment.getAnswer().answer;
            if(!TextUtils.isEmpty(answer)){
                doArray.remove(index);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_pre://上一题
                saveAnswer(current);
                putFragment(current-1);
                break;
            case R.id.btn_next://下一题
                saveAnswer(current);
                putFragment(current+1);
                break;
            case R.id.btn_tijiao:
                commit();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the fragment first; request 22 is the confirmation dialog
        // started in commit.
        fragment.onActivityResult(requestCode,resultCode,data);
        if(resultCode==RESULT_OK && requestCode==22){
            // The final answer is sent with ishand true so that a blank answer still goes out.
            tijiao(current,true);
            // Counts exact string matches between each question's answer and its saved record, and
            // a question with no record counts as wrong. With 4 questions and 3 matches, the ratio
            // is 3*100/4 = 75.0.
            int right = 0;
            for(int i=0;i<questions.size();i++){
                String qs = questions.get(i).getAnswer();
                if(i<records.size() && qs.equals(records.get(i).answer)){
                    right++;
                }
            }
            //计算出做题结果
            QuizRecord quizRecord = new QuizRecord();
            // An existing quiz record is reused, so only its ratio is changed.
            if(mInteraction.getQuizRecord()!=null) {
                quizRecord = mInteraction.getQuizRecord();
            }
            quizRecord.setRatio(right*100f/questions.size());
            mInteraction.setQuizRecord(quizRecord);
            // The interaction is marked handed and posted wrapped in a FloatEvent before the
            // screen closes.
            mInteraction.setStuSubStatus("handed");
            EventBus.getDefault().post(new FloatEvent(mInteraction));
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        fragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to commit, so leaving with the back key goes through the
        // confirmation dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
            commit();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void back(View view) {
        commit();
    }

    /**
     * Saves the shown answer, then opens the confirmation dialog with request code 22. If
     * unanswered questions remain, the dialog warns and offers to keep working. Before that, the
     * screen jumps to the lowest unanswered index, because SparseArray keeps its keys sorted and
     * keyAt(0) is the smallest.
     */
    public void commit(){
        saveAnswer(current);
        Intent intent = new Intent(this, AlertDialog.class);
        intent.putExtra("title", "提示")
                .putExtra("position",current)
                .putExtra("cancel", true)
                .putExtra("confirm", "提交");
        if(doArray.size()>0){
            intent.putExtra("msg", "尚有未做答的题目,是否继续提交？")
                    .putExtra("canceltext","继续做题");
            int position = doArray.keyAt(0);
            if(position!=current)
                putFragment(position);
        }else{
            intent.putExtra("msg", "确认提交?");
        }
        startActivityForResult(intent,22);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Interaction event) {
        // Any Interaction event with a non-zero status closes the screen; events with status 0 are
        // ignored.
        if(event!=null && event.getStatus()!=0){
            finish();
        }
    }
}
