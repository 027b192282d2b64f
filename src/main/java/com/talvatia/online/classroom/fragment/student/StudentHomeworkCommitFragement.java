/*
 * Shows the students who have submitted the current homework, ordered by submission time, and the
 * current user's place in that order. onActivityCreated requests all records. bHandler receives
 * them with what 1, keeps statuses 1, 2 and 4, sorts them with comparator, and fills the list and
 * the header texts. The header is visible at first and hidden when the current user is not among
 * the kept records.
 */
package com.talvatia.online.classroom.fragment.student;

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

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.network.ApiClient;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.HomeWorkFinishedStudentAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 已完成
 */
public class StudentHomeworkCommitFragement extends Fragment {
	private View view;
	private LinearLayout lerCommit;
	private TextView tvOrder,tvHomeworkStatus;
	private ListView list_finished;
	private ArrayList<HomeworkRecord> recordList = new ArrayList<HomeworkRecord>();
	/**
	 * Set when Constants.usrId matches a kept record; it chooses between the submitted and
	 * not-submitted texts.
	 */
	private boolean isStatus;
	private ArrayList<HomeworkRecord> hwRecordList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.student_homework_commit, container, false);
		// Views are looked up here, before any result can reach bHandler, which writes to them.
		initView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		workHttp();
	}

	private void initView() {
		lerCommit = (LinearLayout) view.findViewById(R.id.ler_commit);
		list_finished = (ListView) view.findViewById(R.id.list_finished);
		tvOrder = (TextView) view.findViewById(R.id.tv_commitpositon);
		tvHomeworkStatus = (TextView) view.findViewById(R.id.tv_commitstatus);
		tvOrder.setVisibility(View.VISIBLE);
		lerCommit.setVisibility(View.VISIBLE);
	}

	/**
	 * The result is delivered asynchronously to bHandler, not returned.
	 */
	private void workHttp() {
		ApiClient.getTeacherHomeworkRecordList(Constants.hwid,"all",-1,bHandler,getActivity());
	}

	private Handler bHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				recordList = (ArrayList<HomeworkRecord>) msg.getData().getSerializable("key");
				hwRecordList = new ArrayList<HomeworkRecord>();
				for (int i = 0; i < recordList.size(); i++) {
					int status = recordList.get(i).getStatus().getValue();
					// Records with any other status value are left out of both the list and the
					// ranking.
					if (status == 1 || status == 2 || status == 4){
						hwRecordList.add(recordList.get(i));
					}
				}
				refreshAdapter();
				break;
			}
			return true;
		}

		private void refreshAdapter() {
			Collections.sort(hwRecordList, comparator);
			for (int i = 0; i < hwRecordList.size(); i++) {
				// The place is the one-based index after sorting; e.g. the third-earliest
				// submitter shows "3".
				if (Constants.usrId.equals(hwRecordList.get(i).getUsrId())) {
					String noText = 1 + i + "";
					tvOrder.setText(noText);
					isStatus = true;
				}
			}
			if (isStatus) {
				tvHomeworkStatus.setText("此次作业已经提交");
			} else {
				tvHomeworkStatus.setText("此次作业暂未提交");
				// When the user has not submitted, both the place text and its row are hidden.
				tvOrder.setVisibility(View.GONE);
				lerCommit.setVisibility(View.GONE);
			}
			HomeWorkFinishedStudentAdapter finishAdapter = new HomeWorkFinishedStudentAdapter(hwRecordList ,getActivity());
			list_finished.setAdapter(finishAdapter);
	
		}
	});

	private Comparator<HomeworkRecord> comparator = new Comparator<HomeworkRecord>() {
		@Override
		public int compare(HomeworkRecord lhs, HomeworkRecord rhs) {
			int result = 0;

			// Different date strings are parsed and compared by the sign of their difference, so
			// earlier submissions sort first; e.g. 10:05 against 10:01 gives 1. Equal strings fall
			// back to username order.
			if (!lhs.getTijiaoDate().equals(rhs.getTijiaoDate())) {
				long lhsTime = CommonUtils.StringNow2Data(lhs.getTijiaoDate());
				long rhsTime = CommonUtils.StringNow2Data(rhs.getTijiaoDate());
				long diff = lhsTime - rhsTime;
				if (diff < 0) {
					result = -1;
				} else if (diff > 0) {
					result = 1;
				}
			} else {
				if (!lhs.getUsername().equals(rhs.getUsername())) {
					result = lhs.getUsername().compareTo(rhs.getUsername());
				} else {
					result = 0;
				}
			}
			return result;
		}
	};
}
