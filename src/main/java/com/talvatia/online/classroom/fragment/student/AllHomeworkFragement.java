/*
 * Lists a student's homework for the current course, keeping either submitted items (hwtype 1) or
 * unsubmitted ones, narrowed by an optional chapter and loaded page by page. Setup in
 * onActivityCreated asks for the chapter list, whose reply through chahandler fills the spinner,
 * and for page 1 of homework. Homework pages arrive as GetStudentHomeworkEvent on the main thread,
 * matched by the type tag, and are appended to allStudentHomeworkList, which the adapter shows.
 * Chapter choice, pull-down, pull-up and a RESULT_OK return all go through requestAllHomework,
 * which shares currPage and chapterId as state. The course id is read from Constants.courseid, not
 * from the arguments.
 */
package com.talvatia.online.classroom.fragment.student;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtazo.bean.entity.Chapter;
import com.valtazo.bean.entity.StudentHomework;
import com.valtazo.bean.event.GetStudentHomeworkEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.view.PullToRefresh;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.JobAssignmentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 学生作业列表
 */

public class AllHomeworkFragement extends Fragment {
    private View view;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private JobAssignmentAdapter adapter;
    private List<StudentHomework> allStudentHomeworkList;
    /**
     * Empty until a chapter is chosen; an empty value and "all" both request homework from every
     * chapter.
     */
    private String chapterId = "";
    /**
     * The chapter at index i matches spinner row i + 1, because row 0 is the all-chapters label.
     */
    private List<Chapter> allStudentChapter;//学生知识块列表
    private TextView tv_type;
    private Spinner spinnerclass;
    /**
     * Spinner labels: row 0 is the all-chapters label, followed by the chapter names; null until
     * the chapter list arrives.
     */
    ArrayList<String> list;
    private String courseSubject = "";

