/*
 * Shows the "typical error" questions of one homework report in a list, and lets a teacher add
 * questions, edit their text and images, attach photos and post remarks. Each change goes to the
 * server through an ApiClient call, and the Handler that receives the reply either starts the next
 * call or reloads the list through gethomereport, reportHandler and refreVAdapter. Adding a
 * question chains addQuestion, qHandler, addQuestionToReport and addHandler, then reloads. A photo
 * goes from the camera to ImageProccessActivity and is then uploaded as a question record. The
 * steps share reportlist, position, isadd, only_title, addtype, hwrid and question, so each flow
 * sets these fields before its request starts.
 */
package com.valtazo.conclusion.fragement.teacher;

import android.R;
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

import com.valtazo.bean.entity.HomeworkReport;
import com.valtazo.bean.entity.HomeworkReportQuestion;
import com.valtazo.bean.entity.HomeworkReportQuestionRecord;
import com.valtazo.bean.entity.ImageItem;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.Value2Name;
import com.valtazo.bean.event.SendHomeWorkVale;
import com.valtazo.conclusion.activity.teacher.ConclusionEditActivity;
import com.valtazo.conclusion.adapter.ViewAdapter;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.ui.widget.camera.ImageProccessActivity;
import com.valtazo.ui.widget.camera.MyImageView;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.adapter.PushMultipleAdapter;
import com.valtazo.utils.Bimp;
import com.valtazo.utils.FileUtils;

import java.util.ArrayList;

public class TypeErrorFragement extends Fragment implements View.OnClickListener{

    
	// 拍照相关
	private final static int TAKE_PICTURE = 1;
    public static Bitmap bimap;
   
    private View nobgview;
    private View parentView;
    /**
     * Rows shown by the adapter; a list index here is the position used by every refresh method,
     * and reportHandler replaces the whole list after each reload.
     */
    private ArrayList<HomeworkReportQuestion>reportlist;
    private PushMultipleAdapter multipleadapter;
   
    private PopupWindow pop = null;
   
    private ViewAdapter adapter;
    /**
     * Row selected again after a reload when isadd is false.
     */
    private int position;//修改中第几个问题
    private Question question;
   
    /**
     * Read by qHandler: 1 means an existing question was edited, so the list is only redrawn; any
     * other value means a new question must also be linked to the report.
     */
    private int only_title ;//仅仅是添加问题
    private RelativeLayout iv_new_conclusion;
  
    private ArrayList<Resource>resource_list;
   
    /**
     * Id of the report question that a record upload targets; addHandler's else branch and
     * refreshcontentadapter both rely on it being set first.
     */
    private String hwrid;//作业报告问题id
    private HomeworkReport report = new HomeworkReport();
    
    private final int CONSLUSION_Fill_IN_BLANK_TAKT_PHOTO = 100;//拍照
    private final int CONSLUSION_Fill_IN_BLANK_DEAL_PHOTO = 101;//处理
    
	private final int CONCLUSION_EDIT_TITLE = 101;// 填空题
	private final int CONCLUSION_ERROR_TITLE = 102;// 易错点
	private final int CONCLUSION_PICTURE = 103;
    
    
	private ListView list_all;
	
	       /**
	        * Set to 1 by both add flows; addHandler uses it to decide whether the reply carries a
	        * new row id.
	        */
	       private int addtype; //1 表示新添加的问题
	      private int currPage = 1;
           private String charterid;//章节id
	/**
	 * When true, a refresh scrolls to the last row (the one just added) instead of position.
	 */
	private boolean isadd = false;

	 ArrayList<R.integer> list_view = new ArrayList<R.integer>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		parentView = inflater.inflate(com.talvatia.online.classroom.R.layout.fragement_conclusion, null);
		
		reportlist = new ArrayList<HomeworkReportQuestion>();
		initView();
		resource_list = new ArrayList<Resource>();
	
		
		// The fragment must be created with arguments holding a serializable under "report"; every
		// page-list request sends this report.
		report = (HomeworkReport) getArguments().getSerializable("report");
		
