/*
 * Lists, page by page, the students' viewing records for one push item (TuisongInfo) in the
 * current course, and on a tap shows a dialog with that student's detailed records. The list
 * request goes through ApiClient and returns as a GetPushDetailEvent tagged "0", while the
 * per-student request answers through mHandler instead. The push item comes from the "tuisongInfo"
 * argument or later from setData, and no list request is sent while it is null. position and
 * selectedDetail are set before the detail request, so the handler and the dialog know which row
 * was asked for.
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

public class VisitedFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PushVisitedAdapter adapter;
    private List<TuisongVisitDetailForIP> visitedSingleList;
    /**
     * Rows shown by the adapter. The list is created here so initView can hand it to the adapter,
     * and the event handler clears it or appends to it.
     */
    private ArrayList<TuisongVisitDetail> visitedDetailList = new ArrayList<>();
    private TuisongInfo tuisongInfo;
    private int currPage = 1;
    private View view;
    /**
     * Index into visitedDetailList of the row whose details were last requested.
     */
    private int position = 0;
    private TuisongVisitDetail selectedDetail;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_visited, null);
        // Reads the push item from the arguments, which must be set. A null item only postpones
        // loading until setData is called.
        tuisongInfo = (TuisongInfo) getArguments().getSerializable("tuisongInfo");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Without a push item nothing is requested here; setData triggers the first load instead.
        if(tuisongInfo != null){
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
     * 获取已浏览的学生列表
     */
    private void requestAllVisited(boolean pulldown){
        if(tuisongInfo != null){
            if(pulldown){
                currPage = 1;
            }
            // The trailing "0" is the tag the response event carries back and onEventMainThread
            // checks for.
            ApiClient.getTuisongVisitDetailPageList(currPage, Constants.courseid, mSwipeRefreshLayout, pulldown, tuisongInfo, "0");
        }
    }

    /**
     *获取单个学生浏览详情列表
     */
    private void requestSingleVisited(int position){
        this.position = position;
        // The chosen row is stored first because showDialog reads its name when the answer
        // arrives.
        selectedDetail = visitedDetailList.get(position);
        // Always asks for page 1 of the single student's records; the answer comes back to
        // mHandler rather than through EventBus.
        ApiClient.getTuisongVisitDetailForIPPageList(1, tuisongInfo, selectedDetail, mHandler, getActivity());
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A what of 1 carries the record list in the message data under "key"; other
                    // codes are ignored.
                    visitedSingleList = (List<TuisongVisitDetailForIP>) msg.getData().getSerializable("key");
                    // Skips the dialog when the fragment is no longer attached, since building the
                    // dialog needs the activity.
                    if (getActivity() != null) {
                        showDialog(position);
                    }
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetPushDetailEvent event){
        if(event != null && event.type.equals("0")){
            if(event.PULLDOWN){
                currPage = 1;
                // A pull-down response replaces all loaded rows instead of appending to them.
                visitedDetailList.clear();
            }
            visitedDetailList.addAll(event.lists);
            // Hands the same list to the adapter again so it shows the merged rows.
            adapter.setData(visitedDetailList);
            adapter.notifyDataSetChanged();
            CommonUtils.noMoreItem(getActivity(), adapter, event.NEXTPAGE);
        }
    }

    private void showDialog(int position){
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        View dialogView = View.inflate(getActivity(), R.layout.dialog_visited_detail, null);
        dialog.setContentView(dialogView);
        ListView lvVisitedDetail = (ListView)dialogView.findViewById(R.id.lv_visited_detail);
        TextView tvName = (TextView)dialogView.findViewById(R.id.tv_name);
        // The name is read from the same row that was used to request the details.
        tvName.setText(selectedDetail.getName() + " " + getActivity().getResources().getString(R.string.detail_visited_condition));
        // The dialog lists the records that were delivered to mHandler.
        PushVisitedDetailAdapter visitedAdapter = new PushVisitedDetailAdapter(getActivity(), visitedSingleList);
        lvVisitedDetail.setAdapter(visitedAdapter);
        dialog.show();
    }

    private void initView(){
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new PushVisitedAdapter(getActivity(), visitedDetailList);
        new PullToRefresh(mSwipeRefreshLayout, mRecyclerView, adapter) {
            @Override
            public void onPullDownToRefresh(RecyclerView refreshView) {
                requestAllVisited(true);
            }

            @Override
            public void onPullUpToRefresh(RecyclerView refreshView) {
                // The page number is advanced before the request, so the appended response is the
                // next page.
                currPage++;
                requestAllVisited(false);
            }
        };
        adapter.setOnItemClickListener(new BaseRefreshAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int positon) {
                // Adapter positions 0 and 1 are not data rows; data starts at position 2, so a tap
                // on position 5 selects visitedDetailList index 3.
                if(positon != 0 && positon != 1){
                    if(visitedDetailList.get(positon - 2).getVisitnum() == 0){
                        //未浏览
                    }else{
                        //已浏览
                    }
                    requestSingleVisited(positon - 2);
                }
            }
        });
    }

    /**
     * Public entry point for switching to another push item. It reloads from page 1, and the event
     * handler then replaces the rows.
     */
    public void setData(TuisongInfo tuisongInfo){
        this.tuisongInfo = tuisongInfo;
        requestAllVisited(true);
    }
}
