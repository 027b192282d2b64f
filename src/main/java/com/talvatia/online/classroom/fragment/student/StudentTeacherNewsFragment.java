/*
 * Shows a paged, pull-to-refresh list of announcements for the course in Constants.courseid. Pages
 * are requested through ApiClient and come back as a GetStudentAnnouncementEvent on the main
 * thread. A pull-down resets to page 1 and its response replaces the list; a pull-up advances
 * currPage and its response is appended. The fragment registers with EventBus in onCreate and
 * builds its views in onActivityCreated before the first request, because each request is handed
 * the refresh layout and the adapter.
 */
package com.talvatia.online.classroom.fragment.student;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtazo.bean.entity.Announcement;
import com.valtazo.bean.event.GetStudentAnnouncementEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.ui.view.PullToRefresh;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.student.NewsDetailActivity;
import com.talvatia.online.classroom.adapter.StudentNewsAadpter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentTeacherNewsFragment extends Fragment{
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private StudentNewsAadpter newsAdapter;
    private List<Announcement> announcementList;
    /**
     * 1-based page number sent with each request; it is reset to 1 on a pull-down and again when a
     * pull-down response arrives.
     */
    private int currPage = 1;
    private View view;
    /**
     * Tag sent with each request and compared with event.type, so this fragment only handles the
     * responses it asked for.
     */
    private String type = "StudentTeacherNewsFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field so initView can look up the refresh layout and list once the view
        // exists.
        view = inflater.inflate(R.layout.pull_to_refresh_listview, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Runs after initView because the request is handed mSwipeRefreshLayout and newsAdapter,
        // which are null until then.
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
        // Balances the register call in onCreate, so events stop reaching the fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取系统-教师动态
     */
    private void requestStudentSystemNews(boolean pulldown) {
        if(pulldown){
            currPage = 1;
        }
        // pulldown is forwarded so the resulting event can report whether to replace or append.
        ApiClient.getStudentAnnouncementPageList(Constants.courseid, mSwipeRefreshLayout, type, currPage, pulldown, newsAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetStudentAnnouncementEvent event) {
        if(event != null && event.type.equals(type)){
            if (event.PULLDOWN) {
                currPage = 1;
                // A pull-down response replaces the list: two loaded pages become just the new
                // first page.
                announcementList.clear();
            }
            announcementList.addAll(event.lists);
            newsAdapter.setTeacherNewsList(announcementList);
            newsAdapter.notifyDataSetChanged();
            // NEXTPAGE from the response tells CommonUtils.noMoreItem whether more pages remain.
            CommonUtils.noMoreItem(getActivity(), newsAdapter, event.NEXTPAGE);
        }
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        announcementList = new ArrayList<Announcement>();
        newsAdapter = new StudentNewsAadpter(getActivity(), null, announcementList);
        new PullToRefresh(mSwipeRefreshLayout, mRecyclerView, newsAdapter) {
            @Override
            public void onPullDownToRefresh(RecyclerView refreshView) {
                requestStudentSystemNews(true);
            }

            @Override
            public void onPullUpToRefresh(RecyclerView refreshView) {
                // Incremented before the request, so after page 1 a pull-up asks for page 2.
                currPage++;
                requestStudentSystemNews(false);
            }
        };
        newsAdapter.setOnItemClickListener(new BaseRefreshAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int positon) {
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                // The click position indexes announcementList directly, which is the list the
                // adapter shows; the announcement id goes to NewsDetailActivity as the "id" extra.
                intent.putExtra("id", announcementList.get(positon).getId());
                startActivity(intent);
            }
        });
    }
}
