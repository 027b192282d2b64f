/*
 * Lists the excellent homework of a report. The report comes from the "report" argument, and
 * onCreateView asks ApiClient for page 1 of its questions with type 0. The answer reaches
 * reportHandler as a Message. Code 1 carries the list under "key" and fills the list view, and
 * code 0 shows the empty-state layout.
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
import com.valtazo.ui.dialog.MyProgressDialog;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;

/**
 * 自定义基础报告-优秀作业
 */
public class ConclusionGoodFragement extends Fragment implements View.OnClickListener {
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
		// The report is read after initView, which does not use it, and before gethomereport,
		// which sends it with the request.
		report = (HomeworkReport) getArguments().getSerializable("report");

		gethomereport();
		return parentView;
	}

	private void initView() {
		list_typecial = (ListView) parentView.findViewById(R.id.list_view);
		liner_img = (LinearLayout) parentView.findViewById(R.id.liner_img);
		problem_type = (TextView) parentView.findViewById(R.id.problem_type);
		problem_type.setText("暂无优秀作业");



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

	/**
	 * A Handler built with no Looper argument runs on the thread that creates this fragment, so
	 * the adapter is set on that thread.
	 */
	Handler reportHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog opened in gethomereport is closed before any result code is
			// checked, so it closes on success, on failure and on unknown codes.
			MyProgressDialog.close();
			switch (msg.what) {
			case 0:
				list_typecial.setEmptyView(liner_img);
				break;
			case 1:
				// A null list leaves the list view without an adapter.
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
		MyProgressDialog.show(getActivity(), getResources().getString(R.string.is_loading));
		// The third argument is 0 here and 1 in ConclusionTypecialErrorFragement, and otherwise
		// the two requests are the same.
		ApiClient.getHomeworkReportQuestionPageList(currPage, report, 0, reportHandler, getActivity());
	}



}
