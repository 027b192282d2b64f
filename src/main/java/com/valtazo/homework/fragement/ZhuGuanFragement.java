/*
 * Shows a list of question records passed in through the fragment arguments and keeps it in step
 * with edits made elsewhere. onCreateView reads the list and a read-only flag, and
 * onActivityCreated binds a StudentDetailHwAdapter to them. Later activity results and
 * refreshadapter calls then change the list in place. getsecord adds up the question scores of the
 * current list.
 */
package com.valtazo.homework.fragement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.homework.activity.ChooseActivity;
import com.valtazo.homework.adapter.StudentDetailHwAdapter;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.List;

public class ZhuGuanFragement extends Fragment {
	private View view;
	private ListView list_problem;
	private List<QuestionRecord> q_list;
	private ArrayList<QuestionRecord> aq_list;
	/*提交、保存（可浏览）*/
	private boolean onlyread;
	private StudentDetailHwAdapter adapter;
	private int Request = 10;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
	    view = inflater.inflate(R.layout.fragement_choose, null);  
	    list_problem = (ListView)view.findViewById(R.id.list_problem);
	    q_list = new ArrayList<QuestionRecord>();
	    aq_list = new ArrayList<>();
	    Bundle bundle = getArguments();
	    // Arguments are required. The "zhuguan" entry replaces the empty list made above and
	    // becomes the one list that the adapter and getData callers share.
	    aq_list = (ArrayList<QuestionRecord>) bundle.getSerializable("zhuguan");
	    onlyread = bundle.getBoolean("onlyread", false);
	    return view;  
	}  
      
	@Override  
	public void onActivityCreated(Bundle savedInstanceState) {  
	    super.onActivityCreated(savedInstanceState);  
	    adapter = new StudentDetailHwAdapter(aq_list, getActivity(),5,onlyread);
	    list_problem.setAdapter(adapter);
	}  
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		// Position must lie in 0..size, so the default -1 makes add throw.
		// Later items shift down by one.
		int position = data.getIntExtra("position", -1);
		QuestionRecord resource = (QuestionRecord) data.getSerializableExtra("resource");
		aq_list.add(position, resource);
		adapter.notifyDataSetChanged();
		
	}
	public List<QuestionRecord> getlist(){
		return q_list;
	}
	public List<QuestionRecord> getData(){
		return aq_list;
	}
	/**
	 * Replaces the item at index; for example, index 2 in a list of five swaps only the third
	 * item. Index must be below size or remove throws. It then rebuilds the adapter, scrolls back
	 * to index and saves through the host, which must be a ChooseActivity or the cast throws.
	 */
	public void refreshadapter(QuestionRecord q_record,int index){
		if (aq_list.size() != 0) {
			aq_list.remove(index);
			aq_list.add(index, q_record);
			adapter = new StudentDetailHwAdapter(aq_list, getActivity(),5,onlyread);
			list_problem.setAdapter(adapter);
			list_problem.setSelection(index);
			ChooseActivity aty = (ChooseActivity) getActivity();
			aty.saveHomework();
		}
		
	}
	public int getsecord(){
		int sum = 0;
		if (aq_list != null) {
			for (int i = 0; i <aq_list.size(); i++) {
				// Each record must carry a question. A null list gives 0, and scores 3, 5 and 2
				// give 10.
				sum += aq_list.get(i).getQuestion().getScore();
			}
		}
		return sum;
	}
}
