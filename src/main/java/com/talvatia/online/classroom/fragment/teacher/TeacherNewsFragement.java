/*
 * Lists the teacher's announcements for the current course with pull-to-refresh and paging. It
 * also offers buttons that create announcements or homework and that delete the selected messages.
 * Requests go through ApiClient tagged with type, and results return as
 * GetTeacherAnnouncementEvent on the main thread. Only events with a matching type are taken: they
 * are wrapped in Getchoosestudent items and appended to choose_list, which the adapter shares.
 * Pull-down, a successful create and a successful delete all reload from page 1, while pull-up
 * advances currPage.
 */
package com.talvatia.online.classroom.fragment.teacher;

import android.app.Activity;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.valtazo.bean.entity.Announcement;
import com.valtazo.bean.entity.Getchoosestudent;
import com.valtazo.bean.event.GetTeacherAnnouncementEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.view.PullToRefresh;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.MyTouchListener;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.HomeWorkReleaseActivity;
import com.talvatia.online.classroom.activities.teacher.HomeWorkMsgEditActivity;
import com.talvatia.online.classroom.adapter.HomeWorkTeacherMsgAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeacherNewsFragement extends Fragment implements View.OnClickListener {

	private View mView;
	private SwipeRefreshLayout mSwipeRefreshLayout;//下拉刷新
	private LinearLayout btn_typical, btn_good, btn_other;
	private ImageButton igcourse, ighw, igdelete;
	private HomeWorkTeacherMsgAdapter msgadapter;
	private ArrayList<Getchoosestudent> choose_list;
	private ArrayList<String> msgid_list;
	private RecyclerView mRecyclerView;
	/**
	 * Sent with each request and compared with the event's type, so that only results for this
	 * screen are taken.
	 */
	private String type="TeacherNewsActivity";
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.fragement_teachernews,null);
		return mView;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first because the event handler uses msgadapter and choose_list, which
		// it creates.
		initView();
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
		EventBus.getDefault().unregister(this);
	}
	private void initView() {
		btn_typical = (LinearLayout) mView.findViewById(R.id.new_news);
		btn_good = (LinearLayout) mView.findViewById(R.id.typeice_homework);
		btn_other = (LinearLayout) mView.findViewById(R.id.msg_delete);
		igcourse = (ImageButton) mView.findViewById(R.id.img_add_yunpan_plan);
		ighw = (ImageButton) mView.findViewById(R.id.tv_add_readycource_plan);
		igdelete = (ImageButton) mView.findViewById(R.id.tv_add_homeworkreport_plan);
		mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
		mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.srl);
		btn_typical.setOnClickListener(this);
		btn_good.setOnClickListener(this);
		btn_other.setOnClickListener(this);
		igcourse.setOnClickListener(this);
		igcourse.setOnTouchListener(new MyTouchListener());
		ighw.setOnClickListener(this);
		ighw.setOnTouchListener(new MyTouchListener());
		igdelete.setOnClickListener(this);
		igdelete.setOnTouchListener(new MyTouchListener());
		// Shared with the adapter and changed in place by the event handler.
		choose_list = new ArrayList<Getchoosestudent>();
		msgadapter = new HomeWorkTeacherMsgAdapter(choose_list, getActivity());
		// 实现下拉刷新,上拉加载更多
		new PullToRefresh(mSwipeRefreshLayout, mRecyclerView, msgadapter) {
			@Override
			public void onPullDownToRefresh(RecyclerView refreshView) {
				requestStudentSystemNews(true);
			}

			@Override
			public void onPullUpToRefresh(RecyclerView refreshView) {
				// Advances the fragment's page counter; for example, after page 1 a pull-up
				// requests page 2.
				currPage++;
				requestStudentSystemNews(false);
			}
		};
	}


	/**
	 * Handles the delete result: 0 shows a failure message and 1 reloads the list from page 1.
	 */
	private Handler rHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ApiClient.showToast(getActivity(), "删除失败");
				break;
			case 1:
				requestStudentSystemNews(true);
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Each action has two views: img_add_yunpan_plan and typeice_homework both open the
		// message editor with edittype 2, new_news and tv_add_readycource_plan both open the
		// homework release screen, and msg_delete and tv_add_homeworkreport_plan both delete.
		switch (v.getId()) {
		case R.id.img_add_yunpan_plan://新通告
		{
			Intent intent=new Intent(getActivity(),HomeWorkMsgEditActivity.class);
			intent.putExtra("edittype", 2);
			startActivityForResult(intent, HOMEWORK_NEW_RELEASE);
		}
			break;
		case R.id.tv_add_readycource_plan://新作业
		{
			Intent releaseintentp = new Intent(getActivity(), HomeWorkReleaseActivity.class);
			Bundle bunp = new Bundle();
			// Passes only the most recently received page of announcements, which is null before
			// the first event arrives. The cast requires that list to be an ArrayList.
			bunp.putSerializable("listcoument", (ArrayList<Announcement>) anlist);
			releaseintentp.putExtras(bunp);
			startActivityForResult(releaseintentp, HOMEWORK_NEW_RELEASE);
		}
			break;
		case R.id.typeice_homework: //新消息
		{
			Intent intent=new Intent(getActivity(),HomeWorkMsgEditActivity.class);
			intent.putExtra("edittype", 2);
			startActivityForResult(intent, HOMEWORK_NEW_RELEASE);
		}
			break;
		case R.id.new_news: //新作业
		{
			Intent releaseintent = new Intent(getActivity(), HomeWorkReleaseActivity.class);
			Bundle bun = new Bundle();
			bun.putSerializable("listcoument", (ArrayList<Announcement>) anlist);
			releaseintent.putExtras(bun);
			startActivityForResult(releaseintent, HOMEWORK_NEW_RELEASE);
		}
			break;
		case R.id.msg_delete:    // 刪除消息
		{
			deleteMsg();
		}
			break;
		case R.id.tv_add_homeworkreport_plan: //刪除消息
		{
			deleteMsg();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Shared request code for both create screens, so returning RESULT_OK from either one reloads
	 * the list.
	 */
	private int HOMEWORK_NEW_RELEASE = 102;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == HOMEWORK_NEW_RELEASE) {
			requestStudentSystemNews(true);
		}
	}

	int currPage=1;
	private void requestStudentSystemNews(boolean pulldown){
		// Pull-down forces page 1; the flag is also passed to the request.
		if (pulldown){
			currPage=1;
		}
		ApiClient.getTeacherAnnouncementPageList(Constants.courseid, mSwipeRefreshLayout,type,currPage,pulldown);
	}

	private List<Announcement> anlist;
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GetTeacherAnnouncementEvent even) {
		if (even != null) {
			if (even.type.equals(type)){
				// A pull-down result clears the existing items before appending, so page 1
				// replaces the content instead of being added to it.
				if (even.PULLDOWN) {
					currPage=1;
					choose_list.clear();
					msgadapter.notifyDataSetChanged();
				}
				anlist=even.lists;
				// A null list leaves the current items as they are and skips the no-more check.
				if (anlist!=null){
					for (int i = 0; i < anlist.size(); i++) {
						Getchoosestudent stu=new Getchoosestudent();
						stu.setAnnouncement(anlist.get(i));
						choose_list.add(stu);
					}
					msgadapter.setData(choose_list);
					msgadapter.notifyDataSetChanged();
					// NEXTPAGE from the event is passed to CommonUtils.noMoreItem together with
					// the adapter.
					CommonUtils.noMoreItem(getActivity(), msgadapter, even.NEXTPAGE);
				}
			}
		}
	}

	/**
	 * Takes the ids selected in the adapter. When there are none, it shows a prompt and sends no
	 * request.
	 */
	private void deleteMsg() {
		msgid_list = new ArrayList<String>();
		msgid_list = msgadapter.getstusid();
		if (msgadapter.getstusid().size() == 0) {
			ToastUtil.showMessage(getActivity(), "请选择");
		} else {
			msgid_list = msgadapter.getstusid();
			deleteSystemNews();
		}
	}

	private void deleteSystemNews() {
		// Sends the selected ids; rHandler receives the result.
		ApiClient.delAnnouncement(getActivity(), msgid_list, rHandler);
	}
}
