/*
 * Lists the typical errors of a report. It reads the report from the "report" argument, requests
 * page 1 of its questions with type 1 from ApiClient, and fills the list view when reportHandler
 * receives code 1. With code 0 it shows the empty-state layout, whose text initView sets to the
 * no-typical-errors message.
 */
package com.valtazo.conclusion.fragement.student;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.bean.entity.HomeworkReport;
import com.valtazo.bean.entity.HomeworkReportQuestion;
import com.valtazo.conclusion.adapter.ConclusionTypecialAdapter;
import com.valtazo.network.ApiClient;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;

/**
 * 自定义基础报告-典型错误
 */
public class ConclusionTypecialErrorFragement extends Fragment implements View.OnClickListener {
	private View parentView;

	private HomeworkReport report = new HomeworkReport();
	private ArrayList<HomeworkReportQuestion> reportlist;
	private ListView list_typecial;
	private TextView problem_type;
	protected static Bitmap bimap;

	private int currPage = 1;
	private LinearLayout liner_img;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragement_student_homework, null);
		initView();
		// The report is read after the views are bound and just before gethomereport sends it with
		// the request.
		report = (HomeworkReport) getArguments().getSerializable("report");

		gethomereport();
		return parentView;
	}

	private void initView() {
		list_typecial = (ListView) parentView.findViewById(R.id.list_view);
		liner_img = (LinearLayout) parentView.findViewById(R.id.liner_img);
		problem_type = (TextView) parentView.findViewById(R.id.problem_type);
		problem_type.setText("暂无典型错误");



	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	Handler reportHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// No progress dialog is shown for this request, so unlike ConclusionGoodFragement
			// nothing has to be closed before the result code is handled.
			switch (msg.what) {
			case 0:
				// The empty-state layout only appears while the list has no adapter or no items.
				list_typecial.setEmptyView(liner_img);
				break;
			case 1:
				// The list arrives under "key" in the message data, and a null list leaves the
				// list view without an adapter.
				reportlist = (ArrayList<HomeworkReportQuestion>) msg.getData().getSerializable("key");
				if (reportlist != null) {
					ConclusionTypecialAdapter typeadapter = new ConclusionTypecialAdapter(getActivity(), reportlist);
					list_typecial.setAdapter(typeadapter);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 功能描述:获取作业报告
	 */
	private void gethomereport() {
		// currPage stays 1, so only the first page is ever asked for, with type 1 marking the
		// typical-error request.
		ApiClient.getHomeworkReportQuestionPageList(currPage, report, 1, reportHandler, getActivity());
	}



}
