/*
 * Lists the student's homework reports for the current course, filtered by chapter, with pull-down
 * reload and pull-up paging, and opens StudentDetailConclusionActivity for a tapped report.
 * Requests go through ApiClient. Report pages come back as GetHomeWorkConclusionEvent on the
 * EventBus, and the chapter list comes back as a message to bHandlers, which then builds the
 * spinner. currentPage, chapterid and report_list are shared between the request, the event
 * handler and the click listener.
 */
package com.valtazo.conclusion.activity.student;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtazo.bean.entity.Chapter;
import com.valtazo.bean.entity.HomeworkReport;
import com.valtazo.bean.event.GetHomeWorkConclusionEvent;
import com.valtazo.conclusion.adapter.StudentHomeWorkConclusionAdapter;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.ui.view.PullToRefresh;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.SysConfigManager;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentHomeWorkConclusionActivity extends BaseTitleActivity{

	private StudentHomeWorkConclusionAdapter conclusionadapter;
	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private Spinner sp_charpter;
	private int currentPage = 1;
	private List<Chapter> c_list;
	private ArrayList<String> chapterNames;
	private String chapterid = "all";
	private ArrayList<HomeworkReport> report_list;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without permission, super.onCreate is still called before finish, since Android requires
		// it, and the method returns before EventBus registration or any request.
		if (!SysConfigManager.getInstance().isPermission(StudentHomeWorkConclusionActivity.class, this)){
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		// Registered before the first request so its result event is not missed.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_student_homework_conclusion);
		super.onCreate(savedInstanceState);
		title.setText(R.string.growth_curve);
		initView();
		// The first load uses page 1 without the pull flag and appends to the empty list.
		conclusionHttp(false);
		workHttps();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView(){
		report_list = new ArrayList<HomeworkReport>();
		sp_charpter = (Spinner) findViewById(R.id.spinner_charapter);
		mRecyclerView=(RecyclerView)findViewById(R.id.recyclerView);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
		chapterNames = new ArrayList<String>();
		conclusionadapter = new StudentHomeWorkConclusionAdapter(report_list, this);
		new PullToRefresh(mSwipeRefreshLayout, mRecyclerView, conclusionadapter){

			@Override
			public void onPullDownToRefresh(RecyclerView refreshView) {
				currentPage = 1;
				conclusionHttp(true);
			}

			@Override
			public void onPullUpToRefresh(RecyclerView refreshView) {
				// The page is advanced before the request, so the first pull-up asks for page 2.
				currentPage++;
				conclusionHttp(false);
			}
		};
		conclusionadapter.setOnItemClickListener(new BaseRefreshAdapter.OnRecyclerViewItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(StudentHomeWorkConclusionActivity.this, StudentDetailConclusionActivity.class);
				Bundle bundle = new Bundle();
				// position indexes report_list, the same list the adapter displays.
				bundle.putSerializable("report", report_list.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * A pull resets paging to page 1; the "1" passed last is the type value onEventMainThread
	 * accepts.
	 */
	private void conclusionHttp(boolean pull){
		if(pull){
			currentPage = 1;
		}
		ApiClient.getStudentHomeworkReportPageList(chapterid,Constants.courseid,
				mSwipeRefreshLayout, currentPage, pull, "1");
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GetHomeWorkConclusionEvent event) {
		if(event != null){
			if(event.type.equals("1")){
				if(event.PULLDOWN){
					currentPage = 1;
					report_list.clear();
				}
				report_list.addAll(event.reportlist);
				// Walks backwards so removing by index does not skip the element that shifts down.
				// Example: pubstatus [1,0,0] removes index 2, then index 1, leaving one report; a
				// forward loop would step past the second 0.
				for(int i = report_list.size()-1;i>=0;i--){
					if(report_list.get(i).getPubstatus() == 0){
						report_list.remove(i);
					}
				}
				conclusionadapter.setData(report_list);
				conclusionadapter.notifyDataSetChanged();
				CommonUtils.noMoreItem(StudentHomeWorkConclusionActivity.this, conclusionadapter, event.NEXTPAGE);
			}
		}
	}

	@SuppressLint("NewApi")
	private void initSpinner(ArrayList<String> list){
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinnerright_item_savecourse, list);
		sp_charpter.setAdapter(spinnerAdapter);
		sp_charpter.setDropDownWidth(CommonUtils.getScreenWidth());
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_savecourse);
		sp_charpter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				TextView tv = (TextView) view;  
				// c_list and the spinner entries share indices because both come from the same
				// list. Positions 0 and 1 both map to "all". Android also fires this for the first
				// selection (the prompt row), which does not reload page 1 while "all" is loaded.
				if (position == 0 && TextUtils.equals(chapterid, c_list.get(position).getId())) {
					return;
				}
				// An id of "all" (positions 0 and 1) loads every chapter; the request restarts at
				// page 1.
				chapterid = c_list.get(position).getId();     
				sp_charpter.setSelection(position);
				conclusionHttp(true);
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	private void workHttps(){
		// The chapter list arrives later in bHandlers, so the spinner is built only after this
		// request returns.
		ApiClient.getChapterList(StudentHomeWorkConclusionActivity.this, bHandlers,Constants.courseid);
	}

	private Handler bHandlers = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// Two entries with id "all" are inserted ahead of the fetched chapters, shifting
				// them to index 2 onward; with three chapters fetched, c_list and chapterNames
				// hold five entries at matching indices.
				Chapter chapter = new Chapter();
				Chapter chapters = new Chapter();

				// The fetched list itself is changed by the inserts below.
				c_list = (List<Chapter>)msg.getData().getSerializable("key");
				chapter.setName("按教学单元筛选");
				chapter.setId("all");
				chapters.setName("全部");
				chapters.setId("all");
				c_list.add(0,chapter);
				c_list.add(1,chapters);
				for(int i = 0;i < c_list.size();i++){
					chapterNames.add(c_list.get(i).getName());
				}
				initSpinner(chapterNames);
				break;
			}
		}
	};

}
