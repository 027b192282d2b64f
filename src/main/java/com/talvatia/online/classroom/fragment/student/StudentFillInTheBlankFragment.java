/*
 * Shows a student's fill-in-the-blank questions and collects answer attachments for them.
 * Questions come from the "fill" argument. When that is absent and hwtype is 0, they come from a
 * network request whose result reaches mHandler with what 1. Either path runs initList and then
 * initData. Photos that are taken, processed or drawn come back through onActivityResult, are
 * added to the matching row's record, and only that row is redrawn. Other screens read the list
 * through getData and add files through addResource.
 */
package com.talvatia.online.classroom.fragment.student;

import android.app.Activity;
import android.content.Intent;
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
import com.valtazo.bean.entity.Resource;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.widget.camera.ImageProccessActivity;
import com.valtazo.ui.widget.camera.MyImageView;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.stuhw.FillInBlankAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生的填空题
 */
public class StudentFillInTheBlankFragment extends Fragment {

	private View view;
	private ListView lvFillInTheBlank;

	private FillInBlankAdapter adapter;//填空题适配器
	private List<QuestionRecord> fillInTheBlankList;//填空题列表
	private static final int REQUEST_ALL_STUDENT_HOMEWORK = 0;
	/**
	 * Request codes chain camera capture to image processing; the drawing screen reports back with
	 * its own code.
	 */
	private final int REQUEST_Fill_IN_BLANK_TAKT_PHOTO = 100;
	private final int REQUEST_Fill_IN_BLANK_DEAL_PHOTO = 101;
	private final int REQUEST_FILL_IN_BLANK_DRAW_PHOTO = 104;
	private List<QuestionRecord> allTitleList;
	private String hwid = "";
	private int hwstatus;
	private int hwtype;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_student_fill_in_the_blank, null);
		// The "homeworktype" argument is kept as hwstatus (default 0) and passed to the adapter
		// with hwid.
		hwstatus = getArguments().getInt("homeworktype",0);
		hwid = getArguments().getString("hwid");
		hwtype = getArguments().getInt("hwtype");
		allTitleList = (List<QuestionRecord>) getArguments().getSerializable("fill");
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// Questions given as an argument are shown directly. Otherwise only hwtype 0 fetches them,
		// and other types leave the list without an adapter.
		if (allTitleList!=null){
			initList();
			initData();
		}else {
			if (hwtype == 0){
				requestAllStudentHoemwork();
			}
		}
		
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK){
			if (requestCode == REQUEST_Fill_IN_BLANK_TAKT_PHOTO){
				MyImageView.needAdjust = true;
				// Global MyImageView flags are set before the processing screen is launched.
				MyImageView.lockRate = 0.0f;
				Intent intent = new Intent(getActivity(), ImageProccessActivity.class);
				// The capture result carries the row position; without one (-1) the processing
				// step is not started.
				int position = data.getIntExtra("position", -1);
				if (position != -1){
					intent.putExtra("position", position);
					intent.putExtra("qr", fillInTheBlankList.get(position));
					startActivityForResult(intent, REQUEST_Fill_IN_BLANK_DEAL_PHOTO);		
				}
			}else if (requestCode == REQUEST_Fill_IN_BLANK_DEAL_PHOTO){
				Resource resource = (Resource) data.getSerializableExtra("resource");
				int position = data.getIntExtra("position", -1);
				if (position != -1){
					fillInTheBlankList.get(position).getAnswerImgattachList().add(resource);
					// Only the on-screen child is rebound: the row position minus the first
					// visible position gives the child index, e.g. row 7 with row 5 first visible
					// is child 2.
					View view = lvFillInTheBlank.getChildAt(position - lvFillInTheBlank.getFirstVisiblePosition());
					adapter.getView(position ,view ,lvFillInTheBlank);					
				}
			}else if (requestCode == REQUEST_FILL_IN_BLANK_DRAW_PHOTO){
				int position = data.getIntExtra("position", -1);
				if (position != -1){
					QuestionRecord questionRecord = (QuestionRecord) data.getSerializableExtra("questionresource");
					if (fillInTheBlankList.get(position).getAnswerImgattachList() == null){
						fillInTheBlankList.get(position).setAnswerAttachList(questionRecord.getAnswerImgattachList());
					}else {
						
						// Drawn images from the returned record are appended after the images the
						// row already holds.
						fillInTheBlankList.get(position).getAnswerImgattachList().addAll(questionRecord.getAnswerImgattachList());
					}
					View view = lvFillInTheBlank.getChildAt(position - lvFillInTheBlank.getFirstVisiblePosition());
					adapter.getView(position ,view ,lvFillInTheBlank);								
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/** Handler 返回的数据*/
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Results of doStudentKehouHomework arrive under "key"; when present, list
				// dividers are removed before the list is built.
				allTitleList = (List<QuestionRecord>) msg.getData().getSerializable("key");
				if (allTitleList!=null){
					lvFillInTheBlank.setDividerHeight(0);
				}
				initList();
				initData();
				break;
			default:
				break;
			}
		}
	};
	/** 初始化ListView的数据*/
	private void initData() {
		adapter = new FillInBlankAdapter(getActivity(), fillInTheBlankList, hwstatus , hwid);
		lvFillInTheBlank.setAdapter(adapter);
		
	}

	/** 初始化所有的控件
	 */
	private void initView() {
		lvFillInTheBlank = (ListView) view.findViewById(R.id.lv_fill_in_blank);
	}
	/**
	 * 请求网络获取作业中的所有题目和答案
	 */
	private void requestAllStudentHoemwork(){
		ApiClient.doStudentKehouHomework(Constants.hwid,MySession.getInstance().getUserID(),mHandler,getActivity());
	}

	/**
	 * 获得题目
	 */
	private void initList() {
		// Rebuilt from scratch on every call, so the adapter must be recreated afterwards, as
		// initData does.
		fillInTheBlankList = new ArrayList<QuestionRecord>();
		if (allTitleList != null) {
			for (int i = 0; i < allTitleList.size(); i++) {
				QuestionRecord record = allTitleList.get(i);
				// Null attachment lists become empty ones, so addResource and onActivityResult can
				// append without checks.
				if (record.getAnswerAttachList() == null){
					record.setAnswerAttachList(new ArrayList<Resource>());
				}
				if (record.getAnswerImgattachList() == null){
					record.setAnswerImgattachList(new ArrayList<Resource>());
				}
				if (record.getAnswerEcwattachList() == null){		
					record.setAnswerEcwattachList(new ArrayList<Resource>());
				}
				Question question = allTitleList.get(i).getQuestion();
				int type = question.getType().getValue();
				// Type 2 records are always kept. A type 4 record is kept only when it is the only
				// record and hwid is non-empty; e.g. a single type 4 record with hwid "" gives an
				// empty list.
				if (allTitleList.size() == 1){
					if (type == 4){
						if (!hwid.equals("")) {
							fillInTheBlankList.add(allTitleList.get(i));
						}
					}
				}
				if (2 == type) {
					fillInTheBlankList.add(allTitleList.get(i));

				}
			}
		}
	}
	
	public List<QuestionRecord> getData() {
		// Returns an empty list rather than null before questions load; after loading it is the
		// same list the adapter shows.
		if (fillInTheBlankList == null){
			fillInTheBlankList = new ArrayList<QuestionRecord>();
		}
		return fillInTheBlankList;
	}
	public void addResource(int position, Resource re){
		// Position 1001 replaces the first row's ecw list with a one-element list; any other
		// position appends to that row's answer list.
		if (position == 1001){
			ArrayList<Resource> list = new ArrayList<Resource>();
			list.add(re);
			fillInTheBlankList.get(0).setAnswerEcwattachList(list);
		}else {
			fillInTheBlankList.get(position).getAnswerAttachList().add(re);
		}

		// The cast holds because initList and getData only ever create ArrayList instances.
		adapter.setData((ArrayList<QuestionRecord>) fillInTheBlankList);
		adapter.notifyDataSetChanged();
	}
	/**
	 * Needs adapter, which exists only after initData has run.
	 */
	public void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

}
