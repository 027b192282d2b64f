/*
 * Lists the homework records of the current assignment whose status value is 4, and lets the
 * teacher mark all or none of them. workHttp sends the request and bHandler receives the records.
 * The handler keeps only the status-4 ones, and refreshAdapter wraps each in a Getchoosestudent
 * and installs a new CourseAdapter. Tapping the rechoose row flips ischoose and rebuilds the list.
 * The check box mirrors that flag and pushes it into the adapter's selection map. remark and
 * getrecord read from the adapter, so they need the handler to have built it first.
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
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.CourseAdapter;

import java.util.ArrayList;
import java.util.List;

public class YiPigai_fragement extends Fragment implements View.OnClickListener{
	private View view,nobgview;
	private ListView list_homework;
	private CheckBox cb_check;
	private ArrayList<HomeworkRecord> hr_list;
	private RelativeLayout rechoose;
	private ArrayList<Getchoosestudent> chooselist;
	CourseAdapter adapter;
	private String hwid = "";//作业ID
	private boolean ischoose = false;
	/** 作业列表 */
	private List<HomeworkRecord> h_list;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
	    view = inflater.inflate(R.layout.home_stu_info, null);  
	    ininView();
	    hr_list = new ArrayList<HomeworkRecord>();
	    return view;  
	}  
      
	@Override  
	public void onActivityCreated(Bundle savedInstanceState) {  
	    // The request goes out before the listener below is attached, and its reply arrives later
	    // through bHandler's message queue, not within this call.
	    workHttp();
	    super.onActivityCreated(savedInstanceState);  
	    cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The listener can fire before any reply has come in, when there is no adapter
				// yet; then there is nothing to mark.
				if (h_list == null || adapter == null) {
					return;
				}
				if (isChecked) {
					// Marks indices 0 through h_list.size()-1 in the adapter's selection map;
					// h_list holds every fetched record, before the status filter.
					for (int i = 0; i < h_list.size(); i++) {
						adapter.getIsSelected().put(i,true);
					}
					dataChanged();
				}else{
					for (int i = 0; i < h_list.size(); i++) {
						adapter.getIsSelected().put(i, false);
					}
					dataChanged();
				}
			}   
		});
	}  
	
	private void ininView(){
		nobgview = view.findViewById(R.id.nobg);
		list_homework = (ListView)view.findViewById(R.id.detail_homework);
		cb_check = (CheckBox) view.findViewById(R.id.imgall);
		rechoose = (RelativeLayout)view.findViewById(R.id.rechoose);
		rechoose.setOnClickListener(this);
		// Neither focusable nor clickable, so the box changes only through setChecked in
		// refreshAdapter.
		cb_check.setFocusable(false);
		cb_check.setClickable(false);
	}
	public void workHttp(){
		ApiClient.getTeacherHomeworkRecordList(Constants.hwid, "all", 4, bHandler, getActivity());
	}
	
	private Handler bHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				chooselist = new ArrayList();
				h_list = new ArrayList<>();
				hr_list = new ArrayList<>();
				h_list = (List<HomeworkRecord>)msg.getData().getSerializable("key");
				for (int i = 0; i < h_list.size(); i++) {
					// Keeps only records whose status value is 4; for example, statuses 4, 2, 4
					// leave two rows.
					if (h_list.get(i).getStatus().getValue() == 4) {
						hr_list.add(h_list.get(i));
					}
				}
				refreshAdapter();
				break;

			default:
				break;
			}
		}
	};
	public void dataChanged(){
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
	}
	public ArrayList<HomeworkRecord> remark(){
		return adapter.getcuijiao();
	}
	public HomeworkRecord getrecord(int poitem,int curritem){
		return adapter.getOnlyid(poitem, curritem);
	}
	private void refreshAdapter(){
		// This runs before the new adapter exists, so any listener call it triggers marks the
		// previous adapter, or returns when there is none. It fires only if the checked state
		// actually changes.
		cb_check.setChecked(ischoose);
		chooselist = new ArrayList<Getchoosestudent>();
		if (hr_list != null) {
			for (int i = 0; i < hr_list.size(); i++) {
				Getchoosestudent choose = new Getchoosestudent();
				choose.setRecord(hr_list.get(i));
				choose.setIscheck(ischoose);
				chooselist.add(choose);
			}
		}
		// A fresh adapter replaces the old one on every rebuild, so selections held in the old one
		// are dropped.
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