    /**
     * 1-based page number; pull-up increments it and any pulldown request resets it to 1.
     */
    private int currPage = 1;
    /**
     * Tag sent with each request and checked on the reply event, so homework events carrying
     * another tag are ignored.
     */
    private String type = "AllHomeworkFragement";
    private final int REQUEST_TO_DO_HOMEWORK = 200;
    private final int REQUEST_ALL_HOMEWORK_TO_DO_HOMEWORK = 201;
    private int hwtype;//1已交作业，其他未交作业

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A missing hwtype falls back to 0, which the filter treats as the unsubmitted list.
        hwtype = getArguments().getInt("hwtype",0);
        courseSubject = getArguments().getString("course_subject");
        // The inflated view is kept across view recreation; if it is still attached to an old
        // parent it is detached first, since a view cannot be added to two parents.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_student_homework_dai_jiao, null);
        }

        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        requestAllBlocksOfKnowledge();
        requestAllHomework(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //从写活动结果方法，返回时刷新接口
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes reload from page 1 after a RESULT_OK return; any other result leaves
        // the list as is.
        if (Activity.RESULT_OK == resultCode) {// 完成作业
            switch (requestCode) {
                case REQUEST_TO_DO_HOMEWORK:
                    requestAllHomework(true);
                    break;
                case REQUEST_ALL_HOMEWORK_TO_DO_HOMEWORK:
                    requestAllHomework(true);
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //初始化控件
    private void initView() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        tv_type = (TextView) view.findViewById(R.id.studentnoticetx2);
        spinnerclass = (Spinner) view.findViewById(R.id.class_spinner);
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label rebuilds the spinner only once the chapter names have loaded.
                if (list != null) {
                    initSpinner(list);
                }
            }
        });
        allStudentHomeworkList = new ArrayList<>();
        // The adapter is built on this list instance, and the event handler clears and appends to
        // that same list.
        adapter = new JobAssignmentAdapter(getActivity(), allStudentHomeworkList,courseSubject,this,hwtype);

        adapter.setAllHomework(true);
        // RecyclerView添加下拉刷新、加载更多
        new PullToRefresh(mSwipeRefreshLayout, mRecyclerView, adapter) {

            @Override
            public void onPullDownToRefresh(RecyclerView refreshView) {
                requestAllHomework(true);
            }

            @Override
            public void onPullUpToRefresh(RecyclerView refreshView) {
                // The page is advanced before the request; the reply is appended rather than
                // replacing the list because pulldown is false.
                currPage += 1;
                requestAllHomework(false);
            }
        };
    }

    /**
     * 网络请求：获取学生的所有知识块
     */
    private void requestAllBlocksOfKnowledge() {
        ApiClient.getChapterList(getActivity(),chahandler,Constants.courseid);
    }

    /**
     * 网络请求：请求所有作业
     */
    public void requestAllHomework(boolean pulldown) {
        if (pulldown) {
            currPage = 1;
        }
        String chapter = null;
        // Example: before any spinner choice chapterId is "", so "all" is sent; after picking the
        // second chapter, that chapter's id is sent.
        if (TextUtils.isEmpty(chapterId)) {
            chapter = "all";
        } else {
            chapter = chapterId;
        }
        ApiClient.getStudentHomeworkPageList(Constants.courseid,chapter,mSwipeRefreshLayout,currPage,type,pulldown);
    }

    public void refreshContent() {
        requestAllHomework(true);
    }

    /**
     * 所有作业的回调
     */


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetStudentHomeworkEvent event) {
        if (event != null && event.type.equals(type)) {
            // A pulldown reply empties the list before adding, so page 1 replaces the old content
            // while later pages are appended.
            if (event.PULLDOWN) {
                currPage = 1;
                allStudentHomeworkList.clear();
            }
            ArrayList<StudentHomework> addhwlist = new ArrayList<>();
            ArrayList<StudentHomework> hwlist = (ArrayList<StudentHomework>) event.lists;
            // Only items whose type value equals the wanted state are kept. Example: a page of 10
            // with 4 items of value 1 and 6 of value 0 adds 4 rows when hwtype is 1 and 6
            // otherwise, so a shown page can be shorter than the server page.
            if(hwtype == 1){//请求已交作业，过滤未交作业
                for(int i=0;i<hwlist.size();i++){
                    if(hwlist.get(i).getType().getValue() == 1){
                        addhwlist.add(hwlist.get(i));
                    }
                }
            }else {//未交作业
                for(int i=0;i<hwlist.size();i++){
                    if(hwlist.get(i).getType().getValue() == 0){
                        addhwlist.add(hwlist.get(i));
                    }
                }
            }
            allStudentHomeworkList.addAll(addhwlist);
            adapter.setData(allStudentHomeworkList);
            // Whether more pages exist comes from event.NEXTPAGE, not from how many items passed
            // the filter.
            CommonUtils.noMoreItem(getActivity(),adapter,event.NEXTPAGE);//滑动不能加载更多
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 学生查看所有知识块的回调
     */
    Handler chahandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    // The chapters are stored before the attached check so that spinner positions
                    // stay in step with this list.
                    allStudentChapter = (List<Chapter>) msg.getData().getSerializable("key");
                    if (getActivity() == null) {
                        break;
                    }
                    list = new ArrayList<String>();
                    list.add(getActivity().getResources().getString(R.string.blocks_of_knowledge));
                    if (allStudentChapter.size() > 0) {
                        for (int i = 0; i < allStudentChapter.size(); i++) {
                            list.add(allStudentChapter.get(i).getName());
                        }
                    }
                    initSpinner(list);
                    break;
            }

        }
    };

    /**
     * 初始化知识块
     *
     * @param list
     */
    @SuppressLint("NewApi")
    private void initSpinner(final ArrayList<String> list) {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this.getActivity(), R.layout.spinner_item_blueright, list) ;
        spinnerclass.setAdapter(spinnerAdapter);
        spinnerclass.setDropDownWidth(CommonUtils.getScreenWidth());
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_savecourse_bgcolor);
        // Row 0 is selected without animation before the selection listener is attached.
        spinnerclass.setSelection(0, false);
        spinnerclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Row 0 means all chapters; other rows map to chapter position - 1. Example:
                // chapters [A, B] give rows [label, A, B], and row 2 picks B. Every choice reloads
                // from page 1.
                if (position == 0) {
                    chapterId = "all";
                    tv_type.setText(getResources().getString(R.string.blocks_of_knowledge));
                } else {
                    chapterId = allStudentChapter.get(position - 1).getId();
                    tv_type.setText(allStudentChapter.get(position - 1).getName());
                }
                requestAllHomework(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
