/*
 * Shows a student's pending items in a paged pull-to-refresh list, filtered by a chapter spinner:
 * items of type 1 when the "hwtype" argument is 1, otherwise items of type 0. Chapter names arrive
 * through rHandler message 1 and fill the spinner, and picking an entry sets chapterId and, after
 * the first pick, reloads the list. Homework pages are requested through ApiClient and come back
 * as GetStudentHomeworkEvent on the EventBus, matched by the type string. The event handler keeps
 * only items of the chosen type whose record status is -1 or 0 and appends them to
 * toPayStudentHomeworkList. The fragment registers for events in onCreate and unregisters in
 * onDestroy, and a result from a started activity removes the finished row by position.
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

//待交作业

public class HomeWorkDaiJiaoFragement extends Fragment {

    /**
     * Kept across onCreateView calls so the same inflated layout, and the views found in it, are
     * reused.
     */
    private View view;
    private RecyclerView mRecyclerView;


    /**
     * Passed to the adapter at construction and holds only the filtered pending items, in display
     * order.
     */
    private List<StudentHomework> toPayStudentHomeworkList = new ArrayList<>();

    private JobAssignmentAdapter adapter;
    /**
     * Empty means no chapter filter, and requestAllToPayHomework then sends "all"; the spinner's
     * first entry sets "all" directly.
     */
    private String chapterId = "";
    private String courseSubject = "";
    /**
     * Page numbers start at 1; pull-up increments this before requesting, and a pull-down reply
     * resets it to 1.
     */
    private int currPage = 1;
    private Spinner spinnerclass;//筛选需要显示的全过程知识块
    private List<Chapter> allStudentChapter;//所有的知识块
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * A value of 1 selects items whose type value is 1; any other value selects type 0.
     */
    private int hwtype;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        hwtype = getArguments().getInt("hwtype", 0);
        courseSubject = getArguments().getString("course_subject");
        // Inflating only once keeps the list, spinner and adapter bound to the same views when the
        // fragment's view is recreated.
        if (view == null) {
            view = inflater.inflate(
                    R.layout.fragment_student_homework_dai_jiao, null);
        }

        // 缓存的view需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs before any request so that the adapter exists when a page event arrives
        // and the spinner exists when rHandler builds its entries.
        initView();
        requestAllBlocksOfKnowledge();
        courseSubject = getArguments().getString("course_subject");
        // true marks this as a first-page load whose reply replaces the list rather than
        // appending.
        requestAllToPayHomework(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The position extra comes from the started activity's result; -1 means no row was given,
        // so nothing is removed.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == REQUEST_TO_DO_HOMEWORK_TO_PAY)) {
            int position = data.getIntExtra("position", -1);
            if (position != -1) {
                // Removing by index relies on the list order still matching what the adapter
                // showed when the item was opened.
                toPayStudentHomeworkList.remove(position);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate keeps events arriving while the fragment is stopped, until
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void initView() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);

        tv_type = (TextView) view.findViewById(R.id.studentnoticetx2);
        spinnerclass = (Spinner) view.findViewById(R.id.class_spinner);

        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        adapter = new JobAssignmentAdapter(getActivity(), toPayStudentHomeworkList, courseSubject, this, hwtype);

        // Pull-down asks for a fresh list; pull-up advances currPage before asking for the
        // following page.
        new PullToRefresh(mSwipeRefreshLayout, mRecyclerView, adapter) {
            @Override
            public void onPullDownToRefresh(RecyclerView refreshView) {
                requestAllToPayHomework(true);
            }

            @Override
            public void onPullUpToRefresh(RecyclerView refreshView) {
                currPage = currPage + 1;
                requestAllToPayHomework(false);
            }
        };


    }

    /**
     * Lets other code reload the list with pull-down behaviour, so the reply replaces the shown
     * items.
     */
    public void refreshContent() {
        requestAllToPayHomework(true);

    }

    /**
     * 得到所有的知识块
     */
    private void requestAllBlocksOfKnowledge() {
        // The chapter list is posted back to rHandler with what set to 1.
        ApiClient.getChapterList(getActivity(), rHandler, Constants.courseid);

    }

    /**
     * 得到所有的待交作业
     */
    public void requestAllToPayHomework(boolean pulldown) {


        String chapterid_ = "";
        // For example chapterId "" is sent as "all", while a chapterId of "12" is sent unchanged.
        if ("".equals(chapterId)) {
            chapterid_ = "all";

        } else {
            chapterid_ = chapterId;
        }


        // type tags the request so only this fragment's event handler accepts the reply; pulldown
        // comes back as event.PULLDOWN.
        ApiClient.getStudentHomeworkPageList(Constants.courseid, chapterid_, mSwipeRefreshLayout, currPage, type, pulldown);
    }

    @SuppressLint("NewApi")
    private void initSpinner(ArrayList<String> arr) {

        // Entry 0 of arr is the all-chapters label, so spinner index i above 0 maps to
        // allStudentChapter index i - 1.
        ArrayAdapter<String> adapterclass = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_blueright, arr);

        spinnerclass.setAdapter(adapterclass);
        spinnerclass.setDropDownWidth(CommonUtils.getScreenWidth());
        adapterclass.setDropDownViewResource(R.layout.spinner_dropdown_item_savecourse_bgcolor);
        // Setting the selection leads to an onItemSelected callback, which the isfirst flag keeps
        // from reloading the first time.
        spinnerclass.setSelection(0);
        spinnerclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int index, long arg3) {
                TextView tv = (TextView) view;
                if (index == 0) {
                    chapterId = "all";
                    tv_type.setText(getResources().getString(R.string.blocks_of_knowledge));
                } else {
                    // For example spinner index 3 reads allStudentChapter.get(2).
                    chapterId = allStudentChapter.get(index - 1).getId();
                    tv_type.setText(allStudentChapter.get(index - 1).getName());
                }

                // The first callback only sets chapterId and the label; from then on isfirst is
                // true and every pick reloads from the first page.
                if (isfirst && chapterId != null) {
                    requestAllToPayHomework(true);
                }
                isfirst = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    /**
     * A Handler built without a Looper runs its messages on the thread that created the fragment.
     */
    Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://得到知识块
                    // Stored before the activity check so later spinner picks can still index it.
                    allStudentChapter = (List<Chapter>) msg.getData().getSerializable("key");
                    // A detached fragment has no activity to supply resources, so the spinner is
                    // not built.
                    if (getActivity() == null) {
                        break;
                    }
                    ArrayList<String> list = new ArrayList<>();
                    list.add(getActivity().getResources().getString(R.string.blocks_of_knowledge));
                    if (allStudentChapter.size() > 0) {
                        for (int i = 0; i < allStudentChapter.size(); i++) {
                            list.add(allStudentChapter.get(i).getName());
                        }
                    }
                    initSpinner(list);
                    break;
                default:
                    break;
            }
        }
    };
    private TextView tv_type;
    /**
     * Request code checked in onActivityResult to recognise the finished-homework result.
     */
    private final int REQUEST_TO_DO_HOMEWORK_TO_PAY = 200;
    private boolean isfirst = false;
    /**
     * Sent with every page request and compared with event.type to pick out this fragment's
     * replies.
     */
    private final String type = "HomeWorkDaiJiaoFragement";


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetStudentHomeworkEvent event) {
        if (event != null && event.type.equals(type)) {
            // Pull-down replies clear the list and reset paging; other replies append to it.
            if (event.PULLDOWN) {
                currPage = 1;
                toPayStudentHomeworkList.clear();
            }

            List<StudentHomework> addhwlist = new ArrayList<StudentHomework>();
            List<StudentHomework> hwlist = event.lists;


            // For example with hwtype 1 an item of type 1 with record status 0 is kept, while the
            // same item with status 1 is dropped.
            if (hwtype == 1) { //展示的是创精
                for (int i = 0; i < hwlist.size(); i++) {
                    if (hwlist.get(i).getType().getValue() == 1) { //是创精
                        if (hwlist.get(i).getRecordstatus().getValue() == -1 || hwlist.get(i).getRecordstatus().getValue()==0) { //作业待做
                            addhwlist.add(hwlist.get(i));
                        }
                    }
                }
            } else {

                for (int i = 0; i < hwlist.size(); i++) {  //展示的是作业

                    if (hwlist.get(i).getType().getValue() == 0) { //是作业
                        if (hwlist.get(i).getRecordstatus().getValue() == -1 || hwlist.get(i).getRecordstatus().getValue()==0) { //作业待做
                            addhwlist.add(hwlist.get(i));

                        }
                    }
                }

            }

            // This list gathers the shown pending items across pages. It is what
            // onActivityResult removes from by position.
            toPayStudentHomeworkList.addAll(addhwlist);

            // The adapter gets the filtered items of every page loaded so far.
            adapter.setData(toPayStudentHomeworkList);
            adapter.notifyDataSetChanged();

            // NEXTPAGE from the event tells the helper whether further pages can be loaded.
            CommonUtils.noMoreItem(getActivity(), adapter, event.NEXTPAGE);

        }
    }
}
