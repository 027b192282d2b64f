/*
 * Shows a paged list of pushed items for the current course. Requests go out through ApiClient,
 * and the replies are handled in onEventMainThread, which takes only GetStudentTuisongEvent events
 * whose type matches this fragment's tag. onActivityCreated builds the views and asks for page 1.
 * Pull-down resets the page to 1, and pull-up moves to the next page. Every reply is merged into
 * pushList, the same list the adapter shows. Tapping an item opens its resource while its close
 * date allows it, and for students it also reports a visit.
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

/**
 * 最近更新
 */
public class StudentRecentPushFragment extends Fragment {

	/**
	 * 下拉、上啦刷新控件
	 */
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private RecyclerView mRecyclerView;
	private View view;
	private PushAdapter adapter;
	/**
	 * One-based page number. It is reset to 1 by every pull-down request and increased just before
	 * a pull-up request.
	 */
	private int currPage = 1;
	/**
	 * 推送集合
	 */
	private List<TuisongInfo> pushList;

	/**
	 * Sent with every request and compared with event.type, so this fragment handles only the
	 * replies tagged with its own string.
	 */
	private String type = "StudentRecentPushFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root attributes are not resolved against the
		// container.
		view = inflater.inflate(R.layout.fragment_listview, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView has to run first, because the request passes mSwipeRefreshLayout and the event
		// handler uses pushList and adapter, all of which are created there.
		initView();
		requestRecentPush(true);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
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
	 * 学生请求最近的推送
	 */
	private void requestRecentPush(boolean PULLDOWN) {

		if (PULLDOWN) {
			currPage = 1;
		}
		// The role only chooses the endpoint; teachers and students send the same course id, tag,
		// page and pull-down flag.
		if (MySession.getInstance().isTeacher()) {
			ApiClient.getTeacherTuisongPageList(Constants.courseid, mSwipeRefreshLayout, type, currPage, PULLDOWN);
		} else {
			ApiClient.getStudentTuisongPageList(Constants.courseid, mSwipeRefreshLayout, type, currPage, PULLDOWN);
		}

	}

	/**
	 * 增加访问次数
	 * 
	 * @param courseid 课程id
	 * @param info 推送
	 */
	private void addVisitedNum(String courseid, TuisongInfo info) {
		ApiClient.addVisitnum(courseid, info);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GetStudentTuisongEvent event) {
		// A null event, or one whose tag belongs to another screen, is ignored.
		if (event != null && event.type.equals(type)) {
			// A pull-down reply replaces the list instead of appending to it.
			if (event.PULLDOWN) {
				currPage = 1;
				pushList.clear();
			}

			// Once the old and new counts together reach 20, only indices 0 to 4 of the batch are
			// kept and a no-more-items toast is shown. For example, 18 held plus 10 received makes
			// 28, so 5 are added for 23. 18 plus 3 makes 21, so all 3 are added.
			if (pushList.size() + event.lists.size() >= 20) {
				for (int i = 0; i < event.lists.size(); i++) {
					// 只需要5条显示
					if (i <= 4) {
						pushList.add(event.lists.get(i));
					}
				}
				CommonUtils.noMoreItem(getActivity(), adapter, event.NEXTPAGE);
				ToastUtil.showMessage(getActivity(), getActivity().getResources().getString(R.string.noMoreItem));
			} else {
				CommonUtils.noMoreItem(getActivity(), adapter, event.NEXTPAGE);
				pushList.addAll(event.lists);
			}

			// The adapter gets the same list instance, which is mutated in place.
			adapter.setData(pushList);
			adapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		pushList = new ArrayList<TuisongInfo>();
		adapter = new PushAdapter(getActivity(), pushList);
		new PullToRefresh(mSwipeRefreshLayout, mRecyclerView, adapter) {

			@Override
			public void onPullDownToRefresh(RecyclerView refreshView) {
				requestRecentPush(true);
			}

			@Override
			public void onPullUpToRefresh(RecyclerView refreshView) {
				// The page is increased before the request, so pull-up asks for the following
				// page. Pull-down sets it back to 1.
				currPage++;
				requestRecentPush(false);
			}
		};

		adapter.setOnItemClickListener(new BaseRefreshAdapter.OnRecyclerViewItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {

				// A null close date opens the resource unconditionally. Otherwise it opens only
				// when CommonUtils.String2Data returns true for that date, and a past-deadline
				// message is shown instead.
				if (pushList.get(position).getClosedate() == null) {
					CommonUtils.openFile(getActivity(), pushList.get(position).getRs());
				} else if (CommonUtils.String2Data(pushList.get(position).getClosedate())) {
					CommonUtils.openFile(getActivity(), pushList.get(position).getRs());
				} else {
					ToastUtil.showMessage(getActivity(), "已经超过截止时间");
				}
				// This sits outside the deadline branches, so a student's visit is counted even
				// when the resource was refused.
				if (!MySession.getInstance().isTeacher()) {
					addVisitedNum(Constants.courseid, pushList.get(position));
				}

			}
		});
	}
}
