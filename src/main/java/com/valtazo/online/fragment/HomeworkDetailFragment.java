/*
 * Shows one homework question in one of two modes, chosen by which newInstance factory built the
 * arguments. onCreate reads those arguments and registers with EventBus. onCreateView then runs
 * initView, initData and initTYPE in that order to build the stem, the numbered type label and the
 * choice options. In answering mode initTYPE inflates the DoHolder layout. Its picture view then
 * receives activity results, permission results and GetHomeWorkEvent resources, and getAnswer
 * collects the result. In review mode it inflates the answer detail, a right/wrong marker and,
 * when statistics were supplied, a statistics panel.
 */
package com.valtazo.online.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.WrongQuestionInfo;
import com.valtazo.bean.event.GetHomeWorkEvent;
import com.valtazo.offline.adapter.ScoreAdapter;
import com.valtazo.online.bean.AnswerHolder;
import com.valtazo.online.bean.DoHolder;
import com.valtazo.online.bean.TongjiHolder;
import com.valtazo.online.entity.InteractionRecord;
import com.valtazo.question.ChoiceQuestionAdapter;
import com.valtazo.ui.view.QuestionStemView;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeworkDetailFragment extends Fragment{
    private View view;
    private WrongQuestionInfo info;
    private Question question;
    private QuestionStemView stemView;//题干view
    private TextView noTv;//显示第几题和类型
    /**
     * Submitted answer for this question. onCreate replaces a missing record with an empty one,
     * whose answer text is "" and whose attachment list is null.
     */
    private InteractionRecord record;
    private int position;
    private ChoiceQuestionAdapter choiceAdapter;// 选择题选项的adapter
    private RecyclerView answerRv;//选择题选项view
    private DoHolder dh;
    private AnswerHolder ah;
    private TongjiHolder th;
    private View vSecord;
    /**
     * Set from the "isdo" argument: true for the answering factory, false for the review factory.
     */
    private boolean isDo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initView finds stemView and answerRv, initData uses them and creates
        // choiceAdapter, and initTYPE then uses that adapter.
        view = inflater.inflate(R.layout.fragment_hwdetail, null);
        initView();
        initData();
        initTYPE();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        stemView = (QuestionStemView) view.findViewById(R.id.lyt_stem);// 题干view
        answerRv = (RecyclerView) view.findViewById(R.id.rv_answer);// 答案RecyclerView
        noTv = (TextView) view.findViewById(R.id.tv_no);// 题目序号和类型
        stemView.setActivity(getActivity());
        // Options are laid out in one horizontal row.
        answerRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    private void initDoView(View view) {
        dh = new DoHolder(view, getActivity());
        // For a record made by the no-argument constructor, this passes a null attachment list to
        // the picture view.
        dh.picView.setResources(record.answerImgattachList);
    }

    private void initAnswerView(View view) {
        ah = new AnswerHolder(view, getActivity());
        ah.initData(question, record.answer);
    }

    private void initTongjiView(View view) {
        th = new TongjiHolder(view, info);
    }

    private void initData() {
        stemView.setQuestion(question,true);
        choiceAdapter = new ChoiceQuestionAdapter(getActivity(), question, record.answer);
        answerRv.setAdapter(choiceAdapter);
        int type = question.getType().getValue();
        String typeStr = "";
        switch (type){
            case 0://单选题
                typeStr = "单选题";
                break;
            case 1://多选题
                typeStr = "多选题";
                break;
            case 2://填空题
                typeStr = "填空题";
                break;
            case 3://判断题
                typeStr = "判断题";
                break;
            case 4://手写题
                typeStr = "手写题";
                break;
        }
        // position is zero-based, so a type-2 question at position 4 shows "5. " followed by the
        // fill-in label. An unknown type leaves just "5. ".
        noTv.setText((position + 1)+". "+typeStr);
    }

    /**
     * 根据是否作答加载对应的布局
     */
    private void initTYPE() {
        if (isDo) {
            // A ViewStub can be inflated only once. The view it inflates replaces the stub and is
            // handed to the matching holder.
            ViewStub dStub = ((ViewStub) view.findViewById(R.id.stub_dohomework));
            initDoView(dStub.inflate());
            // Replaces the adapter's item click listener with one that ignores clicks.
            choiceAdapter.setOnItemClickListener(new ScoreAdapter.OnItemClick() {
                @Override
                public void onItemClick(View view, int position) {
                    //do nothing
                }
            });
        } else {
            ViewStub aStub = ((ViewStub) view.findViewById(R.id.stub_answer));
            initAnswerView(aStub.inflate());
            ViewStub sStub = ((ViewStub) view.findViewById(R.id.stub_secord));
            setHomeworkIconStatus(question, record.answer, sStub.inflate());
            // The statistics stub is inflated only when the review factory received a non-null
            // WrongQuestionInfo.
            if (info != null) {//显示
                ViewStub tStub = ((ViewStub) view.findViewById(R.id.stub_tongji));
                initTongjiView(tStub.inflate());
            }
        }
    }

    /**
     * 获得答案
     *
     * @return 选项答案和图片附件
     */
    public InteractionRecord getAnswer() {
        // Needs answering mode, since the image list comes from the DoHolder built there. The
        // choice adapter's answer is passed through CommonUtils.sort before being stored.
        return new InteractionRecord(CommonUtils.sort(choiceAdapter.getAnswer()), dh.picView.getLists());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is matched by the unregister in onDestroy, so events can arrive
        // whenever the fragment exists.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // These keys must match the ones the newInstance factories write.
            position = bundle.getInt("position");
            record = (InteractionRecord) bundle.getSerializable("record");
            if (record == null) {
                record = new InteractionRecord();
            }

            question = (Question) bundle.getSerializable("question");
            isDo = bundle.getBoolean("isdo");
            info = (WrongQuestionInfo) bundle.getSerializable("wrong");
        }
    }

    private void setHomeworkIconStatus(Question question, String answer, View img) {
        String qs = question.getAnswer();
        // Exact string equality: a stored answer "AB" against a submitted "BA" shows the error
        // triangle.
        if (qs.equals(answer)) {
            img.setBackgroundResource(R.drawable.triangle_right);
        } else {
            img.setBackgroundResource(R.drawable.triangle_error);
        }
    }

    /**
     * Answering variant, which sets isdo to true and supplies no WrongQuestionInfo.
     */
    public static HomeworkDetailFragment newInstance(InteractionRecord record, Question question, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("record", record);
        bundle.putSerializable("question", question);
        bundle.putBoolean("isdo", true);
        bundle.putInt("position", position);
        HomeworkDetailFragment fragment = new HomeworkDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Review variant, which sets isdo to false. info may be null, and then the statistics panel is
     * skipped.
     */
    public static HomeworkDetailFragment newInstance(InteractionRecord record, Question question, WrongQuestionInfo info, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("record", record);
        bundle.putSerializable("question", question);
        bundle.putBoolean("isdo", false);
        bundle.putSerializable("wrong", info);
        bundle.putInt("position", position);
        HomeworkDetailFragment fragment = new HomeworkDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when answering mode built a DoHolder; otherwise they are
        // dropped.
        if (dh != null) {
            dh.picView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (dh != null) {
            dh.picView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetHomeWorkEvent event) {
        // ThreadMode.MAIN delivers on the UI thread, so the picture view can be changed directly.
        // A null resource list is ignored.
        if (event.getResour_list() != null) {
            dh.picView.addResources(event.getResour_list());
        }
    }
}
