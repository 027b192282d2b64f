/*
 * Displays the questions of one homework report in a list and lets a teacher add questions, edit
 * them, attach photos and post comments. Every change goes through an ApiClient call whose result
 * arrives in a Handler. On success, that Handler either redraws the list or reloads the report
 * through gethomereport(), and reportHandler replaces reportlist with the server copy. Callers set
 * the fields question, position, isadd, only_title, addtype and resource_list before each call,
 * and the Handlers read them later, so these fields must hold the right values until the reply
 * arrives.
 */
package com.valtazo.conclusion.fragement.teacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.valtazo.bean.entity.ConclusionView;
import com.valtazo.bean.entity.HomeworkReport;
import com.valtazo.bean.entity.HomeworkReportQuestion;
import com.valtazo.bean.entity.HomeworkReportQuestionRecord;
import com.valtazo.bean.entity.ImageItem;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.Value2Name;
import com.valtazo.bean.event.SendHomeWorkVale;
import com.valtazo.conclusion.adapter.ViewAdapter;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.ui.widget.camera.ImageProccessActivity;
import com.valtazo.ui.widget.camera.MyImageView;
import com.valtazo.utils.Bimp;
import com.valtazo.utils.FileUtils;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.PushMultipleAdapter;

import java.util.ArrayList;

public class GoodHomeWorkFragement extends Fragment implements View.OnClickListener {

	private View parentView;
	private ListView list_all;
	private View nobgview;
	private ViewAdapter adapter;
	private PushMultipleAdapter multipleadapter;
	private RelativeLayout iv_new_conclusion;
	private ArrayList<ConclusionView> v_list;
	private final static int TAKE_PICTURE = 1;
	private PopupWindow pop = null;

	/**
	 * Replaced in onCreateView by the "report" argument, and passed to every page-list query.
	 */
	private HomeworkReport report = new HomeworkReport();

	/**
	 * Request code for the capture step. Its result is passed on to ImageProccessActivity under
	 * CONSLUSION_Fill_IN_BLANK_DEAL_PHOTO.
	 */
	private final int CONSLUSION_Fill_IN_BLANK_TAKT_PHOTO = 100;
	private final int CONSLUSION_Fill_IN_BLANK_DEAL_PHOTO = 101;
	private int addtype;// 1表示:增加题目
	private final int CONCLUSION_EDIT_TITLE = 101;
	private final int CONCLUSION_ERROR_TITLE = 102;

