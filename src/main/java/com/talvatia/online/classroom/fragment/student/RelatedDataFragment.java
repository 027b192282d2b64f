/*
 * Shows, in a vertical list, the resource entries of every item of type 1 from the list given
 * through setData, and opens the tapped entry's file. The caller passes the items first. When the
 * activity is created, initData flattens them into attachmentList and binds the adapter.
 */
package com.talvatia.online.classroom.fragment.student;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtazo.bean.entity.WeikeItem;
import com.valtazo.bean.entity.WeikeItemResource;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.RelatedDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业包内包含的资料
 */
public class RelatedDataFragment extends Fragment {

	private RecyclerView view;
	/**
	 * Owned here and rebuilt by initData; the click handler indexes this same list, so tap
	 * positions match adapter rows.
	 */
	private List<WeikeItemResource> attachmentList=new ArrayList<>();
	private List<WeikeItem> resourceList;
	private RelatedDataAdapter relateDataAdapter;
	private String weikeId="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = (RecyclerView) inflater.inflate(R.layout.view_recyclerview, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	private void initData() {
		attachmentList.clear();
		// Items of other types add nothing; e.g. items of types 1, 2, 1 holding 3, 4 and 2
		// resources give a list of 5.
		for(int i=0;i<resourceList.size();i++){
			WeikeItem weikeItem=resourceList.get(i);
			if (weikeItem.getType()==1){
				attachmentList.addAll(resourceList.get(i).getWeikeItemResourceList());
			}
		}
		relateDataAdapter=new RelatedDataAdapter(getActivity(),attachmentList);
		view.setLayoutManager(new LinearLayoutManager(getActivity()));
		view.setAdapter(relateDataAdapter);
		// The footer is hidden because the whole list is built at once and is never paged.
		relateDataAdapter.isShowFooter(false);
		relateDataAdapter.setOnItemClickListener(new BaseRefreshAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				CommonUtils.openFile(getActivity() ,attachmentList.get(position).getRs());
			}
		});
	}

	/**
	 * Must be called before onActivityCreated, because initData reads resourceList without a null
	 * check.
	 */
	public void setData(List<WeikeItem> resourceList){
		this.resourceList=resourceList;
	}

}
