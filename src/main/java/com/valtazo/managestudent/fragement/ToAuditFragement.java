/*
 * Lists the pending Teacher entries for the course in Constants.courseid, lets the user select
 * some or all, and sends the selected ids to be passed or denied. guanmoTeacher hands rHandler to
 * ApiClient; a what == 1 message carries the Teacher list under "key", which is wrapped unchecked
 * and shown in a new adapter. passTeacher and refuseTeacher collect the selected ids through
 * deleteMsg and send them with tHandler, whose what == 1 message loads the list again.
 */
package com.valtazo.managestudent.fragement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Getchoosestudent;
import com.valtazo.bean.entity.Page;
import com.valtazo.bean.entity.Teacher;
import com.valtazo.managestudent.adapter.ManageStudentAdapter;
import com.valtazo.network.ApiClient;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;

public class ToAuditFragement extends Fragment implements View.OnClickListener {
	private View view;
	private RecyclerView mRecyclerView;
	private ManageStudentAdapter manageadapter=null;
	private RelativeLayout re_all;
	private CheckBox cb_all;
	//待審核的集合
	private ArrayList<Getchoosestudent> choose_list;
	/**
	 * Teacher ids taken from the adapter's selection; sent by the pass and deny requests.
	 */
	private ArrayList<String> tercherid_list;
	private int currentPage=1;
	private ArrayList<Teacher> wait_list;
	private boolean ischoose=false;
	private Page mpage;
	private View nocontentview;
	private TextView text_name;
	private TextView text_no;
	private TextView text_status;
	private boolean isRefresh=false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.toaudit_fragement_student,null);
		initView();
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		guanmoTeacher();
		cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				allchoose(isChecked);
			}
		});
	}

	private void initView() {
		tercherid_list=new ArrayList<String>();
		choose_list=new ArrayList<Getchoosestudent>();
		mRecyclerView=(RecyclerView) view.findViewById(R.id.recyclerView);
		nocontentview=view.findViewById(R.id.nocontentbg);
		re_all=(RelativeLayout) view.findViewById(R.id.liner_choose_all);
		cb_all=(CheckBox) view.findViewById(R.id.imgall);
		text_name=(TextView) view.findViewById(R.id.text_stuinfo);
	    text_no=(TextView) view.findViewById(R.id.text_finish);
	    text_status=(TextView) view.findViewById(R.id.textscord);
	    // Relabels two column headers with teacher strings; it needs the TextViews found just
	    // above.
	    exchangeText();
		re_all.setOnClickListener(this);
		mpage=new Page(0);
		// Not attached to the RecyclerView here; it is given to the list request, and rHandler
		// replaces it with a new adapter once data arrives.
		manageadapter = new ManageStudentAdapter(choose_list,getActivity(),1);
	}

	public void exchangeText(){
		text_no.setText(getResources().getString(R.string.manage_teacher_no));
		text_status.setText(getResources().getString(R.string.manage_teacher_status));
	}

	private void guanmoTeacher(){
		ApiClient.getGuanmoPageList(manageadapter, Constants.courseid, rHandler,getActivity());
	}

	private void guanmoPassTeacher(){
		ApiClient.passGuanmoTeacher(Constants.courseid, tercherid_list, tHandler,getActivity());
	}

	private void guanmodenyTeacher(){
		ApiClient.denyGuanmoTeacher(Constants.courseid, tercherid_list, tHandler,getActivity());
	}

	Handler rHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each response replaces choose_list, so the screen shows only the latest list,
				// all unchecked. Example: three pending teachers give three unchecked rows.
				choose_list=new ArrayList<Getchoosestudent>();
					wait_list=(ArrayList<Teacher>)msg.getData().getSerializable("key");
					if (!isRefresh) {
					choose_list=new ArrayList<Getchoosestudent>();
					}
					for (int i = 0; i < wait_list.size(); i++) {
						Getchoosestudent stu=new Getchoosestudent();
						stu.setTeacher(wait_list.get(i));
						stu.setIscheck(false);
						choose_list.add(stu);
					}
					// The list is made visible only when rows exist; this handler never hides it.
					if (choose_list.size()>0) {
						mRecyclerView.setVisibility(View.VISIBLE);
					}
					// A fresh adapter each load also drops any earlier selection.
					manageadapter=new ManageStudentAdapter(choose_list, getActivity(),1);
					mRecyclerView.setAdapter(manageadapter);
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	Handler tHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// After a pass or deny reports what == 1, the pending list is loaded again.
				guanmoTeacher();
				break;
			}
			super.handleMessage(msg);
		};
	};

	public void dataChanged(){
		manageadapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liner_choose_all://全选
			// Follows the inverse of cb_all's checked state; cb_all's listener then calls
			// allchoose.
			isstatus=!cb_all.isChecked();
			if (manageadapter!=null) {
				cb_all.setChecked(isstatus);
			}
			break;
		}
	}
	
	/**
	 * If the adapter is null, tercherid_list keeps its previous contents; an empty selection shows
	 * a toast and leaves it empty.
	 */
	private void deleteMsg(){
		if (manageadapter!=null) {
			tercherid_list=new ArrayList<String>();
			tercherid_list=manageadapter.getteacherstusid();
			if (manageadapter.getteacherstusid().size()==0) {
				ToastUtil.showMessage(getActivity(), "请选择");
			} else {
				tercherid_list=manageadapter.getteacherstusid();
			}
		}
	}
	boolean isstatus=false;
	public void allchoose(boolean getstatus){
		if (getstatus) {
			cb_all.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
			for (int i = 0; i < choose_list.size(); i++) {
				choose_list.get(i).setIscheck(getstatus);
			}
		} else {
			cb_all.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_n);
			for (int i = 0; i < choose_list.size(); i++) {
				choose_list.get(i).setIscheck(getstatus);
			}
		}
		// The adapter is rebuilt rather than updated, so the new check flags are drawn from
		// scratch.
		manageadapter=new ManageStudentAdapter(choose_list,getActivity(),1);
		mRecyclerView.setAdapter(manageadapter);
	}

	public void passTeacher(){
		deleteMsg();
		// The request is sent only when at least one teacher is selected; otherwise the toast from
		// deleteMsg is the only result.
		if (tercherid_list.size()!=0) {
			guanmoPassTeacher();		
		}
	}

	public void refuseTeacher(){
		deleteMsg();
		if (tercherid_list.size()!=0) {
			guanmodenyTeacher();
		}
	}
}
