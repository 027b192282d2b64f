/*
 * Renders a list of StudentHomework items as RecyclerView rows and sends row taps to the homework
 * screen. getViewHolder picks a row layout from hwtype. onBindViewHolder fills name, subject,
 * dates, score, a status icon and the button label from the record status, close flag,
 * aftertimesubmit and submitrepeat values. Taps on the button or the whole row run getstatus and
 * start DoHomeworkActivity for a result, with the request code chosen by isAllHomework. Before
 * each launch the adapter writes static state in Constants (hw_status, or hwid for the rank
 * screen), which the started activities can read.
 */
package com.talvatia.online.classroom.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.StudentHomework;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.student.DoHomeworkActivity;
import com.talvatia.online.classroom.activities.student.RankListActivity;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JobAssignmentAdapter extends BaseRefreshAdapter{

	private Activity mActivity;
	
	private Fragment mFragment;

	private List<StudentHomework> jobAssignmentList;

	private String courseSubject;

	/**
	 * Request code used when isAllHomework is false; the caller tells the two launch paths apart
	 * by this code.
	 */
	private final int REQUEST_TO_DO_HOMEWORK_TO_PAY = 200;

	private int homework_status;

	private int hwtype;//传入的页面的类型

	/**
	 * Request code used while isAllHomework is true, which is the default.
	 */
	private final int REQUEST_ALL_HOMEWORK_TO_DO_HOMEWORK = 201;

	private boolean isAllHomework = true;

	private ViewHolder holder = null;

	/**
	 * Leaves courseSubject null and hwtype 0, so rows use the single-item layout and the subject
	 * falls back to Constants.course_name.
	 */
	public JobAssignmentAdapter(Activity activity) {
		super();
		mActivity = activity;
		jobAssignmentList = new ArrayList<StudentHomework>();
	}
	public JobAssignmentAdapter(Activity activity,List<StudentHomework> jobAssignmentList,String courseSubject,Fragment fragment,int hwtype) {
		super();
		mActivity = activity;
		mFragment = fragment;
		this.jobAssignmentList = jobAssignmentList;
		this.courseSubject = courseSubject;
		this.hwtype = hwtype;
	}

	/**
	 * hwtype 0 inflates the single-item layout and any other value inflates the full layout; only
	 * the full layout path gets a rank click handler in onBindViewHolder.
	 */
	@Override
	public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
		View convertView = null;
		if(hwtype == 0){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_single_item_student_work, parent, false);
		}else{
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_item_student_work, parent, false);
		}
		ViewHolder vh = new ViewHolder(convertView);
		return vh;
	}

	@Override
	public int getCount() {
		return jobAssignmentList.size();
	}

	/**
	 * Binding runs as several passes that overwrite one another, so the last matching setText
	 * wins; change the order of these blocks and the shown label changes.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		super.onBindViewHolder(holder, position);
		if(holder instanceof ViewHolder){
			final StudentHomework homework = jobAssignmentList.get(position);
			// For record status 1 the label depends on the (aftertimesubmit, submitrepeat) pair:
			// (1,0) and (0,0) give recheck, (1,1) gives read, and (0,1) first gets recheck and is
			// then overwritten with read two blocks below.
			if(jobAssignmentList.get(position).getRecordstatus().getValue() == 1) {
				if(homework.getAftertimesubmit().getValue()==0&&homework.getSubmitrepeat().getValue()==1){
					((ViewHolder) holder).btnDoHomework.setText(R.string.homework_recheck);
				}
				if(homework.getAftertimesubmit().getValue()==1&&homework.getSubmitrepeat().getValue()==0){
					((ViewHolder) holder).btnDoHomework.setText(R.string.homework_recheck);
				}
				if(homework.getAftertimesubmit().getValue()==0&&homework.getSubmitrepeat().getValue()==0){
					((ViewHolder) holder).btnDoHomework.setText(R.string.homework_recheck);
				}
				if (homework.getAftertimesubmit().getValue() == 1 && homework.getSubmitrepeat().getValue() == 1) {
					((ViewHolder) holder).btnDoHomework.setText(R.string.homework_read);
				}
				if (homework.getAftertimesubmit().getValue() == 0 && homework.getSubmitrepeat().getValue() == 1) {
					((ViewHolder) holder).btnDoHomework.setText(R.string.homework_read);
				}
			}

			((ViewHolder)holder).btnDoHomework.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getstatus is recomputed at click time from the current list, not taken from
					// bind time, so a replaced list is read by position.
					int status = getstatus(position);
					if(status == 2){
						ToastUtil.showMessage(mActivity, R.string.homework_time_date);
					}
					if(status == 2 && jobAssignmentList.get(position).getRecordstatus().getValue() != 4){
						if(status == 2 && jobAssignmentList.get(position).getRecordstatus().getValue() !=4) {
							if (jobAssignmentList.get(position).getJiezhiflag() == -1 && homework.getRecordstatus().getValue() == -1){
								ToastUtil.showMessage(mActivity,R.string.homework_time_date);
							}else if(status == 5){
								ToastUtil.showMessage(mActivity,R.string.homework_time_date);
							}
						}
					}else{
						// The button path passes the computed status as an extra; the whole-row
						// path below launches the same screen without it.
						Intent intent = new Intent(mActivity, DoHomeworkActivity.class);
						intent.putExtra("homeworkInfo", homework);
						intent.putExtra("hwtype",homework.getType().getValue());
						intent.putExtra("position",position);
						intent.putExtra("status",status);
						// Static field written just before the launch so the started activity sees
						// this item's record status.
						Constants.hw_status = homework.getRecordstatus().getValue();
						if (isAllHomework) {
							//练习点击查看 刷新全刷新
		        			mActivity.startActivityForResult(intent,REQUEST_ALL_HOMEWORK_TO_DO_HOMEWORK);
		        		}else {
		        			mActivity.startActivityForResult(intent,REQUEST_TO_DO_HOMEWORK_TO_PAY);
		        		}
					}
				}
			});

			// imgsubject is null in layouts without the subject icon, hence the null check; a
			// non-empty courseSubject takes priority over the item's own subject name.
			if(((ViewHolder) holder).imgsubject!=null &&!TextUtils.isEmpty(courseSubject)){//传入了课程名称的时候
				((ViewHolder) holder).imgsubject.setBackgroundResource(subjecticon(courseSubject));
			}else if(((ViewHolder) holder).imgsubject!=null &&!TextUtils.isEmpty(homework.getSubjectName())){
				((ViewHolder) holder).imgsubject.setBackgroundResource(subjecticon(homework.getSubjectName()));
			}

			((ViewHolder)holder).liner_clickall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int status = getstatus(position);
					if(status == 2 && jobAssignmentList.get(position).getRecordstatus().getValue() !=4){
						if(status == 2 && jobAssignmentList.get(position).getRecordstatus().getValue() !=4) {
							if (jobAssignmentList.get(position).getJiezhiflag() == -1 && homework.getRecordstatus().getValue() == -1){
								ToastUtil.showMessage(mActivity,R.string.homework_time_date);
							}else if(status == 5){
								ToastUtil.showMessage(mActivity,R.string.homework_time_date);
							}
						}
					}else{
						if(status == 2){
							ToastUtil.showMessage(mActivity, R.string.homework_time_date);
						}else{
							// Same launch as the button path but without the "status" extra.
							Intent intent = new Intent(mActivity, DoHomeworkActivity.class);
							intent.putExtra("homeworkInfo", homework);
							intent.putExtra("hwtype",homework.getType().getValue());
							intent.putExtra("position",position);
							Constants.hw_status = homework.getRecordstatus().getValue();
							if (isAllHomework) {
			        			mActivity.startActivityForResult(intent,REQUEST_ALL_HOMEWORK_TO_DO_HOMEWORK);
			        		}else {
			        			mActivity.startActivityForResult(intent,REQUEST_TO_DO_HOMEWORK_TO_PAY);
			        		}
						}
					}
				}
			});

			// The rank handler is attached only for non-zero hwtype; it stores the homework id in
			// Constants.hwid because RankListActivity gets no extras.
			if(hwtype!=0){
				((ViewHolder)holder).tvrank.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Constants.hwid = homework.getId();
						mActivity.startActivity(new Intent(mActivity,RankListActivity.class));
					}
				});
			}

			if(hwtype == 1){
				// Score text is filled only for hwtype 1; an empty score shows the "暂无"
				// placeholder.
				if(!TextUtils.isEmpty(homework.getScore())){//判断有没成绩
					((ViewHolder)holder).tvstuscore.setText(""+homework.getScore());
				}else{
					((ViewHolder)holder).tvstuscore.setText("暂无");
				}
			}

			((ViewHolder) holder).tvHomeworkName.setText(homework.getName());
	        ((ViewHolder) holder).tvSubject.setText(courseSubject);
	        // An empty or null courseSubject falls back to the shared Constants.course_name.
	        if(courseSubject == null || courseSubject.equals("")){
	        	((ViewHolder) holder).tvSubject.setText(Constants.course_name);
	        }
	        ((ViewHolder) holder).tvStartTime.setText(mActivity.getResources().getString(R.string.start_time)+"："+homework.getStartdate());
	        ((ViewHolder) holder).tvEndTime.setText(mActivity.getResources().getString(R.string.commit_time)+"："+homework.getEnddate());
			int value = homework.getRecordstatus().getValue();
			// A close flag of -1 overrides everything below: it sets the closed icon and the read
			// label, and the record status is not checked further.
			if(homework.getCloseflag() == -1){
				((ViewHolder) holder).igstatus.setBackgroundResource(R.drawable.status_stuhw_jiezhi);
				((ViewHolder) holder).btnDoHomework.setText(R.string.homework_read);
			}else {
				// Icons: -1 and 0 share the pending icon, 1 and 2 share the submitted icon. For
				// other values the icon depends on CommonUtils.String2Data of the close date, and
				// 0 clears the background.
				if (value == -1 || value == 0) {
					((ViewHolder) holder).igstatus.setBackgroundResource(R.drawable.status_stuhw_daijiao);
				} else if (value == 3) {
					((ViewHolder) holder).igstatus.setBackgroundResource(R.drawable.status_stuhw_tuihui);
				} else if (value == 2 || value == 1) {
					((ViewHolder) holder).igstatus.setBackgroundResource(R.drawable.status_stuhw_commited);
				} else if (value == 4) {
					((ViewHolder) holder).igstatus.setBackgroundResource(R.drawable.status_stuhw_yipi);
				} else if (!CommonUtils.String2Data(homework.getClosedate()) && value == -1 || !CommonUtils.String2Data(homework.getClosedate()) && value == 0) {
					((ViewHolder) holder).igstatus.setBackgroundResource(R.drawable.status_stuhw_nofinish);
				} else if (!CommonUtils.String2Data(homework.getClosedate())) {
					((ViewHolder) holder).igstatus.setBackgroundResource(R.drawable.status_stuhw_jiezhi);
				} else {
					((ViewHolder) holder).igstatus.setBackgroundResource(0);
				}
				// Record status 1 is left out of this chain, so it keeps the label set by the
				// first pass.
				if (value == -1) {
					((ViewHolder) holder).btnDoHomework.setText(R.string.homework_dohomework);
				} else if (value == 0) {
					((ViewHolder) holder).btnDoHomework.setText(R.string.homework_continue);
				} else if (value == 2) {
					((ViewHolder) holder).btnDoHomework.setText(R.string.homework_read);
				} else if (value == 4) {
					((ViewHolder) holder).btnDoHomework.setText(R.string.homework_read);
				} else if (value != 1) {
					((ViewHolder) holder).btnDoHomework.setText(R.string.homework_dohomework);
				}
				// When CommonUtils.String2Data returns false for the close date, the label becomes
				// read whatever the record status.
				if (!CommonUtils.String2Data(homework.getClosedate())) {
					((ViewHolder) holder).btnDoHomework.setText(R.string.homework_read);
				}
				if (value == -1 && CommonUtils.String2Data(homework.getClosedate()) && homework.getAftertimesubmit().getValue() == 0) {
					((ViewHolder) holder).btnDoHomework.setText(R.string.homework_dohomework);
				}
			}
		}
	}

	/**
	 * Maps an item to 1, 3 or 4, or to 0 when no branch matches. homework_status is reset at the
	 * start of each call.
	 */
	private int getstatus(int position){
		homework_status = 0;
		StudentHomework homework = jobAssignmentList.get(position);
		String2Data(homework.getEnddate());
		int value = homework.getRecordstatus().getValue();
		int aftertimesubmit = homework.getAftertimesubmit().getValue();
		int repeat = homework.getSubmitrepeat().getValue();
		// Within status 1 the later checks repeat earlier ones; the final result per pair is
		// (0,0)→1, (1,0)→2, (1,1)→3, (0,1)→3.
		if(value == 1){
			if(homework.getAftertimesubmit().getValue() == 1 && homework.getSubmitrepeat().getValue() == 0) {
				homework_status = 2;
			}
			if(homework.getAftertimesubmit().getValue() == 0 && homework.getSubmitrepeat().getValue() == 0){
				homework_status = 1;
			}
			if(homework.getAftertimesubmit().getValue() == 1 && homework.getSubmitrepeat().getValue() == 1){
				homework_status = 3;
			}
			if(homework.getAftertimesubmit().getValue() == 0&&homework.getSubmitrepeat().getValue()==1) {
				homework_status = 3;
			}
			if(aftertimesubmit == 0 && repeat == 0){
				homework_status = 1;
			}
			if(aftertimesubmit == 1 && repeat == 1){
				homework_status = 3;
			}
		}
		if(value == 2){
			homework_status = 3;
		}
		// Only the pair (0,0) is checked here, and only when CommonUtils.String2Data is false for
		// the close date.
		if(value == 3 && aftertimesubmit == 0 && repeat == 0 && !CommonUtils.String2Data(homework.getClosedate())){
			homework_status = 2;
		}
		if(value == 4){//点评的时候
			homework_status = 3;
			if(aftertimesubmit == 1 && !CommonUtils.String2Data(homework.getClosedate())){
				homework_status = 2;
			}
		}
		// For -1, for example (aftertimesubmit 1, repeat 1) with a false end-date check, the
		// result is 3; pairs not matched here keep 0.
		if(value == -1){//未提交状态的时候
			if(aftertimesubmit == 0 && repeat == 0){
				homework_status = 1;
			}
			if(aftertimesubmit == 1 && repeat == 1 && !CommonUtils.String2Data(homework.getEnddate())){
				homework_status = 3;
			}
			if(aftertimesubmit == 0 && repeat == 1 && CommonUtils.String2Data(homework.getEnddate())){
				homework_status = 1;
			}
		}else if(value == 0){
			homework_status = 4;
			if(aftertimesubmit == 1 && !CommonUtils.String2Data(homework.getEnddate())) {
				homework_status = 3;
			}
		}
		// When the close-date check is false, any status except 1 becomes 3; a 0 from an unmatched
		// branch also becomes 3.
		if(!CommonUtils.String2Data(homework.getClosedate())){//遇到未做的过期跳转和已经提交的的查看
			if(homework_status == 1){
			}else{
				homework_status = 3;
			}
		}
		// Folds 2 into 3, so callers receive 0, 1, 3 or 4.
		if(homework_status == 2){
			homework_status = 3;
		}
		return  homework_status;
	}

	/**
	 * Takes effect on the next tap; bound rows need no rebind because the click handlers read the
	 * field when they run.
	 */
	public void setAllHomework(boolean isAllHomework) {
		this.isAllHomework = isAllHomework;
	}
	
	/**
	 * Only swaps the list reference; getCount and the click handlers read the new list from then
	 * on.
	 */
	public void setData(List<StudentHomework> jobAssignmentList){
		this.jobAssignmentList = jobAssignmentList;
	}
	
	/**
	 * Returns true when now is at or before the parsed instant. The expected pattern is
	 * year-month-day then 24-hour time with seconds. On a ParseException the construction-time
	 * Date is kept, so the result is true only if the clock has not advanced since then.
	 */
	private boolean String2Data(String date) {
		boolean flag = false;
		Date data = new Date();
		try {
			Format f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			data = ((Date) f.parseObject(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long longdata = data.getTime();
		long nowlong = System.currentTimeMillis();//当前的时间
		if (nowlong <= longdata) {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Compares the name with localized subject strings from the resources, in order, and defaults
	 * to the science drawable when none match.
	 */
	private int subjecticon(String subname){
		int i = R.drawable.science;
		if(subname.equals(mActivity.getResources().getText(R.string.math))){
			i = R.drawable.math_icon;
		}else if(subname.equals(mActivity.getResources().getText(R.string.english))){
			i = R.drawable.english_icon;
		}else if(subname.equals(mActivity.getResources().getText(R.string.physics))){
			i = R.drawable.physics;
		}else if(subname.equals(mActivity.getResources().getText(R.string.chemistry))){
			i = R.drawable.chemistry;
		}else if(subname.equals(mActivity.getResources().getText(R.string.political))){
			i = R.drawable.political;
		}else if(subname.equals(mActivity.getResources().getText(R.string.history))){
			i = R.drawable.history;
		}else if(subname.equals(mActivity.getResources().getText(R.string.geography))){
			i = R.drawable.geography;
		}else if(subname.equals(mActivity.getResources().getText(R.string.chinese))){
			i = R.drawable.chinese;
		}else if(subname.equals(mActivity.getResources().getText(R.string.biology))){
			i = R.drawable.biology;
		}else if(subname.equals(mActivity.getResources().getText(R.string.art))){
			i = R.drawable.art;
		}else if(subname.equals(mActivity.getResources().getText(R.string.science))){
			i = R.drawable.science;
		}
		return i;
	}
	
	/**
	 * Caches the row views once per inflated layout, so binding does no view lookups.
	 */
	class ViewHolder extends RecyclerView.ViewHolder{

		ImageView imgsubject;
		TextView tvHomeworkName;
		TextView tvStartTime;
		TextView tvEndTime;
		TextView tvSubject;
		TextView tvstuscore;//得分
		Button btnDoHomework;
		ImageView igstatus;//状态图标
		TextView tvrank;//排名

		LinearLayout liner_clickall;//点击整体

		public ViewHolder(View itemView){
			super(itemView);
			// The subject icon exists in only some row layouts; without it imgsubject stays null,
			// and onBindViewHolder checks for that.
			if(itemView.findViewById(R.id.img_subject)!=null){//有学科图标的tag
				imgsubject = (ImageView)itemView.findViewById(R.id.img_subject);
			}
			tvHomeworkName = (TextView) itemView.findViewById(R.id.tv_homework_name);
			tvStartTime = (TextView) itemView.findViewById(R.id.tv_start_time);
			tvEndTime = (TextView) itemView.findViewById(R.id.tv_end_time);
			tvSubject = (TextView) itemView.findViewById(R.id.tv_subject);
			tvstuscore = (TextView) itemView.findViewById(R.id.tv_stu_score);
			btnDoHomework = (Button) itemView.findViewById(R.id.btn_do_homework);
			igstatus = (ImageView) itemView.findViewById(R.id.ig_status);
			liner_clickall = (LinearLayout)itemView.findViewById(R.id.liner_clickall);
			tvrank = (TextView)itemView.findViewById(R.id.tv_rank);
		}
	}


}
