/*
 * Lists the recipients of a push item in a paged pull-to-refresh list and opens a dialog with one
 * recipient's view details when a row is tapped. Pages are requested through ApiClient with the
 * tag "1" and arrive as GetPushDetailEvent on the EventBus, while a detail list arrives through
 * mHandler message 1. The push item comes from the "tuisongInfo" argument or later from setData,
 * and no page request is sent while it is null. requestSingleVisited records positon and
 * selectedDetail before its request so the dialog shows the row that was tapped.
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

public class NotVisitedFragment extends Fragment {

    private View view;
    private RecyclerView mRecyclerView;
    /**
     * Passed to the adapter at construction; pages accumulate here and a pull-down reply replaces
     * them.
     */
    private ArrayList<TuisongVisitDetail> visitedDetailList = new ArrayList<>();
    private PushVisitedAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int currPage = 1;
    private List<TuisongVisitDetailForIP> visitedSingleList;
    private TuisongInfo tuisongInfo;
    /**
     * Index into visitedDetailList of the row whose details were last requested.
     */
    private int positon = 0;
    private TuisongVisitDetail selectedDetail;
    /**
     * Message 1 carries the chosen recipient's detail list under "key".
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://得到单个学生的查看详情
                    visitedSingleList = (List<TuisongVisitDetailForIP>) msg.getData().getSerializable("key");
                    // Skips the dialog once the fragment has no activity.
                    if (getActivity() != null) {
                        showDialog(positon);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_visited,null);
        // May be null, in which case onActivityCreated sends no request until setData supplies a
        // push item.
        tuisongInfo = (TuisongInfo) getArguments().getSerializable("tuisongInfo");
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView comes first so the adapter exists when the page event arrives.
        initView();
        if(tuisongInfo!=null){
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
 * 获得全部数据
 */
    private void requestAllVisited(boolean pulldown){
        if(tuisongInfo !=null){
            // Pull-down restarts at page 1; pull-up relies on the caller having already advanced
            // currPage.
            if(pulldown){
                currPage=1;
            }

            // The trailing "1" tags the request, and onEventMainThread only accepts events whose
            // type is "1".
            ApiClient.getTuisongVisitDetailPageList(currPage, Constants.courseid, mSwipeRefreshLayout, pulldown, tuisongInfo, "1");

        }

    }
    /*
    获取单个学生的查看详情
     */
    private void requestSingleVisited(int position){
        positon = position;
        // position is already a list index, since the click listener subtracts 2 from the adapter
        // position.
        selectedDetail = visitedDetailList.get(position);
        ApiClient.getTuisongVisitDetailForIPPageList(1,tuisongInfo,selectedDetail,mHandler,getActivity());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetPushDetailEvent event) {
        if(event!=null && event.type.equals("1")){
            if(event.PULLDOWN){
                currPage=1;
                visitedDetailList.clear();
            }


            // After the clear on pull-down this replaces the list; otherwise the new page is
            // appended.
            visitedDetailList.addAll(event.lists);
            adapter.setData(visitedDetailList);
            adapter.notifyDataSetChanged();
            CommonUtils.noMoreItem(getActivity(), adapter, event.NEXTPAGE);

        }
    }


    /**
     * 显示已查看详细信息
     */
    private void showDialog(int position) {
        // A new dialog is built for every detail reply.
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        View dialogView = View.inflate(getActivity(), R.layout.dialog_visited_detail, null);
        dialog.setContentView(dialogView);
        ListView lvVisitedDetail = (ListView) dialogView.findViewById(R.id.lv_visited_detail);
        TextView tvName = (TextView) dialogView.findViewById(R.id.tv_name);
        // The name is read from the same row that was used to request the details.
        tvName.setText(selectedDetail.getName()+" "+getActivity().getResources().getString(R.string.detail_visited_condition));
        // Shows the detail list from the latest mHandler reply.
        PushVisitedDetailAdapter visitedAdapter = new PushVisitedDetailAdapter(getActivity(), visitedSingleList);
        lvVisitedDetail.setAdapter(visitedAdapter);
        dialog.show();
    }


    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        adapter = new PushVisitedAdapter(getActivity(),visitedDetailList);

        new PullToRefresh(mSwipeRefreshLayout, mRecyclerView, adapter) {
            @Override
            public void onPullDownToRefresh(RecyclerView refreshView) {
                requestAllVisited(true);
            }

            @Override
            public void onPullUpToRefresh(RecyclerView refreshView) {
                currPage = currPage + 1;
                requestAllVisited(false);
            }
        };
        // Adapter positions 0 and 1 do not map to list entries, so list index is position - 2;
        // tapping position 4 requests details for visitedDetailList index 2.
        adapter.setOnItemClickListener(new BaseRefreshAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        //推送信息
                        if(position == 0 ||position==1){
                            return;
                        }
                        if(visitedDetailList.get(position -2).getVisitnum() == 0){
                        }
                        requestSingleVisited(position - 2);//单独获取每个人点击查看信息

                    }

                }

        );

    }
    /**
     * Replaces the push item and reloads from page 1, for callers that supply it after creation.
     */
    public void setData(TuisongInfo info){
        tuisongInfo = info;
        requestAllVisited(true);
    }

}
