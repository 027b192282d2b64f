/*
 * Shows either a QuestionRecord list or a WrongQuestionInfo list in one ListView, picked by the
 * fragment arguments. With "highfre" false it reads the records under "zhuguan" and a read-only
 * flag; with "highfre" true it reads the wrong-question list under "highfrezhuguan". updateViews
 * then attaches the adapter for whichever list was supplied, and callers can swap single records,
 * total the scores or replace the wrong-question list.
 */
package com.valtazo.offline.homework;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.WrongQuestionInfo;
import com.valtazo.offline.adapter.HighfrequencyerrorAdapter;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ZhuGuanFragement extends BaseFragment {
	private ListView list_problem;
	private StudentDetailHwAdapter adapter;
	private ArrayList<QuestionRecord> aq_list;
	private boolean ishihgfrequency = false;
	private ArrayList<WrongQuestionInfo> mInfoslist;
	private boolean onlyread;//是不是只读模式
	private HighfrequencyerrorAdapter mAdapter;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			ishihgfrequency = getArguments().getBoolean("highfre", false);
			if (!ishihgfrequency) {
				aq_list = (ArrayList<QuestionRecord>) getArguments().getSerializable("zhuguan");
				onlyread = getArguments().getBoolean("onlyread", false);
			} else {
				mInfoslist = (ArrayList<WrongQuestionInfo>) getArguments().getSerializable("highfrezhuguan");

			}
		}
	}

	@Override
	protected int attachLayoutRes() {
		return R.layout.fragement_choose;
	}

	@Override
	protected void initViews(View view) {
		list_problem = (ListView) view.findViewById(R.id.list_problem);
	}

	@Override
	protected void updateViews(boolean isRefresh) {
		if (aq_list != null) {
			// StudentDetailHwAdapter receives 5 here and 3 in TianKongFragement, along with the
			// read-only flag.
			adapter = new StudentDetailHwAdapter(aq_list, getActivity(), 5, onlyread);
			list_problem.setAdapter(adapter);
		} else if (mInfoslist != null) {
			mAdapter = new HighfrequencyerrorAdapter(getActivity(), mInfoslist);
			list_problem.setAdapter(mAdapter);
		}

	}

	public List<QuestionRecord> getData() {
		return aq_list;
	}

	/**
	 * Swaps the record at index for q_record and keeps its position. Nothing happens on an empty
	 * list. index must be in range, and adapter exists only in record mode.
	 */
	public void refreshadapter(QuestionRecord q_record, int index) {
		if (aq_list.size() != 0) {
			aq_list.remove(index);
			aq_list.add(index, q_record);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sums each record's question score, so three questions worth 4, 4 and 2 give 10. The result
	 * is 0 when there are no records.
	 */
	public int getsecord() {
		int sum = 0;
		if (aq_list != null) {
			for (int i = 0; i < aq_list.size(); i++) {
				sum += aq_list.get(i).getQuestion().getScore();
			}
		}
		return sum;
	}

	/**
	 * Replaces the stored list and attaches a new adapter over it.
	 */
	public void refreshAdapter(ArrayList<WrongQuestionInfo> mInfoslist) {
		this.mInfoslist = mInfoslist;
		mAdapter = new HighfrequencyerrorAdapter(getActivity(), mInfoslist);
		list_problem.setAdapter(mAdapter);

	}
}