		return parentView;   
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The first load runs here rather than in onCreateView because the request and its
		// handlers use getActivity().
		gethomereport();
	
	}
	private void initView(){
	
		nobgview=parentView.findViewById(com.talvatia.online.classroom.R.id.nobg);
		iv_new_conclusion = (RelativeLayout) parentView
				.findViewById(com.talvatia.online.classroom.R.id.iv_new_conclusion);
		list_all = (ListView) parentView.findViewById(com.talvatia.online.classroom.R.id.list_view);
		// Starts over the empty list; reportHandler later swaps the data in through setData.
		adapter = new ViewAdapter(reportlist,getActivity(), 1);
		list_all.setAdapter(adapter);
	
		
	    iv_new_conclusion.setOnClickListener(this);
	}
	

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);	
        
   
        // Any returning activity clears isadd, so the next refresh keeps the edited row in view.
        isadd = false;   
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CONSLUSION_Fill_IN_BLANK_TAKT_PHOTO) {// 普通拍照返回
				MyImageView.needAdjust = true;
	            MyImageView.lockRate = 0.0f;
				Intent intent = new Intent(getActivity(),
						ImageProccessActivity.class);
				// The row index travels through the camera and processing activities as
				// "position"; with -1 nothing further happens.
				int position = data.getIntExtra("position", -1);
				if (position != -1) {
					intent.putExtra("position_type", "a");
					intent.putExtra("position", position);
					startActivityForResult(intent,
							CONSLUSION_Fill_IN_BLANK_DEAL_PHOTO);
				}
			} else if (requestCode == CONSLUSION_Fill_IN_BLANK_DEAL_PHOTO) {// 图片处理返回
				
				Resource resource = (Resource) data.getSerializableExtra("resource");
				int position = data.getIntExtra("position", -1);
				// The upload needs both a row index and the processed bitmap held in
				// MyImageView.img; the record then carries only the returned resource.
				if (position != -1&&MyImageView.img !=null) {
					ImageItem imageItem = new ImageItem();
					imageItem.setBitmap(MyImageView.img);
					addtype = 1;
					resource_list = new ArrayList<Resource>();
					resource_list.add(resource);
					
				  // The row's id is the report question id the record is attached to;
				  // addrecordHandler reloads the list afterwards.
				  addreportrecord(reportlist.get(position).getId());
			
				}
			}
		}
		
		
        switch (requestCode) {
        case TAKE_PICTURE:
            // At most 9 bitmaps are kept in Bimp.tempSelectBitmap;
            // further photos are ignored.
            if (Bimp.tempSelectBitmap.size() < 9 && resultCode == Activity.RESULT_OK
                    && data != null) {
                // The current time in milliseconds names the saved file, so photos taken at
                // different moments get different names.
                String fileName = String.valueOf(System.currentTimeMillis());
                Bitmap bm = (Bitmap) data.getExtras().get("data");
              
                // 保存在sd卡中
                FileUtils.saveBitmap(bm, fileName);
                ImageItem takePhoto = new ImageItem();
                takePhoto.setBitmap(bm);
                Bimp.tempSelectBitmap.add(takePhoto);
            }
            break;
        }
    }
   
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.talvatia.online.classroom.R.id.iv_new_conclusion:		
			// A new question, not an edit, so qHandler will link it to the report.
			only_title = 0;
			question = new Question();
			// New questions are created with type value 4, "主观题".
			Value2Name valueName = new Value2Name(4, "主观题");
			question.setType(valueName);		
			addnewproblem(true);
			break;		
		case com.talvatia.online.classroom.R.id.tv_add_problem:
			Intent editintent = new Intent(getActivity(),
					ConclusionEditActivity.class);
			editintent.putExtra("picture_valu", 1);
			startActivityForResult(editintent, CONCLUSION_EDIT_TITLE);

			break;
		case com.talvatia.online.classroom.R.id.tv_error_remark:
			Intent errorintent = new Intent(getActivity(),
					ConclusionEditActivity.class);
			errorintent.putExtra("picture_valu", 2);
			startActivityForResult(errorintent, CONCLUSION_ERROR_TITLE);
			break;

	
		default:
			break;
		}
	}
	private void addnewproblem(boolean ad){
		isadd = ad;
		// The dialog stays up until qHandler receives any reply, whatever its what code.
		MyProgressDialog.show(getActivity(), this.getActivity().getResources()
				.getString(com.talvatia.online.classroom.R.string.is_loading));
		ApiClient.addQuestion(Constants.courseid, question, qHandler, getActivity());
	}
	 Handler qHandler = new Handler() {
			public void handleMessage(Message msg) {
				MyProgressDialog.close();
				switch (msg.what) {
				case 1:

					// Success for a new question: the returned key becomes the question id, the
					// question is wrapped as a type-1 "典型错误" row at the end of the list, and
					// addreport links it to the report.
					if(only_title!=1){//添加一道新问题
					
					String questionid = msg.getData().getString("key");
				
					question.setId(questionid);
					HomeworkReportQuestion reportQuestion = new HomeworkReportQuestion();
					reportQuestion.setQuestion(question);
					reportQuestion.setType(new Value2Name(1, "典型错误"));
					reportlist.add(reportQuestion);
					addtype =1;
					addreport(questionid);
				

					} else{

						
						adapter.setData(reportlist);
						adapter.notifyDataSetChanged();
						if (isadd) {
							// After an add the last row is shown; with 5 rows that is index 4.
							list_all.setSelection(reportlist.size()-1);
						} else {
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
	 * Reloads page currPage of the report's type-1 questions; reportHandler handles the reply and
	 * refreVAdapter redraws.
	 */
	public void gethomereport() {
			ApiClient.getHomeworkReportQuestionPageList(currPage,report,1,reportHandler, getActivity());
		
	}
	/**
	 * Same reload, but first records the row to select again when isadd is false.
	 */
	public void gethomereport(int poitem){
		position = poitem;
		ApiClient.getHomeworkReportQuestionPageList(currPage,report,1,reportHandler, getActivity());
	}
	

	private void getreport(){
		ApiClient.editHomeworkReport(Constants.courseid, charterid, rHandler, getActivity());
		
	}
	 private void addreport(String questionid){
	       
	        // Links the question to the report whose id is held in SendHomeWorkVale.reportid, with
	        // type 1.
	        ApiClient.addQuestionToReport(1,SendHomeWorkVale.reportid, questionid, addHandler,getActivity());
	    }
       //添加图片信息
	   private void addreportrecord(String hwrid){
		   // The record sends only resource_list, so callers must fill that field before calling.
		   HomeworkReportQuestionRecord questionrecord = new HomeworkReportQuestionRecord();
		   questionrecord.setImgattachlist(resource_list);
		   ApiClient.addHomeworkReportQuestionRecord(hwrid, questionrecord, addrecordHandler, getActivity());

		   
	   }

	              Handler  addHandler = new Handler(){
	        	  @Override  
	                public void handleMessage(Message msg) {
	                    switch (msg.what) {
	                    case 1:		
	                    	
	                        // After a new question the key is the id of the new report question;
	                        // it goes to the last row, which qHandler appended, and the list is
	                        // reloaded. Otherwise the stored hwrid gets a record upload.
	                        if (addtype == 1) {
	                        	hwrid = msg.getData().getString("key");
	                        	reportlist.get(reportlist.size()-1).setId(hwrid);
	                    		gethomereport();
	                            
	    					} else {
	    						addreportrecord(hwrid);
	    					}
	                                                   

	                        break;

	                    default:
	                        break;
	                    }
	                    super.handleMessage(msg);
	                }
	        };
	        
	      
		    Handler reportHandler = new Handler(){
	    	
		        @SuppressWarnings("unchecked")
				@Override  
	            public void handleMessage(Message msg) {
	                switch (msg.what) {
	                case 0:
	                	// A what of 0 means no data, so the placeholder view is used for the empty
	                	// list.
	                	list_all.setEmptyView(nobgview);
	                	break;
	                case 1:		
		        		// The server list replaces reportlist, so any local rows without ids are
		        		// dropped here.
		        		reportlist = (ArrayList<HomeworkReportQuestion>) msg.getData().getSerializable("key");
		        	            		
		        		refreVAdapter();
		        
		                    break;
	                default:
	                    break;
	                }
	                super.handleMessage(msg);
	            }
	    };
	    
	  
	   Handler addrecordHandler = new Handler(){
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
      
    /*
     * 重新创建适配器并定位到position
     */
    public void imgsrefresh(int position,int poitem){  
    	// Builds a new adapter instead of calling setData and scrolls to the given row.
    	adapter = new ViewAdapter(reportlist, getActivity(), 1);
    	list_all.setAdapter(adapter);
    	list_all.setSelection(position);
        
    }
 
	    
		/*
		 * picture_item 请求更新的问题的position valu 问题内容 re_list 图片
		 */

		public void refreshadapter(int picture_item, String valu,
				ArrayList<Resource> re_list) {
			// Edits the row's question in place, then sends it again through addNewProblem. With
			// only_title set to 1, qHandler then just redraws at position; for example, editing
			// row 2 re-selects row 2.
			isadd = false;
			position = picture_item;
			question = reportlist.get(picture_item).getQuestion();
			question.setContent(valu);
			// With no image list the given list is used directly; otherwise the existing list
			// object keeps its identity and only its contents are replaced.
			if (question.getContentimgids() == null) {
				question.setContentimgids(re_list);
			} else {
				question.getContentimgids().clear();
				question.getContentimgids().addAll(re_list);
			}
			only_title = 1;
			addnewproblem(false);
		}
        /*
         * 此处提交至网络 返回之后在刷新list 
         */
		Handler remarkHandler = new Handler(){
		      @Override  
	            public void handleMessage(Message msg) {
	                switch (msg.what) {
	                case 1:		
	                	// After a remark is posted the list is reloaded so the server's copy is
	                	// shown.
	                	gethomereport();
	                    
	                    break;
	                default:
	                    break;
	                }
	                super.handleMessage(msg);
	            }
		};
		public void refreshremarkadapter(int picture_item,String valu,ArrayList<Resource> attachlist,ArrayList<Resource> imglist,ArrayList<Resource> ecwlist){		
			isadd = false;
			position = picture_item;
		
			// Remarks are posted against the report question id of the row, not the question id.
			String homeworkreportquesiontid = reportlist.get(picture_item).getId();
			
			ApiClient.addHomeworkReportQuestionComment(homeworkreportquesiontid, valu, attachlist, imglist, ecwlist, remarkHandler, getActivity());
		}
		 public void refreshcontentadapter(int picture_item,ArrayList<Resource> re_list){
			    
			    	isadd = false;
			    	position = picture_item;
			    	// Copies re_list into a new list, so later changes to the caller's list do not
			    	// change what is uploaded.
			    	resource_list  = new ArrayList<Resource>();
			    	resource_list.addAll(re_list);
			    	// A missing attachment list starts empty. An empty list is
			    	// replaced by the copy; otherwise the new images are appended to the existing
			    	// ones.
			    	if(reportlist.get(picture_item).getImgattachlist()==null){
			    		reportlist.get(picture_item).setImgattachlist(new ArrayList<Resource>());
			    	}
			    	if(reportlist.get(picture_item).getImgattachlist()!=null){
			    	if(reportlist.get(picture_item).getImgattachlist().size()==0){
			          reportlist.get(picture_item).setImgattachlist(resource_list);
			    	}else{
			    		reportlist.get(picture_item).getImgattachlist().addAll(resource_list);
			    	}
			         // hwrid is kept so that addHandler's record branch targets the same row.
			         hwrid = reportlist.get(picture_item).getId();		    	
			         addreportrecord(reportlist.get(picture_item).getId());
			    	}
			    }
		 public void refreVAdapter(){
		 
				// A null list keeps the adapter's current data; the empty view is set on every
				// call either way.
				if (reportlist != null) {
					adapter.setData(reportlist);
					adapter.notifyDataSetChanged();
					if (isadd) {
						list_all.setSelection(reportlist.size()-1);
					} else {
						list_all.setSelection(position);
					}
				}
				list_all.setEmptyView(nobgview);

		 }
		 
		 Handler rHandler = new Handler(){
		      @SuppressWarnings("unchecked")
			@Override  
	            public void handleMessage(Message msg) {
	                switch (msg.what) {
	                case 1:		
	                	// Replaces the report field with the edited report returned by the server.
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
	
}
