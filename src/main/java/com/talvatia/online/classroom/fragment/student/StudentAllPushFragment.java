/*
 * Lists pushed items for the current course page by page with pull-to-refresh, and opens the
 * tapped item's file unless its close date has passed. Requests go out through ApiClient tagged
 * with type. Results come back as GetStudentTuisongEvent on the main thread, and only events
 * carrying this tag are applied. currPage is shared by the pull callbacks, requestAllPush and the
 * event handler. Teacher sessions use the teacher list request and all others the student one.
 */
package com.talvatia.online.classroom.fragment.student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.TuisongInfo;
import com.valtazo.bean.event.GetStudentTuisongEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.ui.view.PullToRefresh;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.PushAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentAllPushFragment extends Fragment {

    private PushAdapter adapter;
    private List<TuisongInfo> pushList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * One-based page number: reset to 1 on pull-down and incremented just before each pull-up
     * request.
     */
    private int currPage=1;
    /**
     * Sent with every request and compared against each incoming event, so results meant for other
     * screens are ignored.
     */
    private String type = "StudentAllPushFragment";
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.pull_to_refresh_listview, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // initView must run first, because the request passes mSwipeRefreshLayout and the event
        // handler uses pushList and adapter.
        requestAllPush(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events are received for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * PULLDOWN true restarts at page 1; false sends whatever page the caller already put in
     * currPage, e.g. 3 after two pull-ups.
     */
    private void requestAllPush(boolean PULLDOWN) {
        if(PULLDOWN){
            currPage=1;
        }
        if (MySession.getInstance().isTeacher()){
            ApiClient.getTeacherTuisongPageList(Constants.courseid,mSwipeRefreshLayout,type,currPage,PULLDOWN);
        }else {
            ApiClient.getStudentTuisongPageList(Constants.courseid,mSwipeRefreshLayout,type,currPage,PULLDOWN);
        }
    }

    private void addVisitedNum(String courseid,TuisongInfo tuisongInfo) {
        ApiClient.addVisitnum(courseid,tuisongInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetStudentTuisongEvent event) {
        // A pull-down result replaces the list; any other result is appended, e.g. page 2's items
        // after page 1's.
        if (event!=null && event.type.equals(type)){
            if(event.PULLDOWN){
                currPage=1;
                pushList.clear();
            }
            pushList.addAll(event.lists);
            adapter.setData(pushList);
            adapter.notifyDataSetChanged();
            CommonUtils.noMoreItem(getActivity(),adapter,event.NEXTPAGE);
        }
    }

    private void initView() {
        mSwipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.srl);
        mRecyclerView=(RecyclerView)view.findViewById(R.id.recyclerView);
        pushList=new ArrayList<>();
        adapter=new PushAdapter(getActivity(),pushList);
        // The anonymous PullToRefresh ties the swipe layout and list to the adapter; its two
        // callbacks drive paging.
        new PullToRefresh(mSwipeRefreshLayout,mRecyclerView,adapter){

            @Override
            public void onPullDownToRefresh(RecyclerView refreshView) {
                requestAllPush(true);
            }

            @Override
            public void onPullUpToRefresh(RecyclerView refreshView) {
                // The page is advanced before the request so that requestAllPush(false) fetches
                // the next page instead of repeating the last one.
                currPage=currPage+1;
                requestAllPush(false);
            }
        };
        adapter.setOnItemClickListener(new BaseRefreshAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Items without a close date open at once. Otherwise CommonUtils.String2Data
                // judges the close date, and a toast reports the deadline as passed when it
                // returns false.
                if(pushList.get(position).getClosedate() == null){
                    CommonUtils.openFile(getActivity(),pushList.get(position).getRs());
                }else {
                    Boolean isNowDate= CommonUtils.String2Data(pushList.get(position).getClosedate());
                    if(isNowDate){
                        CommonUtils.openFile(getActivity(),pushList.get(position).getRs());
                    }else{
                        ToastUtil.showMessage(getActivity(),"已经超过截止时间");
                    }
                }
                // The visit is reported on every tap, even when opening was refused.
                addVisitedNum(Constants.courseid,pushList.get(position));
            }
        });    }

}