	private Question question;
	private ArrayList<HomeworkReportQuestion> reportlist;
	private String charterid, hwrid;
	private int position;//记录添加题目前的位置
	private boolean isadd = false;
	private int only_title;//经过更新后仅更新标题为1
	private ArrayList<Resource> resource_list;
	/**
	 * Stays 1 in this code, so only the first page of report questions is ever requested.
	 */
	private int currPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragement_conclusion, null);
		reportlist = new ArrayList<HomeworkReportQuestion>();
		initView();
		resource_list = new ArrayList<Resource>();
		// The fragment must be created with a "report" argument. It is read after initView(),
		// which does not use it.
		report = (HomeworkReport) getArguments().getSerializable("report");
		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		gethomereport();
	}

	private void initView() {
		nobgview = parentView.findViewById(R.id.nobg);
		iv_new_conclusion = (RelativeLayout) parentView
				.findViewById(R.id.iv_new_conclusion);
		list_all = (ListView) parentView.findViewById(R.id.list_view);

		// The adapter starts with this empty list. Later lists reach it through setData(), because
		// reportHandler replaces the reportlist reference instead of filling it.
		adapter = new ViewAdapter(reportlist, getActivity(), 1);
		list_all.setAdapter(adapter);

		iv_new_conclusion.setOnClickListener(this);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared for every result, so a reload triggered here scrolls back to position rather
		// than to the last row.
		isadd = false;
		if(resultCode == Activity.RESULT_OK){
		switch (requestCode) {
	
		case CONSLUSION_Fill_IN_BLANK_TAKT_PHOTO:		
			
			// Sets the static MyImageView options before the processing screen opens.
			MyImageView.needAdjust = true;
			MyImageView.lockRate = 0f;
			Intent intentRe = new Intent(getActivity(), ImageProccessActivity.class);
			
			// -1 means the result names no row, and then the processing screen is not opened.
			int position2 = data.getIntExtra("position", -1);
			
			if(position2!=-1){
				intentRe.putExtra("position_type", "a");
				intentRe.putExtra("position", position2);
				
				startActivityForResult(intentRe, CONSLUSION_Fill_IN_BLANK_DEAL_PHOTO);
			}
			break; 
			
		case CONSLUSION_Fill_IN_BLANK_DEAL_PHOTO:
		
			// The resource comes back in the intent, but the bitmap comes from the static
			// MyImageView.img, which is cleared after use so a later result without a new image
			// adds nothing.
			Resource resource = (Resource) data.getSerializableExtra("resource");
			int position = data.getIntExtra("position", -1);
			
			if(position!=-1 && (MyImageView.img!=null)){
				ImageItem it = new ImageItem();
				it.setBitmap(MyImageView.img);
				addtype = 1;
				// A fresh list holding only this resource, so addreportrecord() uploads just the
				// new image for that row.
				resource_list = new ArrayList<Resource>();
				resource_list.add(resource);
				addreportrecord(reportlist.get(position).getId());
				MyImageView.img = null;
			}
			break;
		}
			
			
		}
		
		// This switch runs for any result code.
		switch (requestCode) {
		case TAKE_PICTURE:
			// Keeps at most 9 images in Bimp.tempSelectBitmap. The thumbnail from the "data" extra
			// is also saved to a file named after the current time in milliseconds.
			if (Bimp.tempSelectBitmap.size() < 9 && resultCode == Activity.RESULT_OK) {
				if (data != null) {
					String fileName = String.valueOf(System
							.currentTimeMillis());
					Bitmap bm = (Bitmap) data.getExtras().get("data");
					FileUtils.saveBitmap(bm, fileName);

					ImageItem takePhoto = new ImageItem();
					takePhoto.setBitmap(bm);
					Bimp.tempSelectBitmap.add(takePhoto);
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_new_conclusion:
			// only_title 0 makes qHandler treat the reply as a newly created question.
			only_title = 0;
			question = new Question();
			Value2Name v2 = new Value2Name(4,"主观题");
			question.setType(v2);
			addnewproblem(true);

			break;

		}
	}

	/**
	 * Closes the dialog opened by addnewproblem(). what 1 is success, with the question id under
	 * "key".
	 */
	Handler qHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MyProgressDialog.close();
			switch (msg.what) {
			case 1:

				if (only_title != 1) {
					String questionid = msg.getData().getString("key");	
					question.setId(questionid);

					HomeworkReportQuestion reportQuestion = new HomeworkReportQuestion();
					reportQuestion.setQuestion(question);
					// The new row is added locally first. addHandler later writes its
					// report-question id onto the last row, which relies on this row staying last
					// until then.
					reportlist.add(reportQuestion);

					addtype = 1;
					addreport(questionid);
				} else {
					// Edit path: the question already sits in reportlist, so the list is only
					// redrawn and scrolled to the end (new) or to position (edited).
					adapter.setData(reportlist);
					adapter.notifyDataSetChanged();
					if(isadd){
						list_all.setSelection(reportlist.size()-1);
					}else{
						list_all.setSelection(position);
					}
				}

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Shows the loading dialog. The question field must already hold the question to send.
	 */
	private void addnewproblem(boolean ad) {
		isadd = ad;
		MyProgressDialog.show(getActivity(), getActivity().getResources().getString(R.string.is_loading));
		ApiClient.addQuestion(Constants.courseid, question, qHandler,
				getActivity());
	}

	Handler addHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:

				if (addtype != 1) {
					addreportrecord(hwrid);
				} else {
					// "key" is the id of the report question just created. It is stored on the row
					// appended in qHandler and then the list is reloaded.
					hwrid = msg.getData().getString("key");
					reportlist.get(reportlist.size() - 1).setId(hwrid);
					gethomereport();
				}

				break;

		
			default:
				break;

			}

			super.handleMessage(msg);
		}
	};

	public void gethomereport() {
		MyProgressDialog.show(getActivity(), getResources().getText(R.string.is_loading)
				.toString());
		ApiClient.getHomeworkReportQuestionPageList(currPage, report, 0,
				reportHandler, getActivity());
	}
	
	/**
	 * Same request as gethomereport(), but it first records the row that refreVAdapter() scrolls
	 * to afterwards.
	 */
	public void gethomereport(int positem) {
		
		position = positem;
		
		MyProgressDialog.show(getActivity(), getResources().getText(R.string.is_loading)
				.toString());
		
		ApiClient.getHomeworkReportQuestionPageList(currPage, report, 0,
				reportHandler, getActivity());
	}

	Handler reportHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MyProgressDialog.close();
			switch (msg.what) {
			case 1:
				// On success the server list replaces the local one. On what 0 only the empty view
				// is attached.
				reportlist = (ArrayList<HomeworkReportQuestion>) msg.getData()
						.getSerializable("key");
				refreVAdapter();
				break;
			case 0:
				list_all.setEmptyView(nobgview);
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void getreport() {
		ApiClient.editHomeworkReport(Constants.courseid, charterid, rHandler,
				getActivity());
	}

	Handler rHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// The report is replaced by the server copy, and its attachments are copied into a
				// list local to this method.
				report = (HomeworkReport) msg.getData().getSerializable("key");
				ArrayList<Resource> resource_list = new ArrayList<Resource>();
				resource_list.addAll(report.getAttachlist());

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void addreport(String questionid) {
		// Links the question to the report whose id is held in SendHomeWorkVale.reportid.
		ApiClient.addQuestionToReport(0, SendHomeWorkVale.reportid, questionid,
				addHandler, getActivity());
	}

	/**
	 * The parameter hwrid shadows the field. Whatever resource_list holds at call time is sent as
	 * the record's image attachments.
	 */
	private void addreportrecord(String hwrid) {
		HomeworkReportQuestionRecord questionrecord = new HomeworkReportQuestionRecord();
		questionrecord.setImgattachlist(resource_list);

		ApiClient.addHomeworkReportQuestionRecord(hwrid, questionrecord,
				addrecordHandler, getActivity());

	}

	Handler addrecordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				gethomereport();

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Edits an existing question: it replaces the content, and replaces the image list in place
	 * when one exists. It then resends the question with only_title 1, so qHandler only redraws
	 * and scrolls to picture_item.
	 */
	public void refreshadapter(int picture_item,String valu,ArrayList<Resource> re_list) {
		isadd = false;
		position = picture_item;
		question = reportlist
				.get(picture_item).getQuestion();
		question.setContent(valu);
		if (question.getContentimgids() == null) {
			question.setContentimgids(re_list);
		} else {
			question.getContentimgids().clear();
			question.getContentimgids().addAll(re_list);
		}
		only_title = 1;
		addnewproblem(false);
	}
	
	Handler remarkHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				gethomereport();
				break;

			default:
				break;
			}
			
			super.handleMessage(msg);			
		}
	};
	
	/**
	 * 添加评论
	 */
	public void refreshremarkadapter(int picture_item,String valu,
			ArrayList<Resource> attachlist, ArrayList<Resource> imglist, ArrayList<Resource> ecwlist){
		
		// Stores the row to scroll to after remarkHandler's reload, once the comment has been
		// posted.
		isadd = false;
		position = picture_item;
		
		String homeworkreportquesiontid = reportlist.get(picture_item).getId();
		ApiClient.addHomeworkReportQuestionComment(homeworkreportquesiontid, valu, attachlist, imglist, ecwlist, remarkHandler, getActivity());
		
	}

	public void refreshcontentadapter(int picture_item, ArrayList<Resource> re_list) {
		isadd = false;
		position = picture_item;
		// Copies re_list so later changes to the caller's list do not affect the upload. For
		// example, a row with 2 images plus 1 new image shows 3 locally, while the request carries
		// only the 1 new image.
		resource_list = new ArrayList<Resource>();
		resource_list.addAll(re_list);
		
		// A null attachment list starts empty, so it is handled like an empty one below.
		if(reportlist.get(picture_item).getImgattachlist()==null){
			reportlist.get(picture_item).setImgattachlist(new ArrayList<Resource>());
		}
		
		if(reportlist.get(picture_item).getImgattachlist().size()==0){
			reportlist.get(picture_item).setImgattachlist(resource_list);	
		}else{
			reportlist.get(picture_item).getImgattachlist().addAll(resource_list);
		}
		
		hwrid = reportlist.get(picture_item).getId();
		addreportrecord(reportlist.get(picture_item).getId());
	}

	/**
	 * A null reportlist, which happens when the reply lacks "key", skips the redraw. The empty
	 * view is attached in every case.
	 */
	public void refreVAdapter() {
		if(reportlist!=null){
			adapter.setData(reportlist);
			adapter.notifyDataSetChanged();
			if(isadd){
				list_all.setSelection(reportlist.size()-1);
			}else{
				list_all.setSelection(position);
			}
		}		
		list_all.setEmptyView(nobgview);
		
	}

}
