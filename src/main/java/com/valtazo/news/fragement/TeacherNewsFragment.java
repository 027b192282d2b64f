/*
 * Shows a paged list of announcements with pull-to-refresh and load-more, and opens a detail
 * screen when an item is tapped. Each request goes through ApiClient, tagged with this fragment's
 * type string. The result comes back as a GetStudentAnnouncementEvent on the main thread, and only
 * events carrying the same tag change the list. A pull-down resets to page 1 and replaces the
 * items, while a pull-up moves to the next page and appends. The fragment is registered with
 * EventBus in onCreate, its views are bound before the first request, and it is unregistered in
 * onDestroy.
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

import com.valtazo.bean.entity.Announcement;
import com.valtazo.bean.event.GetStudentAnnouncementEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.ui.view.PullToRefresh;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.student.NewsDetailActivity;
import com.talvatia.online.classroom.adapter.StudentNewsAadpter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeacherNewsFragment extends Fragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Page number sent with each request; it is set back to 1 on pull-down and raised by one on
     * pull-up.
     */
    private int currPage = 1;
    private StudentNewsAadpter teacherNewsAdapter;
    /**
     * Tag passed with the request and matched against event.type, so announcement events meant for
     * other screens are ignored.
     */
    private String type = "TeacherNewsFragment";
    /**
     * The same list object is shared with the adapter and indexed by position on click, so it is
     * changed in place rather than replaced.
     */
    private  List<Announcement> announcementList;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.pull_to_refresh_listview, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run first, because the request passes mSwipeRefreshLayout and
        // teacherNewsAdapter, which are null until initView assigns them.
        initView();
        requestStudentTeacherNews(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here is paired with unregistering in onDestroy, so events can arrive at any
        // point while the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With pulldown true the page is forced to 1; with false the current currPage is sent, which
     * the pull-up handler has already incremented.
     */
    private void requestStudentTeacherNews(boolean pulldown){
        if (pulldown){
            currPage = 1;
        }
        ApiClient.getStudentAnnouncementPageList("all",mSwipeRefreshLayout,type,currPage,pulldown,teacherNewsAdapter);
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        announcementList = new ArrayList<>();
        teacherNewsAdapter = new StudentNewsAadpter(getActivity(), null,announcementList);
        new PullToRefresh(mSwipeRefreshLayout,mRecyclerView,teacherNewsAdapter) {
            @Override
            public void onPullDownToRefresh(RecyclerView refreshView) {
                currPage = 1;
                requestStudentTeacherNews(true);
            }

            @Override
            public void onPullUpToRefresh(RecyclerView refreshView) {
                // The page advances before the request, so after page 1 has loaded, the first
                // pull-up asks for page 2.
                currPage++;
                requestStudentTeacherNews(false);
            }
        };

        teacherNewsAdapter.setOnItemClickListener(new BaseRefreshAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // An announcement with an empty course id shows a toast and opens no detail
                // screen.
                if (TextUtils.isEmpty(announcementList.get(position).getCourseid())){
                    ToastUtil.showMessage(getActivity(), "该课程已删除！");
                    return;
                }
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("id", announcementList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetStudentAnnouncementEvent event) {
        // An event without a type hides the loading footer.
        if (event.type == null){
            teacherNewsAdapter.isShowFooter(false);
        }
        // Only events tagged with this fragment's type reach the list update.
        if (event != null && type.equals(event.type)) {
            // A null list hides the footer and leaves the items already shown unchanged.
            if (event.lists == null){
                teacherNewsAdapter.isShowFooter(false);
            }else {
                // Pull-down results replace the current items; load-more results are appended
                // after them.
                if (event.PULLDOWN) {
                    currPage = 1;
                    announcementList.clear();
                }
                announcementList.addAll(event.lists);
                teacherNewsAdapter.setTeacherNewsList(announcementList);
                teacherNewsAdapter.notifyDataSetChanged();
                // The event's NEXTPAGE flag is passed on so the adapter footer reflects whether
                // another page exists.
                CommonUtils.noMoreItem(getActivity(),teacherNewsAdapter,event.NEXTPAGE);
            }
        }else if (event.type == null) {
            teacherNewsAdapter.isShowFooter(false);
        }
    }

}
