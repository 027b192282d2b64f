/*
 * Loads pages of Zhanping entries for the current course and homework into a RecyclerView, with
 * pull-down refresh and pull-up paging, and opens HomeWorkDrawActivity for a tapped row. workHttp
 * sends the page request through ApiClient. The fragment takes results as GetZhanShiHomeworkEvent
 * on the main thread through EventBus, registering in onCreate and unregistering in onDestroy.
 * Each event resets or extends hwlist, and refreshadapter rewraps hwlist into Getchoosestudent
 * items carrying the shared ischoose flag. Selections are read back from the adapter through Sys,
 * getIds and getOnlyId.
 */
package com.valtazo.homework.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Getchoosestudent;
import com.valtazo.bean.entity.Homework;
import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Zhanping;
import com.valtazo.bean.event.GetZhanShiHomeworkEvent;
import com.valtazo.homework.activity.HomeWorkDrawActivity;
import com.valtazo.homework.adapter.HomeWorkSelectionAdapter;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.ui.view.PullToRefresh;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeWorkSelectionFragement extends Fragment implements View.OnClickListener {

	private View view;
	private RecyclerView mRecyclerView;
	private TextView tv_time;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Every entry loaded so far across pages, in load order; row positions index into it.
	 */
	private ArrayList<Zhanping> hwlist = new ArrayList<Zhanping>();
	private String classid = "all";
	private List<HomeworkRecord> h_list;
    private Homework mHomework;
	private List<QuestionRecord> mList;
	private ArrayList<Getchoosestudent> chooselist;
	private HomeWorkSelectionAdapter adapters;
	private CheckBox cb_check;
	private boolean ischoose=false;
	private RelativeLayout rechoose;
	/**
	 * 1-based page number of the latest request. A pull-down resets it to 1 and a pull-up adds 1.
	 */
	private int currPage =1;

	/**
	 * Closes the progress dialog on any message. On message 1 it stores the records in h_list and
	 * rebuilds the rows, which come from hwlist.
	 */
	private Handler bHandler = new Handler() {
		public void handleMessage(Message msg) {
			MyProgressDialog.close();
			switch (msg.what) {
			case 1:
				h_list = (List<HomeworkRecord>) msg.getData().getSerializable("key");
				refreshadapter();
				break;
			}
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.homeworkselection, null);
        // The "homework" argument is kept only so jumaty can forward it to HomeWorkDrawActivity.
        mHomework = (Homework)getArguments().getSerializable("homework");
		initView();
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		workHttp(true);

	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, matching the unregister below.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

	private void initView(){
		cb_check=(CheckBox)view.findViewById(R.id.imgall);
		tv_time =(TextView)view.findViewById(R.id.texttime);
		rechoose = (RelativeLayout)view.findViewById(R.id.rechoose);
		mRecyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
		mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.srl);
		tv_time.setText("提交时间");
		chooselist = new ArrayList<Getchoosestudent>();
		// The adapter is created once with an empty list; later loads refill it through setData
		// rather than replacing it.
		adapters = new HomeWorkSelectionAdapter(getActivity(),chooselist);
		PullToRefresh pullToRefresh = new PullToRefresh(mSwipeRefreshLayout ,mRecyclerView ,adapters) {
			@Override
			public void onPullDownToRefresh(RecyclerView refreshView) {
				currPage=1;
				workHttp(true);
			}

			@Override
			public void onPullUpToRefresh(RecyclerView refreshView) {
				// The page number rises before the request; for example, after pages 1 and 2 the
				// next request asks for page 3.
				currPage=currPage+1;
				workHttp(false);
			}

		};
		adapters.setOnItemClickListener(new BaseRefreshAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

				// position indexes hwlist, which refreshadapter wraps in the same order as the
				// adapter rows.
				jumaty(hwlist.get(position).getUserid() ,position);
			}
		});
		rechoose.setOnClickListener(this);
		cb_check.setFocusable(false);
		cb_check.setClickable(false);
	}

	private  void workHttp(boolean pulldown){
		// A pull-down always restarts from page 1, whatever currPage held before.
		if (pulldown) {
			currPage=1;
		}
		ApiClient.getZhanpingPageList(currPage, Constants.courseid, Constants.hwid,"null",mSwipeRefreshLayout,pulldown);
	}

	public ArrayList<String> Sys(){
		return adapters.getcheck();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GetZhanShiHomeworkEvent event) {
		// The refresh spinner stops even when the event is null.
		mSwipeRefreshLayout.setRefreshing(false);
		if (event != null){			
			// A pull-down reply replaces the list; any other reply is appended. For example, a
			// 10-entry first page plus a 10-entry second page gives 20 rows.
			if (event.PULLDOWN){
				currPage=1;
				hwlist.clear();
			}
			hwlist.addAll(event.hlist);
			chooselist = new ArrayList<Getchoosestudent>();
			refreshadapter();
			CommonUtils.noMoreItem(getActivity(),adapters,event.NEXTPAGE);			
		}
	}
	private void refreshadapter(){
		// Clearing and refilling keeps the rows in step with hwlist, and each wrapper gets the
		// current ischoose.
		chooselist.clear();
		// No listener is attached to this checkbox, so this only updates what it shows.
		cb_check.setChecked(ischoose);
		for (int i = 0; i < hwlist.size(); i++) {
			Getchoosestudent choose = new Getchoosestudent();
			choose.setIscheck(ischoose);
			choose.setZhanping(hwlist.get(i));
			chooselist.add(choose);
		}
		adapters.setData(chooselist);
		adapters.notifyDataSetChanged();
	}
	public ArrayList<HomeworkRecord> getIds(){
		return adapters.getChooseids();
	}
	
	public ArrayList<HomeworkRecord> getOnlyId(int poitem){
		return adapters.getOnlyChooseid(poitem);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rechoose:
			// Flips the select-all flag and applies it again to every row.
			if (ischoose) {
				ischoose= false;
			}else{
				ischoose = true;
			}
			refreshadapter();
			break;
		}
	}

	/**
	 * Sends the tapped position, the homework, the user id and the whole hwlist to
	 * HomeWorkDrawActivity. It starts through the host activity with request code 100, so the
	 * result reaches the activity, not this fragment.
	 */
	public  void jumaty(String userid ,int position){
		Intent intent2 = new Intent();
		Bundle bundle = new Bundle();

		intent2.putExtra("position", position);

		intent2.setClass(getActivity(), HomeWorkDrawActivity.class);
		bundle.putSerializable("homework",mHomework);
		bundle.putSerializable("userid",userid);
		bundle.putSerializable("zhanping",hwlist);
		intent2.putExtras(bundle);
		getActivity().startActivityForResult(intent2, 100);
	}
}
