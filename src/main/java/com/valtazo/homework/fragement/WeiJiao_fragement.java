/*
 * Lists the students who have not handed in the current homework so the teacher can select them.
 * The request for Constants.hwid shows a progress dialog, which bHandler closes. On success, only
 * records with status -1 are kept in hr_list, each is wrapped in a Getchoosestudent, and a new
 * CourseAdapter is set. Clicks on rechoose flip a select-all flag and rebuild the rows with it,
 * and the checkbox mirrors that flag. getMapd and the delegating getters read the adapter, so a
 * response must have arrived first.
 */
package com.valtazo.homework.fragement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valtazo.bean.entity.Getchoosestudent;
import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.CourseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WeiJiao_fragement extends Fragment implements View.OnClickListener {
	private View view, nobgview;
	private ListView list_homework;
	private List<HomeworkRecord> h_list;
	private ArrayList<HomeworkRecord> hr_list;
	private RelativeLayout rechoose;
	private CheckBox cb_check;
	CourseAdapter adapter;
	private ArrayList<Getchoosestudent> chooselist;
	/**
	 * Flipped by each rechoose click and applied by refreshAdapter to the checkbox and to every
	 * row wrapper.
	 */
	private boolean ischoose = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_stu_info, null);
		ininView();
		hr_list = new ArrayList<HomeworkRecord>();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		workHttp();
		cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Does nothing until the first response has built the adapter.
				if (h_list == null || adapter == null)
					return;
				if (isChecked) {

					for (int i = 0; i < h_list.size(); i++) {
						// Writes the same value for keys 0 to h_list.size()-1 in the adapter's
						// selection map, then redraws.
						adapter.getIsSelected().put(i, true);
					}
					dataChanged();
				} else {
					for (int i = 0; i < h_list.size(); i++) {
						adapter.getIsSelected().put(i, false);
					}
					dataChanged();
				}
			}
		});
	}

	private void ininView() {
		nobgview = view.findViewById(R.id.nobg);
		list_homework = (ListView) view.findViewById(R.id.detail_homework);
		cb_check = (CheckBox) view.findViewById(R.id.imgall);
		rechoose = (RelativeLayout) view.findViewById(R.id.rechoose);
		rechoose.setOnClickListener(this);
		// The checkbox takes no taps itself. It changes only through setChecked in refreshAdapter,
		// which fires the listener above when the state changes.
		cb_check.setFocusable(false);
		cb_check.setClickable(false);
	}

	public void workHttp() {
		MyProgressDialog.show(getActivity(), getActivity().getResources().getString(R.string.is_loading));
		ApiClient.getTeacherHomeworkRecordList(Constants.hwid, "all", -1, bHandler, getActivity());
	}

	public void dataChanged() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	private Handler bHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Closed first for every message, so the dialog also ends on failure.
			MyProgressDialog.close();
			switch (msg.what) {
			case 1:
				chooselist = new ArrayList<Getchoosestudent>();
				h_list = new ArrayList<HomeworkRecord>();
				hr_list = new ArrayList<HomeworkRecord>();
				// The lists created just above are replaced here. h_list keeps every record from
				// the response, while hr_list keeps only those with status -1.
				h_list = (List<HomeworkRecord>) msg.getData().getSerializable("key");
				for (int i = 0; i < h_list.size(); i++) {
					if (h_list.get(i).getStatus().getValue() == -1) // 只挑选未交作业
					{
						hr_list.add(h_list.get(i));
					}
				}

				refreshAdapter();
				break;
			case -1:

				break;
			default:
				break;

			}
		}
	};

	private ArrayList<HomeworkRecord> getlist() {
		return hr_list;
	}

	public ArrayList<String> getMapd() {

		HashMap<Integer, Boolean> map = adapter.getIsSelected();
		// 去除全选，
		if (cb_check.isChecked()) {
			// With select-all on, this drops the key equal to map.size()-1; with keys 0..3 that is
			// key 3.
			map.remove(map.size() - 1);
		}
		Iterator<Map.Entry<Integer, Boolean>> i = map.entrySet().iterator();
		ArrayList<String> weijiao_list = new ArrayList<String>();
		while (i.hasNext()) {
			Map.Entry<Integer, Boolean> entry = i.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			// Each key is a row index into hr_list, and a true value adds that student's user id.
			if (val.toString().equals("true")) {
				weijiao_list.add(hr_list.get((Integer) key).getUsrId());
			}
		}

		adapter.notifyDataSetChanged();
		return weijiao_list;
	}

	public ArrayList<HomeworkRecord> remark() {
		return adapter.getcuijiao();

	}

	public HomeworkRecord getrecord(int poitem, int curritem) {
		return adapter.getOnlyid(poitem, curritem);
	}

	public ArrayList<String> Sys() {
		return adapter.getcheck();

	}

	public ArrayList<Getchoosestudent> getList() {
		return chooselist;
	}

	/**
	 * Rebuilds every wrapper, so any per-row checks are replaced by ischoose: true checks all rows
	 * and false clears them. An empty hr_list shows nobgview instead of the list.
	 */
	private void refreshAdapter() {
		cb_check.setChecked(ischoose);
		chooselist = new ArrayList<Getchoosestudent>();
		if (hr_list != null) {
			for (int i = 0; i < hr_list.size(); i++) {
				Getchoosestudent choose = new Getchoosestudent();
				choose.setRecord(hr_list.get(i));
				chooselist.add(choose);
				choose.setIscheck(ischoose);
			}
		}
		adapter = new CourseAdapter(getActivity(), 2, chooselist);
		list_homework.setAdapter(adapter);
		list_homework.setEmptyView(nobgview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rechoose:
			ischoose = !ischoose;
			refreshAdapter();
			break;
		default:
			break;
		}
	}

}
