/*
 * Shows a paged list of system messages for the current course. The adapter is passed to
 * ApiClient.getStudentMessagePageList, and the replies are handled by onEventMainThread, which
 * takes only GetStudentMessageEvent events whose type matches this fragment's tag. Pull-down
 * resets paging and replaces the list, while pull-up appends the next page. Tapping a message
 * opens a different screen depending on its messagetype, from 0 to 4. Before each start it stores
 * the target ids in static Constants fields.
 */
package com.talvatia.online.classroom.fragment.student;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtazo.bean.entity.Message;
import com.valtazo.bean.event.GetStudentMessageEvent;
import com.valtazo.conclusion.activity.student.StudentHomeWorkConclusionActivity;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.ui.view.PullToRefresh;
import com.valtazo.utils.CommonUtils;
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
 */

public class StudentSystemNewsFragment extends Fragment {

    private View view;
    /**
     * 下拉、上拉刷新
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 系统消息list
     */
    private List<Message> systemNewsList;
    private RecyclerView mRecyclerView;
    private StudentNewsAadpter newsAdapter;
    /**
     * 当前页
     */
    private int currPage = 1;
    /**
     * Compared with event.type, so only replies to this fragment's own requests are handled.
     */
    private String type = "StudentSystemNewsFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root attributes are not resolved against the
        // container.
        view = inflater.inflate(R.layout.pull_to_refresh_listview, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because the request passes mSwipeRefreshLayout and newsAdapter,
        // which are created there.
        initView();
        requestStudentSystemNews(true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts from onCreate to onDestroy, not just while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 请求系统消息list
     */
    private void requestStudentSystemNews(boolean PULLDOWN) {

        if (PULLDOWN) {
            currPage = 1;
        }

        // The adapter is passed along with the course id, tag, page and pull-down flag.
        ApiClient.getStudentMessagePageList(Constants.courseid, mSwipeRefreshLayout, type, currPage, PULLDOWN, newsAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetStudentMessageEvent event) {
        if (event != null && event.type.equals(type)) {
            // A pull-down reply starts over: the page goes back to 1 and the old messages are
            // cleared.
            if (event.PULLDOWN) {
                currPage = 1;
                systemNewsList.clear();
            }
            // Received messages are appended with no size cap, unlike the 20-item limit in
            // StudentRecentPushFragment.
            systemNewsList.addAll(event.lists);
            newsAdapter.setSystemNewsList(systemNewsList);
            newsAdapter.notifyDataSetChanged();
            // The server's next-page flag decides the adapter's no-more-items state. This runs
            // after the data refresh.
            CommonUtils.noMoreItem(getActivity(), newsAdapter, event.NEXTPAGE);
        }
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        systemNewsList = new ArrayList<>();
        // The adapter gets the same list instance that the event handler mutates.
        newsAdapter = new StudentNewsAadpter(getActivity(), systemNewsList, null);
        new PullToRefresh(mSwipeRefreshLayout, mRecyclerView, newsAdapter) {

            @Override
            public void onPullDownToRefresh(RecyclerView refreshView) {
                requestStudentSystemNews(true);
            }

            @Override
            public void onPullUpToRefresh(RecyclerView refreshView) {
                // The page is increased before the request, so pull-up asks for the following
                // page.
                currPage++;
                requestStudentSystemNews(false);
            }
        };
        newsAdapter.setOnItemClickListener(new BaseRefreshAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Dispatches on messagetype. A value outside 0 to 4 does nothing when tapped.
                Message msg = systemNewsList.get(position);
                if (msg.getMessagetype() == 0) {
                    Intent intent = new Intent(getActivity(), StuDetailCourseActivity.class);
                    // Constants.courseid is set before startActivity, so it already holds this
                    // message's course when the new screen starts.
                    Constants.courseid = msg.getCourseid();
                    intent.putExtra("isRefresh", true);
                    startActivity(intent);
                } else if (msg.getMessagetype() == 1) {
                    Intent intent = new Intent(getActivity(), TeachingUnitDetailActivity.class);
                    intent.putExtra("isRefresh", true);
                    // For this type and for types 2 and 3, the message's targetid names the item
                    // to open. Here it goes in Constants.weike_id.
                    Constants.weike_id = msg.getTargetid();
                    Constants.courseid = msg.getCourseid();

                    startActivity(intent);
                } else if (msg.getMessagetype() == 2) {
                    Intent intent = new Intent(getActivity(), StudentHomeworkActivity.class);
                    intent.putExtra("isRefresh", true);
                    Constants.hwid = msg.getTargetid();
                    Constants.courseid = msg.getCourseid();
                    // These fixed extras go to StudentHomeworkActivity, while the homework id
                    // travels in Constants.hwid.
                    intent.putExtra("istype", 1);
                    intent.putExtra("hwtype", 10);
                    startActivity(intent);
                } else if (msg.getMessagetype() == 3) {
                    Intent intent = new Intent(getActivity(), PushDetailActivity.class);
                    // The push detail screen gets its id as an intent extra rather than through
                    // Constants.
                    intent.putExtra("id", msg.getTargetid());
                    intent.putExtra("isRefresh", true);
                    Constants.courseid = msg.getCourseid();
                    startActivity(intent);
                } else if (msg.getMessagetype() == 4) {
                    // This branch sends no isRefresh extra. Only Constants.courseid is set.
                    Intent intent = new Intent(getActivity(), StudentHomeWorkConclusionActivity.class);
                    Constants.courseid = msg.getCourseid();
                    startActivity(intent);
                }
            }
        });
    }
}
