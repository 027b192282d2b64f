/*
 * Shows the single-choice questions of a homework in a ListView. The full question list comes from
 * the "single" fragment argument, or from a what==1 message on mHandler. initList filters out the
 * records whose question type value is 0, and initData binds them to a new
 * SingleChoiceTitleAdapter along with the "homeworktype" status. getData returns that filtered
 * list to callers.
 */
package com.talvatia.online.classroom.fragment.student;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.network.ApiClient;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.stuhw.SingleChoiceTitleAdapter;

import java.util.ArrayList;
import java.util.List;

public class StudentSingleChoiceTitleFragment extends Fragment {
	private View view;
	private ListView lvSingleChoice;
	private SingleChoiceTitleAdapter adapter;
	private List<QuestionRecord> allTitleList;
	/**
	 * Holds the same QuestionRecord objects as allTitleList, not copies, so edits made through the
	 * adapter show in both lists.
	 */
	private List<QuestionRecord> singleChoiceTitleList;//单选题
	private int hwstatus;
	
	/**
	 * Handles the homework reply from ApiClient.doStudentKehouHomework. A what==1 message carries
	 * the full list under "key" in its data bundle, and the filtered list and the adapter are
	 * rebuilt from it.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				allTitleList=(List<QuestionRecord>) msg.getData().getSerializable("key");
				initList();
				initData();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_student_single_choice,null);
		// Requires the fragment to have arguments. A missing "homeworktype" becomes 0.
		hwstatus=getArguments().getInt("homeworktype", 0);
		allTitleList=(List<QuestionRecord>) getArguments().getSerializable("single");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// Without a "single" argument the list stays empty until mHandler delivers one.
		if (allTitleList!=null) {
					
			initList();
			initData();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initData() {

		// Each call makes a new adapter over the current filtered list and replaces the previous
		// one.
		adapter = new SingleChoiceTitleAdapter(getActivity(), singleChoiceTitleList,hwstatus);
		lvSingleChoice.setAdapter(adapter);
	}

	private void initView() {
		lvSingleChoice=(ListView) view.findViewById(R.id.lv_single_choice);
	}

	private void requestAllStudentHoemwork() {
		
		ApiClient.doStudentKehouHomework(Constants.hwid, MySession.getInstance().getUserID(), mHandler, getActivity());	
	}
	
	
	private void initList() {

		// The filtered list is rebuilt from scratch on every call, so repeated deliveries don't
		// pile up entries.
		singleChoiceTitleList = new ArrayList<QuestionRecord>();
		if (allTitleList != null) {
			// 所有题目中为空的附件列表设置成空list
			for (int i = 0; i < allTitleList.size(); i++) {
				// Null attachment lists are replaced in place on every record, not only the
				// single-choice ones, so later code can add to them without null checks.
				QuestionRecord questionRecord = allTitleList.get(i);
				if (questionRecord.getAnswerAttachList() == null) {
					questionRecord.setAnswerAttachList(new ArrayList<>());
				}
				if (questionRecord.getAnswerImgattachList() == null) {
					questionRecord.setAnswerImgattachList(new ArrayList<>());
				}
				if (questionRecord.getAnswerEcwattachList() == null) {
					questionRecord.setAnswerEcwattachList(new ArrayList<>());
				}
				Question question = allTitleList.get(i).getQuestion();
				// Each record must have a question with a type. Only the value 0 is kept, and the
				// other types fall through the switch.
				int type = question.getType().getValue();						
				switch (type) {
				case 0:																					
					singleChoiceTitleList.add(allTitleList.get(i));
					break;

				}
				
				
			}
		}
	}

	

	public List<QuestionRecord> getData() {
		// Callers never get null, even before initList runs. A later initList replaces this list
		// with a new one.
		if (singleChoiceTitleList == null) {
			singleChoiceTitleList = new ArrayList<QuestionRecord>();
		}
		return singleChoiceTitleList;
	}

	
}
