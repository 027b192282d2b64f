/*
 * Lists the user's system messages in a pull-to-refresh RecyclerView and opens the matching screen
 * when one is tapped. requestStudentSystemNews hands the page number, pull direction, refresh
 * layout and adapter to ApiClient. Results come back on EventBus as GetStudentMessageEvent and are
 * accepted only when their type equals this fragment's tag. Pull-down reloads page 1 and replaces
 * systemNewsList, while pull-up advances currPage and appends. Taps store target ids in static
 * Constants fields before starting the destination activity.
 */
package com.valtazo.news.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtazo.bean.entity.Message;
import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.event.GetStudentMessageEvent;
import com.valtazo.conclusion.activity.student.StudentHomeWorkConclusionActivity;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.ui.view.PullToRefresh;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.valtazo.weike.teacher.TeachingUnitDetailActivity;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.StuDetailCourseActivity;
import com.talvatia.online.classroom.activities.student.PushDetailActivity;
import com.talvatia.online.classroom.activities.student.StudentHomeworkActivity;
import com.talvatia.online.classroom.adapter.StudentNewsAadpter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 系统消息
 *
 */
public class SystemNewsFragment extends Fragment {
    private StudentNewsAadpter systemNewsAdapter;
    private View view;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private List<Message> systemNewsList;
    /**
     * Incremented before a load-more request and reset to 1 on pull-down or on a pull-down reply.
     * It is not rolled back when a request returns nothing.
     */
    private int currPage = 1;
    /**
     * Tag sent with each request and compared with event.type, so replies meant for other lists
     * are ignored.
     */
    private String type = "SystemNewsFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.pull_to_refresh_listview, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // When the session URL contains newweb the list footer is hidden, and the request on the
        // next line runs in both cases.
        if (MySession.getInstance().getUrl().indexOf("newweb") == -1) {
            requestStudentSystemNews(true);
        } else {
            systemNewsAdapter.isShowFooter(false);
        }
        requestStudentSystemNews(true);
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


    /**
     * 请求学生系统消息列表
     */
    private void requestStudentSystemNews(boolean isPullDown) {
        // A pull-down always restarts from page 1; otherwise the request uses the currPage already
        // advanced by the pull-up handler.
        if (isPullDown) {
            currPage = 1;
        }
        ApiClient.getStudentMessagePageList("", mSwipeRefreshLayout, type, currPage, isPullDown,
                systemNewsAdapter);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetStudentMessageEvent event) {
        // Stops the spinner for every GetStudentMessageEvent, including ones whose type does not
        // match.
        mSwipeRefreshLayout.setRefreshing(false);
        if (event != null && event.type.equals(type)) {
            // A null list hides the footer and keeps the current items.
            if (event.lists == null) {
                systemNewsAdapter.isShowFooter(false);
                return;
            }
            // For pull-down replies the old items are dropped first, so the page-1 results replace
            // them rather than being appended.
            if (event.PULLDOWN) {
                currPage = 1;
                systemNewsList.clear();
            }
            systemNewsList.addAll(event.lists);
            systemNewsAdapter.setSystemNewsList(systemNewsList);

            systemNewsAdapter.notifyDataSetChanged();

            CommonUtils.noMoreItem(getActivity(), systemNewsAdapter, event.NEXTPAGE);


        }

    }


    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        systemNewsList = new ArrayList<Message>();
        systemNewsAdapter = new StudentNewsAadpter(getActivity(), systemNewsList, null);


        new PullToRefresh(mSwipeRefreshLayout, mRecyclerView, systemNewsAdapter) {

            @Override
            public void onPullDownToRefresh(RecyclerView refreshView) {
                requestStudentSystemNews(true);

            }

            @Override
            public void onPullUpToRefresh(RecyclerView refreshView) {
                // Advancing here, before the request, makes the requested page one past the last
                // loaded: after page 1, the pull-up fetches page 2.
                currPage++;
                requestStudentSystemNews(false);

            }
        };

        systemNewsAdapter.setOnItemClickListener(new BaseRefreshAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Message msg = systemNewsList.get(position);
                // An empty course id is treated as a deleted course, and only a toast is shown.
                if (TextUtils.isEmpty(msg.getCourseid())) {
                    ToastUtil.showMessage(getActivity(), "该课程已删除！");
                } else {
                    // messagetype picks the destination: 0 course detail, 1 teaching-unit detail,
                    // 2 homework, 3 push detail, 4 homework conclusion, and any other value does
                    // nothing. The ids go into shared static Constants fields, so each tap
                    // overwrites the values left by the previous one.
                    if (msg.getMessagetype() == 0) {
                        Intent intent = new Intent(getActivity(), StuDetailCourseActivity.class);
                        Constants.courseid = msg.getCourseid();
                        intent.putExtra("isRefresh", true);
                        startActivity(intent);
                    } else if (msg.getMessagetype() == 1) {
                        Intent intent = new Intent(getActivity(), TeachingUnitDetailActivity.class);
                        intent.putExtra("isRefresh", true);
                        Constants.weike_id = msg.getTargetid();
                        Constants.courseid = msg.getCourseid();

                        startActivity(intent);

                    } else if (msg.getMessagetype() == 2) {

                        Intent intent = new Intent(getActivity(), StudentHomeworkActivity.class);
                        intent.putExtra("isRefresh", true);
                        Constants.hwid = msg.getTargetid();
                        Constants.courseid = msg.getCourseid();
                        Constants.course_name = msg.getCoursename();
                        intent.putExtra("istype", 1);
                        // An xztflag of 0 sends hwtype 0, and any other value sends 10.
                        if (msg.getXztflag() == 0) {
                            intent.putExtra("hwtype", 0);
                        } else {
                            intent.putExtra("hwtype", 10);
                        }
                        startActivity(intent);

                    } else if (msg.getMessagetype() == 3) {

                        Intent intent = new Intent(getActivity(), PushDetailActivity.class);
                        intent.putExtra("id", msg.getTargetid());
                        intent.putExtra("isRefresh", true);
                        Constants.courseid = msg.getCourseid();
                        startActivity(intent);
                    } else if (msg.getMessagetype() == 4) {

                        Intent intent = new Intent(getActivity(), StudentHomeWorkConclusionActivity.class);
                        Constants.courseid = msg.getCourseid();

                        startActivity(intent);
                    }
                }
            }
        });
    }
}
