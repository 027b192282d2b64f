/*
 * Shows, page by page, who viewed a pushed file, for the push item passed in the "tuisongInfo"
 * argument or later through setData. Requests go out with the "all" scope, and replies come back
 * as GetPushDetailEvent on the main thread; only events with that type are appended to
 * visitedDetailList. Tapping a row with a nonzero visit count requests that row's per-IP details,
 * which mHandler receives and shows in a dialog. The fragment stays registered with EventBus from
 * onCreate to onDestroy.
 */
package com.talvatia.online.classroom.fragment.student;

import android.app.Dialog;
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
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.bean.entity.TuisongInfo;
import com.valtazo.bean.entity.TuisongVisitDetail;
import com.valtazo.bean.entity.TuisongVisitDetailForIP;
import com.valtazo.bean.event.GetPushDetailEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.ui.view.PullToRefresh;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.PushVisitedAdapter;
import com.talvatia.online.classroom.adapter.PushVisitedDetailAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Function:查看推送文件详细，全部查看
 */

public class AllVisitedFragment extends Fragment {

    private View view;
    private TuisongInfo tuisongInfo;//推送信息
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PushVisitedAdapter adapter;
    private RecyclerView mRecyclerView;
    /**
     * The same instance is given to the adapter; replies clear or extend it in place.
     */
    private ArrayList<TuisongVisitDetail> visitedDetailList = new ArrayList<>();
    private List<TuisongVisitDetailForIP> visitedSingleList;
    /**
     * 1-based page; pull-up increments it and pulldown requests reset it to 1.
     */
    private int currPage = 1;
    private int position = 0;
    /**
     * Set by requestSingleVisited before the detail request so the dialog knows which row was
     * tapped.
     */
    private TuisongVisitDetail selectedDetail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_visited, null);
        // May be null, in which case nothing is requested until setData supplies a push item.
        tuisongInfo = (TuisongInfo) getArguments().getSerializable("tuisongInfo");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        if (tuisongInfo != null) {
            requestAllVisited(true);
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

    /**
     * 所有查看的详细信息
     * @param pulldown
     */
    private void requestAllVisited(boolean pulldown) {
        // No request is made while there is no push info.
        if (tuisongInfo != null) {
            if (pulldown) {
                currPage = 1;
            }
            // The final "all" is the scope that onEventMainThread checks on the reply.
            ApiClient.getTuisongVisitDetailPageList(currPage, Constants.courseid, mSwipeRefreshLayout, pulldown, tuisongInfo, "all");
        }
    }

    /**
     * 获取查看详情,点击这个就返回这个文件的详情
     * @param position
     */
    private void requestSingleVisited(int position) {
        this.position = position;
        // The row is remembered before the asynchronous call because the dialog title reads it
        // when the reply arrives; only page 1 of the per-IP list is requested.
        selectedDetail = visitedDetailList.get(position);
        ApiClient.getTuisongVisitDetailForIPPageList(1, tuisongInfo, selectedDetail, mHandler, getActivity());
    }

    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The dialog is shown only while the fragment is attached, since it needs the
                    // activity as its context.
                    visitedSingleList = (List<TuisongVisitDetailForIP>) msg.getData().getSerializable("key");
                    if (getActivity() != null) {
                        showDialog(position);
                    }
                    break;
            }

        }
    };

    /**
     * 获取查看信息详情的回调
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetPushDetailEvent event) {
        if (event != null && event.type.equals("all")) {
            // A pulldown reply clears the list so page 1 replaces the old rows; later pages are
            // appended.
            if (event.PULLDOWN) {
                currPage = 1;
                visitedDetailList.clear();
            }
            visitedDetailList.addAll(event.lists);
            adapter.setData(visitedDetailList);
            adapter.notifyDataSetChanged();
            CommonUtils.noMoreItem(getActivity(), adapter, event.NEXTPAGE);//滑动不能加载更多
        }
    }

    /**
     * 弹出IP,详细信息
     * @param position
     */
    private void showDialog(int position) {
        final Dialog dialog = new Dialog(getActivity(),R.style.dialog);
        View dialogview = View.inflate(getActivity(), R.layout.dialog_visited_detail, null);
        dialog.setContentView(dialogview);
        ListView lvVisitedDetail = (ListView) dialogview.findViewById(R.id.lv_visited_detail);
        TextView tvName = (TextView) dialogview.findViewById(R.id.tv_name);
        // The title is the tapped row's name plus a localized suffix, and the rows come from the
        // per-IP list stored by mHandler.
        tvName.setText(selectedDetail.getName() + " " + getActivity().getResources().getString(R.string.detail_visited_condition));
        PushVisitedDetailAdapter visitedAdapter = new PushVisitedDetailAdapter(getActivity(), visitedSingleList);
        lvVisitedDetail.setAdapter(visitedAdapter);
        dialog.show();
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        adapter = new PushVisitedAdapter(getActivity(), visitedDetailList);
        // RecyclerView添加下拉刷新、加载更多
        new PullToRefresh(mSwipeRefreshLayout, mRecyclerView, adapter) {

            @Override
            public void onPullDownToRefresh(RecyclerView refreshView) {
                requestAllVisited(true);
            }

            @Override
            public void onPullUpToRefresh(RecyclerView refreshView) {
                currPage += 1;
                requestAllVisited(false);
            }
        };
        adapter.setOnItemClickListener(new BaseRefreshAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View itemView,int position) {
                // Rows with zero visits open nothing.
                if(visitedDetailList.get(position).getVisitnum()!= 0) {//全部查看详情IP界面
                    requestSingleVisited(position);
                }
            }
        });
    }

    //设置推送信息
    public void setData(TuisongInfo tuisongInfo) {
        // Replaces the push item and reloads from page 1, using the refresh layout set up by
        // initView.
        this.tuisongInfo = tuisongInfo;
        requestAllVisited(true);
    }
}
