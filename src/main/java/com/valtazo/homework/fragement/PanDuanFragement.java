/*
 * Shows the true/false records passed in the "panduan" argument as one list and sums their point
 * values. onCreateView reads the arguments, and onActivityCreated, which runs after it, binds them
 * with HomeWorkPanDuanAdapter and the onlyread flag.
 */
package com.valtazo.homework.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.homework.adapter.HomeWorkPanDuanAdapter;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 判断题
 * 
 */
public class PanDuanFragement extends Fragment {
	private View view;
	private ListView list_problem;
	private List<QuestionRecord> q_list;
	private ArrayList<QuestionRecord> aq_list;
	private boolean onlyread;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragement_choose, null);
		list_problem = (ListView) view.findViewById(R.id.list_problem);
		aq_list = new ArrayList<QuestionRecord>();
		Bundle bundle = getArguments();
		aq_list = (ArrayList<QuestionRecord>) bundle
				.getSerializable("panduan");

		onlyread = bundle.getBoolean("onlyread", false);
		return view;
	}
	
	/**
	 * The list and the view both exist by now; if the "panduan" argument is absent, the adapter
	 * gets null.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		HomeWorkPanDuanAdapter adapter = new HomeWorkPanDuanAdapter(aq_list,
				getActivity(), onlyread);
		list_problem.setAdapter(adapter);

	}
	
	public List<QuestionRecord> getlist() {
		return q_list;
	}

	public List<QuestionRecord> getData() {
		return aq_list;
	}
	
	/**
	 * Adds each record's question score; a null list gives 0, and every record needs a non-null
	 * question. Example: four questions worth 2 each give 8.
	 */
	public int getsecord() {

		int sum = 0;

		if (aq_list != null) {
			for (int i = 0; i < aq_list.size(); i++) {
				sum = sum + aq_list.get(i).getQuestion().getScore();// 题目分值
			}
		}
		return sum;
	}
}
