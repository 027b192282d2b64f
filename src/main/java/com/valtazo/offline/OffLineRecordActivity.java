/*
 * Lists the offline submission records stored for the homework id passed in the intent, with tabs
 * that filter them by stage. Tapping a tab moves the indicator line, removes the download
 * manager's record observers and gives the adapter the list from getList. getList sorts each
 * record into a page with status2Page. ContentReceiver is registered in onCreate, and the
 * observers are removed and the receiver unregistered in onDestroy.
 */
package com.valtazo.offline;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.offline.adapter.OffLineRecordAdapter;
import com.valtazo.offline.entity.bean.RecordBean;
import com.valtazo.offline.entity.offline.State;
import com.valtazo.offline.executors.down.DownLoadManager;
import com.valtazo.offline.service.ContentReceiver;
import com.valtazo.offline.utils.OffLineUtils;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseRightActivity;

import java.util.ArrayList;
import java.util.List;

public class OffLineRecordActivity extends BaseRightActivity implements
		View.OnClickListener {
	private ListView lv;
	private View line;
	/**
	 * Width of one tab, used for both the indicator width and its left offset.
	 */
	private int width;
	private int num = 4;
	private TextView[] tv_tab = new TextView[num];
	private int currentPage = 0;
	private String id;
	/**
	 * Five ids are listed, but the loop binds only the first num (4) of them.
	 */
	private int textid[] = { R.id.tv_all, R.id.tv_weitijiao,
			R.id.tv_downloading, R.id.tv_downloaded, R.id.tv_uploading };
	private OffLineRecordAdapter adapter;
	private List<RecordBean> allList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_off_line_record);
		super.onCreate(savedInstanceState);
		ContentReceiver.register(this);

		id = getIntent().getStringExtra("id");
		title.setText(getIntent().getStringExtra("title"));
		reimg.setOnClickListener(this);
		initView();
		initData();
	}

	private void initView() {
		line = findViewById(R.id.line);
		lv = (ListView) findViewById(R.id.lv);
		img_icon.setBackgroundResource(R.drawable.btn_menu);// 菜单按钮
		// For a 1080 px wide screen this gives 270 px per tab, so tab 2 puts the indicator at
		// leftMargin 540.
		width = CommonUtils.getScreenWidth() / num;
		final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line.getLayoutParams();
		params.width = width;
		line.setLayoutParams(params);

		for (int i = 0; i < num; i++) {
			tv_tab[i] = (TextView) findViewById(textid[i]);
			final int finalI = i;
			tv_tab[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击当前页无作用
					if (currentPage != finalI) {
						currentPage = finalI;
						params.leftMargin = finalI * width;
						line.setLayoutParams(params);
						// Observers are removed before the adapter gets a new list, so rows from
						// the previous tab stop receiving updates.
						DownLoadManager.getInstance().RemoveRecordObserver();// 用于取消之前队列中所有的记录监听
						adapter.setLists(getList(finalI));
					}
				}
			});
		}
	}

	private void initData() {
		// Records are read once here; tab switches filter this list and never reload it.
		allList = OffLineUtils.getInstance().getHwrEntityById(id);
		adapter = new OffLineRecordAdapter(this, allList);
		lv.setAdapter(adapter);

		reimg.setOnClickListener(this);

	}

	/**
	 * Type 0 returns allList itself; other types build a new list from records whose page matches
	 * the type.
	 */
	public List<RecordBean> getList(int type) {
		List<RecordBean> list;
		if (type == 0) {
			list = allList;
		} else {
			list = new ArrayList<RecordBean>();
			for (int i = 0; i < allList.size(); i++) {
				RecordBean entity = allList.get(i);
				int cur = status2Page(entity);
				// Tab 3 also takes page-4 records, so it shows downloaded records whether or not
				// grading is finished; tabs 1 and 2 take only their own page.
				if (type == 3 && cur == 4)
					cur = 3;
				if (type == cur) {
					list.add(entity);
				}
			}
		}

		return list;
	}

	// 按记录状态分页: 1未交 2未下载完成 3未批改完成 4其余
	private int status2Page(RecordBean entity) {
		// Page 4 is the default; for example, status 0, downloaded, pigaistate 4 stays at 4 and
		// shows under tabs 0 and 3.
		int back = 4;
		int status = entity.status;
		if (status == -1 || status == 3) {// 未交
			back = 1;
		} else {
			if (entity.downstate != State.STATE_DOWNLOADED) {// 未下载完成
				back = 2;
			} else {
				if (entity.pigaistate != 4) {// 未批改完成
					back = 3;
				}
			}
		}
		return back;
	}

	public String getId() {
		return id;
	}

	@Override
	public void onDestroy() {
		// Observers are removed before teardown; the receiver registered in onCreate is
		// unregistered afterwards.
		DownLoadManager.getInstance().RemoveRecordObserver();// 用于取消之前队列中所有的记录监听
		super.onDestroy();
		ContentReceiver.unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			return;
		}
	}

}
