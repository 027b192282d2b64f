/*
 * Shows a teacher's announcements for the current course as a paged list, with pull-down refresh
 * and pull-up loading of further pages. Requests go through ApiClient tagged with the type string,
 * and replies come back as GetTeacherAnnouncementEvent on EventBus. Each reply is wrapped into
 * Getchoosestudent rows in choose_list, the same list object the adapter shows. The buttons open
 * an editor or a release screen and reload from page 1 when either returns OK. The delete buttons
 * send the adapter's selected ids, and rHandler reloads the list on success.
 */
package com.talvatia.online.classroom.activities.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.valtazo.bean.entity.Announcement;
import com.valtazo.bean.entity.Getchoosestudent;
import com.valtazo.bean.event.GetTeacherAnnouncementEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.view.PullToRefresh;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.MyTouchListener;
import com.valtazo.utils.SysConfigManager;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.HomeWorkReleaseActivity;
import com.talvatia.online.classroom.adapter.HomeWorkTeacherMsgAdapter;
import com.talvatia.online.classroom.app.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeacherNewsActivity extends BaseTitleActivity implements View.OnClickListener {

	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private int currPage = 1;
	private HomeWorkTeacherMsgAdapter msgadapter;// 教师通知adapter
	private LinearLayout btn_typical;
	private LinearLayout btn_good;
	private LinearLayout btn_other;
	private ImageButton igcourse;
	private ImageButton ighw;
	private ImageButton igdelete;
	private List<Announcement> anlist;
	private ArrayList<Getchoosestudent> choose_list;
	private ArrayList<String> msgid_list;
	private String type = "TeacherNewsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When permission is denied, super.onCreate still runs before finish, so the layout, the
		// EventBus registration and the first load are all skipped.
		if (!SysConfigManager.getInstance().isPermission(TeacherNewsActivity.class, this)) {
			super.onCreate(savedInstanceState);
			finish();
			return;
		} else {
			setContentView(R.layout.homework_msg);
			// 注册EventBus
			EventBus.getDefault().register(this);
			super.onCreate(savedInstanceState);
			title.setText(R.string.text_course_teachernews);
			initView();
			requestStudentSystemNews(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this); // 反注册EventBus
	}

	private void initView() {
		btn_typical = (LinearLayout) findViewById(R.id.new_news);
		btn_good = (LinearLayout) findViewById(R.id.typeice_homework);
		btn_other = (LinearLayout) findViewById(R.id.msg_delete);
		igcourse = (ImageButton) findViewById(R.id.img_add_yunpan_plan);
		ighw = (ImageButton) findViewById(R.id.tv_add_readycource_plan);
		igdelete = (ImageButton) findViewById(R.id.tv_add_homeworkreport_plan);
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
		btn_typical.setOnClickListener(this);
		btn_good.setOnClickListener(this);
		btn_other.setOnClickListener(this);
		igcourse.setOnClickListener(this);
		igcourse.setOnTouchListener(new MyTouchListener());
		ighw.setOnClickListener(this);
		ighw.setOnTouchListener(new MyTouchListener());
		igdelete.setOnClickListener(this);
		igdelete.setOnTouchListener(new MyTouchListener());
		// This list instance is shared with the adapter and is cleared or appended to by the event
		// handler.
		choose_list = new ArrayList<Getchoosestudent>();
		msgadapter = new HomeWorkTeacherMsgAdapter(choose_list, this);
		// 设置下拉刷新\上拉加载
		new PullToRefresh(mSwipeRefreshLayout, mRecyclerView, msgadapter) {

			@Override
			public void onPullDownToRefresh(RecyclerView refreshView) {
				requestStudentSystemNews(true);
			}

			@Override
			public void onPullUpToRefresh(RecyclerView refreshView) {
				// The page advances before the request, so the reply is appended; for example,
				// from page 2 this asks for page 3.
				currPage++;
				requestStudentSystemNews(false);
			}

		};

	}

	/**
	 * A pulldown request resets to page 1, and the same flag travels with the request, where the
	 * event's PULLDOWN decides whether old rows are cleared.
	 */
	private void requestStudentSystemNews(boolean pulldown) {
		if (pulldown) {
			currPage = 1;
		}
		// type tags the request so that only replies carrying this tag are handled here.
		ApiClient.getTeacherAnnouncementPageList(Constants.courseid, mSwipeRefreshLayout, type, currPage, pulldown);

	}

	private void deleteSystemNews() {
		ApiClient.delAnnouncement(this, msgid_list, rHandler);
	}

	/** EventBus事件处理，在主线程运行 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GetTeacherAnnouncementEvent event) {
		if (event != null && event.type.equals(type)) {
			// Only a refresh clears existing rows; a later page is appended below them.
			if(event.PULLDOWN){
				currPage = 1;
				choose_list.clear();
			}
			// anlist keeps only the latest received page, and that page is what the release
			// buttons pass on.
			anlist = event.lists;
			if (anlist != null) {
				for (int i = 0; i < anlist.size(); i++) {
					Getchoosestudent stu = new Getchoosestudent();
					stu.setAnnouncement(anlist.get(i));
					choose_list.add(stu);
				}
				msgadapter.setData(choose_list);
				msgadapter.notifyDataSetChanged();
				CommonUtils.noMoreItem(TeacherNewsActivity.this, msgadapter, event.NEXTPAGE);

			}
		}
	}

	/**
	 * 老师通知页按钮点击处理
	 */

	@Override
	public void onClick(View v) {
		// The six ids form three pairs: two open the editor with edittype 2, two open the release
		// screen with anlist, and two delete the selected rows.
		switch (v.getId()) {
		case R.id.img_add_yunpan_plan:
			Intent intent1 = new Intent(this, HomeWorkMsgEditActivity.class);
			intent1.putExtra("edittype", 2);
			startActivityForResult(intent1, HOMEWORK_NEW_RELEASE);
			break;
		case R.id.tv_add_readycource_plan:
			Intent releaseintentp = new Intent(this, HomeWorkReleaseActivity.class);
			Bundle bunp = new Bundle();
			bunp.putSerializable("listcoument", (ArrayList<Announcement>) anlist);
			releaseintentp.putExtras(bunp);
			startActivityForResult(releaseintentp, HOMEWORK_NEW_RELEASE);
			break;
		case R.id.typeice_homework:
			Intent releaseintent = new Intent(this, HomeWorkReleaseActivity.class);
			Bundle bun = new Bundle();
			bun.putSerializable("listcoument", (ArrayList<Announcement>) anlist);
			releaseintent.putExtras(bun);
			startActivityForResult(releaseintent, HOMEWORK_NEW_RELEASE);
			break;
		case R.id.new_news:
			Intent intent = new Intent(this, HomeWorkMsgEditActivity.class);
			intent.putExtra("edittype", 2);
			startActivityForResult(intent, HOMEWORK_NEW_RELEASE);
			break;
		case R.id.msg_delete:
			deleteMsg();
			break;
		case R.id.tv_add_homeworkreport_plan:
			deleteMsg();
			break;
		}

	}

	/**
	 * Request code 100 is shared by both launched screens and is checked in onActivityResult.
	 */
	private int HOMEWORK_NEW_RELEASE = 100;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for this code reloads from page 1; a cancelled screen leaves the list
		// as it is.
		if (resultCode == RESULT_OK && requestCode == HOMEWORK_NEW_RELEASE) {
			requestStudentSystemNews(true);
		}
	}

	private void deleteMsg() {
		msgid_list = new ArrayList<String>();
		msgid_list = msgadapter.getstusid();
		// With nothing selected, a toast is shown and no delete request is sent.
		if (msgadapter.getstusid().size() == 0) {
			ToastUtil.showMessage(TeacherNewsActivity.this, "请选择");
		} else {
			msgid_list = msgadapter.getstusid();
			deleteSystemNews();
		}

	}

	/**
	 * Receives the delete outcome: what 1 reloads from page 1, what 0 shows a toast, and any other
	 * value is ignored.
	 */
	private Handler rHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 删除成功
				requestStudentSystemNews(true);
				break;

			case 0:// 删除失败
				ApiClient.showToast(TeacherNewsActivity.this, "删除失败");
				break;

			}
		}
	};

}
