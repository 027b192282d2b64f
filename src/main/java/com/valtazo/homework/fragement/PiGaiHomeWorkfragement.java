/*
 * Lists the teacher's homework for the current course page by page, and a tap on an item stores
 * its details in static fields and opens StudentHomeWorkStateAty. Requests go through ApiClient
 * tagged with type. Results come back as GetTeacherSingleHomeworkEvent on the main thread and
 * replace hr_list after a pull-down or extend it after a pull-up. Publish toggling and deletion
 * report to fabuHandler, which reloads from page 1 on success.
 */
package com.valtazo.homework.fragement;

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

import com.valtazo.bean.entity.Homework;
import com.valtazo.bean.event.GetTeacherSingleHomeworkEvent;
import com.valtazo.bean.event.SendHomeWorkVale;
import com.valtazo.homework.adapter.TeacherHomeWorkAdapter;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.ui.view.PullToRefresh;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.teacher.StudentHomeWorkStateAty;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PiGaiHomeWorkfragement extends Fragment implements View.OnClickListener {

	private View view;

	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private List<Homework> hr_list;
	private TeacherHomeWorkAdapter mHomeWorkAdapter;
	private String courceid = "";
	private String chapterid = "";
	private int currPage = 1;
	/**
	 * Sent with each request and compared with event.type, so only events answering this
	 * fragment's own requests change its list.
	 */
	private String type = "PiGaiHomeWorkfragement";

	/**
	 * Read from the "hwtype" argument; 10 selects the Kehou endpoint and any other value selects
	 * the single-homework one.
	 */
	private int hwtype = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		hwtype = getArguments().getInt("hwtype", 0);
		view = inflater.inflate(R.layout.fragement_pigai_homework, null);
		return view;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and unregistered in onDestroy, so events arrive for the whole
		// life of the fragment, even while it has no view.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		hr_list = new ArrayList<Homework>();
		workHttp(true);

		hr_list = new ArrayList<Homework>();
		mHomeWorkAdapter = new TeacherHomeWorkAdapter(getActivity(), hr_list, hwtype);
		new PullToRefresh(mSwipeRefreshLayout, mRecyclerView, mHomeWorkAdapter) {
			@Override
			public void onPullDownToRefresh(RecyclerView refreshView) {
				workHttp(true);
			}

			@Override
			public void onPullUpToRefresh(RecyclerView refreshView) {
				// The page advances before the request, so from page 1 a pull-up asks for page 2.
				currPage++;
				workHttp(false);
			}
		};
		mHomeWorkAdapter.setOnItemClickListener(new BaseRefreshAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(getActivity(), StudentHomeWorkStateAty.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("homework", hr_list.get(position));
				intent.putExtras(mBundle);
				Constants.course_name = hr_list.get(position).getName();
				SendHomeWorkVale.scorerule = hr_list.get(position).getScorerule();
				Constants.hwid = hr_list.get(position).getId();
				Constants.hw_courseid = hr_list.get(position).getCourseid();
				startActivity(intent);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void initView() {
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
	}

	/**
	 * A chapterid of "" sends "all" as the chapter, and hwtype 10 picks the Kehou endpoint. For
	 * example, "" with hwtype 0 calls getTeacherSingleHomeworkPageList(courceid, "all", ...).
	 * Constants.courseid is reread on every call, and setChapter takes effect from the next call.
	 */
	public void workHttp(boolean pulldown) {
		courceid = Constants.courseid;
		if (pulldown)
			currPage = 1;
		if ("".equals(chapterid)) {
			if (hwtype == 10) {
				ApiClient.getTeacherKehouHomeworkPageList(courceid, "all", mSwipeRefreshLayout, type, currPage, pulldown);
			} else
				ApiClient.getTeacherSingleHomeworkPageList(courceid, "all", mSwipeRefreshLayout, type, currPage, pulldown);
		} else {
			if (hwtype == 10) {
				ApiClient.getTeacherKehouHomeworkPageList(courceid, chapterid, mSwipeRefreshLayout, type, currPage, pulldown);
			} else
				ApiClient.getTeacherSingleHomeworkPageList(courceid, chapterid, mSwipeRefreshLayout, type, currPage, pulldown);
		}
	}

	public void setChapter(String cid) {
		chapterid = cid;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GetTeacherSingleHomeworkEvent event) {
		if (event != null) {
			if (event.type.equals(type)) {
				// A pull-down result clears the old rows first; a pull-up result is appended after
				// them.
				if (event.PULLDOWN) {
					currPage = 1;
					hr_list.clear();
				}
				hr_list.addAll(event.lists);
				mHomeWorkAdapter.setData(hr_list);
				mHomeWorkAdapter.notifyDataSetChanged();
				CommonUtils.noMoreItem(getActivity(), mHomeWorkAdapter, event.NEXTPAGE);
			}
		}
	}

	/**
	 * 删除习题
	 */
	public void delHomework(int position) {
		ArrayList<String> alist = new ArrayList<String>();
		// The call takes a list of ids, here holding only the id at position; its outcome reaches
		// fabuHandler.
		alist.add(hr_list.get(position).getId());
		ApiClient.delHomework(alist, fabuHandler, getActivity());
	}

	public void fanbuZhanping(int poitem) {
		// Status 0 sends 1 and status 1 sends 0; any other status sends nothing.
		if (hr_list.get(poitem).getPubstatus().getValue() == 0) {
			ApiClient.fabuHomework(hr_list.get(poitem).getId(), 1, fabuHandler, getActivity());
		} else if (hr_list.get(poitem).getPubstatus().getValue() == 1) {
			ApiClient.fabuHomework(hr_list.get(poitem).getId(), 0, fabuHandler, getActivity());
		}
	}

	Handler fabuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 reloads from page 1 so the change shows; -1 and other codes leave the list as
			// it is.
			switch (msg.what) {
			case 1:
				workHttp(true);
				break;
			case -1:
				break;
			default:
				break;
			}
		}
	};
}
