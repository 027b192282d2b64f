/*
 * Lets the user push a list of resources, passed in through the "resource" extra, to one course,
 * with the course's whole audience, chosen classes or chosen students as the target. Courses
 * arrive asynchronously as a GetTeacherCourseEvent. Classes arrive through classhandler and
 * students through bHandler, and each builds a checked row list in choose_list behind
 * multiadapter. choosetype records which target row was tapped. getTuisong turns that choice into
 * pushtype and an id string. addtuisong then sends one Tuisong per resource, and tuisonghandler
 * reports the outcome.
 */
package com.valtazo.prepareresource.activity;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Course;
import com.valtazo.bean.entity.Getchoosestudent;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.Page;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.Student;
import com.valtazo.bean.entity.Tuisong;
import com.valtazo.bean.event.GetTeacherCourseEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.impl.StudentManageDaoImpl;
import com.valtazo.ui.dialog.DateTimePickerDialog;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.ui.widget.GridLinearLayout;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.PushMultipleAdapter;
import com.talvatia.online.classroom.app.BaseTitleActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YunPanPushActivity extends BaseTitleActivity implements
		View.OnClickListener {
	
	/**
	 * Replaced in onCreate by the serialized "resource" extra; addtuisong builds and sends one
	 * Tuisong for each element.
	 */
	private ArrayList<Resource> resourcelist = new ArrayList<Resource>();
	private ImageView img_classroom, img_choosestudent, imgcource_allstudent,
			img_data, imgcource_class;
	/**
	 * Set by getTuisong to "class", "student" or "all" according to choosetype; it stays empty
	 * while choosetype is 0, which addtuisong reports as no target chosen.
	 */
	private String pushtype = "";
	private TextView tv_tuisong, tv_cancle, tv_datatime, tvco, tvstu,
			tvpushtime;
	/**
	 * Flipped by every setCource call; true means the next call expands the course list. It starts
	 * true and initView calls setCource once, so the screen opens with the list expanded.
	 */
	private boolean ischoose = true;
	/**
	 * True means the next tap on the deadline row opens a picker; false means the tap clears the
	 * deadline instead.
	 */
	private boolean ischoose_data = true;
	private List<Course> cour_list;
	/**
	 * choose_list holds the rows of whichever class or student list loaded last; choosecource_list
	 * holds course rows and stays null until the course event arrives, which getAllClass checks.
	 */
	private ArrayList<Getchoosestudent> choose_list, choosecource_list;
	private ArrayList<Student> stu_list;
	private LinearLayout liner_courceallstudent, lerallcource, lerallstudent,
			liner_allclass, liner_allstudent;
	private RelativeLayout recource, redatatime,repushtime;
	private PushMultipleAdapter pushadapter, multiadapter;

	/**
	 * courceclass displays the student rows (adapter mode 5, filled by bHandler) and studentcource
	 * the class rows (mode 6, filled by classhandler), the reverse of what the names suggest.
	 */
	private GridLinearLayout courceforlistview, courceclass, studentcource;
	private ViewGroup.LayoutParams params;
	int width = 0;
	int heght = 0;
	private String courceid;
	private String teacherid;
	private static final int MANAGE_ADDSTUDENT_CLASS_STUDENT = 3;
	int choosetype = 0;// 1 全部学生, 2 班级, 3 学生

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before initView, because initView calls setCource, which can request courses
		// whose reply comes back as a GetTeacherCourseEvent; onDestroy unregisters.
		EventBus.getDefault().register(this);
		setContentView(R.layout.yunpan_plush);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.theme_color));
		super.onCreate(savedInstanceState);
		title.setText(R.string.push_name);
		// The caller must put the resource list under the "resource" extra; addtuisong iterates
		// over it.
		resourcelist = (ArrayList<Resource>) this.getIntent().getExtras()
				.getSerializable("resource");
		initView();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Sets or clears only the translucent-status bit, keeping the window's other flags, and
	 * setAttributes applies the change.
	 */
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void initView() {
		tv_tuisong = (TextView) findViewById(R.id.text_addstudent);
		tv_cancle = (TextView) findViewById(R.id.tv_all_clear);
		tv_datatime = (TextView) findViewById(R.id.choose_time);
		tvco = (TextView) findViewById(R.id.tv_class);
		tvstu = (TextView) findViewById(R.id.tv_student);
		tvpushtime = (TextView) findViewById(R.id.push_time);
		img_classroom = (ImageView) findViewById(R.id.img_classroom);
		img_data = (ImageView) findViewById(R.id.choose_data);
		img_choosestudent = (ImageView) findViewById(R.id.img_choosestudent);
		imgcource_allstudent = (ImageView) findViewById(R.id.img_courceall_student);
		imgcource_class = (ImageView) findViewById(R.id.imgcource_class);
		recource = (RelativeLayout) findViewById(R.id.re_cource);
		redatatime = (RelativeLayout) findViewById(R.id.date_time);
		repushtime = (RelativeLayout) findViewById(R.id.repush_time);
		courceforlistview = (GridLinearLayout) findViewById(R.id.yunpan_choosecource);

		courceclass = (GridLinearLayout) findViewById(R.id.yunpan_courceclass);
		studentcource = (GridLinearLayout) findViewById(R.id.yunpan_choosestudent);

		liner_courceallstudent = (LinearLayout) findViewById(R.id.linercource_allstudent);
		liner_allclass = (LinearLayout) findViewById(R.id.liner_allclass);
		liner_allstudent = (LinearLayout) findViewById(R.id.liner_allstudent);

		lerallcource = (LinearLayout) findViewById(R.id.ler_allchooseclass);
		lerallstudent = (LinearLayout) findViewById(R.id.ler_allchoosestudents);
		
		//先隐藏班级或学生
		courceclass.setVisibility(View.GONE);

		recource.setOnClickListener(this);
		repushtime.setOnClickListener(this);

		liner_allclass.setOnClickListener(this);
		liner_allstudent.setOnClickListener(this);
		liner_courceallstudent.setOnClickListener(this);

		lerallcource.setOnClickListener(this);
		lerallstudent.setOnClickListener(this);

		redatatime.setOnClickListener(this);
		// exchangeTime(0) formats the current moment, so the push time defaults to now; addtuisong
		// sends this text unchanged as the push date.
		tvpushtime.setText(exchangeTime(0));

		tv_tuisong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addtuisong();
			}
		});

		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Tapping a course toggles it and unchecks the others; ischoose then reloads whichever
		// class or student list is open, so it matches the new course.
		courceforlistview
				.setOnCellClickListener(new GridLinearLayout.OnCellClickListener() {

					@Override
					public void onCellClick(View view, int index) {
						exchangeStatus(index);
						ischoose();
					}
				});
		// On this first call ischoose is true and choosecource_list is null, so the list expands
		// and a course request goes out.
		setCource();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date_time:
			hideAllLier();
			// The flag flips as soon as the picker is shown, not when a date is picked, so even
			// after a cancelled picker the next tap clears the deadline.
			if (ischoose_data) {
				DateTimePickerDialog dialog = new DateTimePickerDialog(this,
						System.currentTimeMillis());
				dialog.show();

				dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

					@Override
					public void OnDateTimeSet(AlertDialog dialog, long date) {
						if (isnextTime(date)) {
							tv_datatime.setText(exchangeTime(date));
							img_data.setBackgroundResource(R.drawable.icon_larger_select);
						} else {
							ToastUtil.showMessage(YunPanPushActivity.this,
									"最迟学习时间必须大于当前时间");
						}
					}

					@Override
					public void onDateTimeSet(AlertDialog dialog, String str1,
							String str2, String str3) {

					}

				});
			} else {
				img_data.setBackgroundResource(R.drawable.icon_larger_unselect);
				// addtuisong compares the label with R.string.yunpan_pushdata to detect "no
				// deadline", so this text and that resource must stay equal.
				tv_datatime.setText("要求学生最迟学习时间");
			}
			ischoose_data = !ischoose_data;
			break;
		case R.id.re_cource:
			setCource();
			break;
		// The push time can only be replaced, never cleared; a rejected date keeps the earlier
		// text.
		case R.id.repush_time:
			DateTimePickerDialog pushdialog = new DateTimePickerDialog(this,
					System.currentTimeMillis());
			pushdialog.show();
			pushdialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
				
				@Override
				public void OnDateTimeSet(AlertDialog dialog, long date) {
					if(isnextTime(date)){
							tvpushtime.setText(exchangeTime(date));				
					}else{
							ToastUtil.showMessage(YunPanPushActivity.this, "推送时间必须大于当前时间");
					}
				}
				
				@Override
				public void onDateTimeSet(AlertDialog dialog, String str1,
						String str2, String str3) {
					
				}
			});

			break;
		case R.id.linercource_allstudent:
			hideAllLier();
			choosetype = 1;
			// Each target option first resets all three icons and hides both lists through
			// exchangeImgnochoose, and only then shows its own.
			exchangeImgnochoose();
			imgcource_allstudent
					.setBackgroundResource(R.drawable.icon_dangxuan_p);
			break;
		case R.id.liner_allclass:
			hideAllLier();
			choosetype = 2;
			exchangeImgnochoose();
			studentcource.setVisibility(View.VISIBLE);
			// getAllClass needs a loaded and selected course; otherwise it shows a toast and the
			// class list stays empty.
			getAllClass();
			imgcource_class
					.setBackgroundResource(R.drawable.icon_dangxuan_p);
			break;
		case R.id.liner_allstudent:
			hideAllLier();
			choosetype = 3;
			exchangeImgnochoose();
			courceclass.setVisibility(View.VISIBLE);
			manageClassStudent();
			img_choosestudent.setBackgroundResource(R.drawable.icon_dangxuan_p);
			break;
		// The toggle is driven by the label text: "全选" checks every row and relabels to "全不选",
		// anything else unchecks all. The rows are mutated directly, so a new adapter is built to
		// redraw them.
		case R.id.ler_allchooseclass:
			// 班级复选框全选
			if (choose_list != null) {
				if (tvco.getText().toString().equals("全选")) {
					for (int i = 0; i < choose_list.size(); i++) {
						choose_list.get(i).setIscheck(true);
					}
					tvco.setTextColor(getResources().getColor(R.color.green));
					tvco.setText("全不选");
				} else {
					for (int i = 0; i < choose_list.size(); i++) {
						choose_list.get(i).setIscheck(false);
					}
					tvco.setTextColor(getResources().getColor(
							R.color.theme_color));
					tvco.setText("全选");
				}
				multiadapter = new PushMultipleAdapter(this, choose_list, 6,
						"");
				studentcource.setAdapter(multiadapter);
			}
			break;
		case R.id.ler_allchoosestudents:
			// 学生复选框全选
			if (choose_list != null) {
				if (tvstu.getText().toString().equals("全选")) {
					for (int i = 0; i < choose_list.size(); i++) {
						choose_list.get(i).setIscheck(true);
					}
					tvstu.setTextColor(getResources().getColor(R.color.green));
					tvstu.setText("全不选");
				} else {
					for (int i = 0; i < choose_list.size(); i++) {
						choose_list.get(i).setIscheck(false);
					}
					tvstu.setTextColor(getResources()
							.getColor(R.color.theme_color));
					tvstu.setText("全选");
				}
				multiadapter = new PushMultipleAdapter(this, choose_list, 5,
						"");
				courceclass.setAdapter(multiadapter);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Nothing comes back here; the result arrives later in onEventMainThread.
	 */
	private void workHttp() {
		ApiClient.getTeacherCourseList();
	}

	/**
	 * Message 1 carries an Id2Name list under "key". Every class starts checked, matching the
	 * "全不选" label that hideAllLier leaves. The select-all row appears only when at least one class
	 * came back.
	 */
	private Handler classhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				choose_list = new ArrayList<Getchoosestudent>();
				ArrayList<Id2Name> classlist = new ArrayList<Id2Name>();
				classlist = (ArrayList<Id2Name>) msg.getData().getSerializable(
						"key");
				for (int i = 0; i < classlist.size(); i++) {
					Getchoosestudent getstudent = new Getchoosestudent();
					getstudent.setId2Name(classlist.get(i));
					getstudent.setIscheck(true);
					choose_list.add(getstudent);
				}
				studentcource.setColumns(1);
				if(choose_list.size()>0){
					lerallcource.setVisibility(View.VISIBLE);
				}
				multiadapter = new PushMultipleAdapter(
						YunPanPushActivity.this, choose_list, 6,
						"");
				studentcource.setAdapter(multiadapter);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取班级列表
	 */
	private void getAllClass() {
		// Two guards: the course rows must be loaded and one of them selected, which getchange
		// reports as non-null.
		if (choosecource_list != null) {
			if (pushadapter.getchange() != null) {
				courceid = pushadapter.getchange();
				ApiClient.getClassList(courceid, classhandler,
						YunPanPushActivity.this);
			}else{
				ApiClient.showToast(YunPanPushActivity.this, "请选择课程");
			}
		}else{
			ApiClient.showToast(YunPanPushActivity.this, "请选择课程");
		}
	}
	
	/**
	 * 选择的时间是否大于当前时间
	 */
	private boolean isnextTime(long milltime){
		// Accepts times up to 10 seconds in the past. With now at 1,000,000 ms, 995,000 gives
		// 1,005,000 ≥ 1,000,000 and passes; 985,000 gives 995,000 and fails.
		boolean isnext = false;
		long nowtimes = System.currentTimeMillis();
			if (milltime + 10000 >= nowtimes) {
				isnext = true;
			}
		return isnext;
	}

	// 展开或收起课程列表
	void setCource() {
		hideAllLier();
		int w = CommonUtils.dip2px(this,
				CommonUtils.getXmlDef(this, R.dimen.homework_msg_xialaclassroom_width));
		int h = CommonUtils.dip2px(this, CommonUtils
				.getXmlDef(this, R.dimen.homework_msg_xialaclassroom_height));
		img_classroom.measure(w, h);
		params = img_classroom.getLayoutParams();
		img_classroom.setLayoutParams(params);
		// Expanded, the icon takes the width and height dimens; collapsed, the two are swapped,
		// with the width from the height dimen and the height from the width dimen.
		if (ischoose) {
			courceforlistview.setVisibility(View.VISIBLE);
			width = img_classroom.getMeasuredWidth();
			heght = img_classroom.getMeasuredHeight();

			if (img_classroom.getWidth() > 0 && img_classroom.getHeight() > 0) {

				params.width = CommonUtils.dip2px(
						this,
						CommonUtils.getXmlDef(this,
								R.dimen.homework_msg_xialaclassroom_width));
				params.height = CommonUtils.dip2px(this, CommonUtils
						.getXmlDef(this,
								R.dimen.homework_msg_xialaclassroom_height));
			} else {
				params.width = w;
				params.height = h;
			}

			img_classroom.setLayoutParams(params);

			img_classroom.setBackgroundResource(R.drawable.img_classroom_p);
			// Reuses the cached course rows when present; otherwise asks the server and waits for
			// the event.
			if (choosecource_list != null) {
				refreshcourceAdapter();
			} else {
				workHttp();
			}
		} else {
			courceforlistview.setVisibility(View.GONE);
			params.width = CommonUtils.dip2px(this, CommonUtils
					.getXmlDef(this, R.dimen.homework_msg_xialaclassroom_height));
			params.height = CommonUtils.dip2px(this, CommonUtils
					.getXmlDef(this, R.dimen.homework_msg_xialaclassroom_width));
			img_classroom.setLayoutParams(params);
			img_classroom
					.setBackgroundResource(R.drawable.homework_xiala_yunpan);
		}
		// Flipped last so that the next call does the opposite of this one.
		ischoose = !ischoose;
	}

	private void addtuisong() {
		// A course must be selected before anything is sent.
		if (pushadapter == null || pushadapter.getchange() == null) {
			ApiClient.showToast(this, getResources().getString(R.string.push_course));
		} else {
			courceid = pushadapter.getchange();
			if (courceid != null) {
				// 根据上传列表的长度得到推送资源
				for (int i = 0; i < resourcelist.size(); i++) {
					String pushtypeid = getTuisong();
					if (pushtype.equals("")) {
						ApiClient.showToast(this, getResources().getString(R.string.push_yunpan));
					} else if (!"".equals(pushtype)) {
						Tuisong tuisong = new Tuisong();
						tuisong.setCourseid(courceid);
						tuisong.setTuisongdate(tvpushtime.getText().toString());
						// closedate is null while the deadline label still shows the placeholder.
						tuisong.setClosedate(tv_datatime.getText().toString()
								.equals(getResources().getText(R.string.yunpan_pushdata)) ? null
								: tv_datatime.getText().toString());
						tuisong.setRs(resourcelist.get(i));
						tuisong.setType(pushtype);
						if(!tv_datatime.getText().toString().equals(getResources().getText(R.string.yunpan_pushdata))){
							// The two texts do not change between passes, so a failing check
							// returns on the first pass, before any request is sent.
							if(CommonUtils.compareData(tvpushtime.getText().toString(), tv_datatime.getText().toString())){
								ApiClient.showToast(this, getResources().getString(R.string.study_data));
								return;
							}
						}
						// An empty id string, for which getTuisong has already shown its own
						// toast, sends nothing.
						if (pushtype.equals("class")&&pushtypeid!=null&&!pushtypeid.equals("")) {
							tuisong.setClassids(pushtypeid);
							ApiClient.addTuisong(tuisong, tuisonghandler,this);
						}else if(pushtype.equals("class")&&pushtypeid==null){
							ApiClient.showToast(this, getResources().getString(R.string.push_class));
						}
						if (pushtype.equals("student")&&pushtypeid!=null&&!pushtypeid.equals("")) {
							tuisong.setStudentids(pushtypeid);
							ApiClient.addTuisong(tuisong, tuisonghandler,this);
						}else if(pushtype.equals("student")&&pushtypeid==null){
							ApiClient.showToast(this, getResources().getString(R.string.push_student));
						}
						// For "all" the id text is literally "all", and a progress dialog opens
						// that tuisonghandler closes.
						if (pushtype.equals("all")) {
							tuisong.setStudentids(pushtypeid);
							MyProgressDialog.show(this,getResources().getString(R.string.now_pushing));
							ApiClient.addTuisong(tuisong, tuisonghandler,this);
						}
					}
				}
			}
		}

	}

	/**
	 * Message 1 closes the dialog and finishes the screen on the first success reply. Message 0
	 * shows the "key" message from the bundle, or the default text when there is no bundle.
	 */
	private Handler tuisonghandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyProgressDialog.close();
				ApiClient.showToast(YunPanPushActivity.this, "推送成功");
				finish();
				break;
			case 0:
				String key = "推送失败";
				if (msg.getData() != null) {
					key = msg.getData().getString("key");
				}
				MyProgressDialog.close();
				ApiClient.showToast(YunPanPushActivity.this, key);
			default:
				break;
			}
		}
	};

	private void manageClassStudent() {
		Page mpage = new Page(0, 1, 300);
		stu_list = new ArrayList<Student>();
		choose_list = new ArrayList<Getchoosestudent>();
		// With no course selected, nothing is requested and the student area stays empty.
		courceid = pushadapter != null ? pushadapter.getchange() : null;
		if (courceid != null) {
			new StudentManageDaoImpl().getStudentInCoursePageList(mpage,
					courceid, null, new Callback() {

						@Override
						public void success(Object object) {
							stu_list = (ArrayList<Student>) object;
							Message msg = Message.obtain();
							msg.what = MANAGE_ADDSTUDENT_CLASS_STUDENT;
							msg.arg1 = 1;
							bHandler.sendMessage(msg);
						}

						@Override
						public void fail() {
							Message msg = Message.obtain();
							msg.what = MANAGE_ADDSTUDENT_CLASS_STUDENT;
							msg.arg1 = 0;
							bHandler.sendMessage(msg);
						}
					});
		}
	}

	/**
	 * Switches on arg1, where 1 means success, and also requires what to be
	 * MANAGE_ADDSTUDENT_CLASS_STUDENT; a failure (arg1 0) changes nothing on screen.
	 */
	private Handler bHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				if (msg.what == MANAGE_ADDSTUDENT_CLASS_STUDENT) {
					// Every student starts checked, matching the "全不选" label set by hideAllLier.
					choose_list = new ArrayList<Getchoosestudent>();
					for (int i = 0; i < stu_list.size(); i++) {
						Getchoosestudent getstudent = new Getchoosestudent();
						getstudent.setStudent(stu_list.get(i));
						getstudent.setIscheck(true);
						choose_list.add(getstudent);
					}
					multiadapter = new PushMultipleAdapter(
							YunPanPushActivity.this, choose_list, 5,
							"");
					// Tablets get six columns; elsewhere the layout keeps its current column
					// count.
					if(CommonUtils.isTabletDevice(YunPanPushActivity.this)){
						courceclass.setColumns(6);
					}
					if(stu_list==null||stu_list.size()==0){
						lerallstudent.setVisibility(View.GONE);
					}else{
						lerallstudent.setVisibility(View.VISIBLE);
					}
					courceclass.setAdapter(multiadapter);
				}
				break;

			default:
				break;
			}
		}
	};

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GetTeacherCourseEvent event) {
		// A null or empty event is ignored and any progress dialog stays open. Course rows start
		// unchecked, so no course is selected until one is tapped.
		if (event != null && event.list.size() > 0) {
			MyProgressDialog.close();
			cour_list = event.list;
			choosecource_list = new ArrayList<Getchoosestudent>();
			for (int i = 0; i < cour_list.size(); i++) {
				Getchoosestudent getstudent = new Getchoosestudent();
				getstudent.setCource(cour_list.get(i));
				getstudent.setIscheck(false);
				choosecource_list.add(getstudent);
			}
			refreshAdapter(choosecource_list);
		}

	}

	/**
	 * Every call builds a new pushadapter (mode 7), so getchange reflects the rows' check flags at
	 * the moment it was built.
	 */
	public void refreshAdapter(ArrayList<Getchoosestudent> chooselist) {
		courceforlistview.setColumns(1);
		pushadapter = new PushMultipleAdapter(this, chooselist, 7, "");
		courceforlistview.setAdapter(pushadapter);
	}

	private void refreshcourceAdapter() {
		refreshAdapter(choosecource_list);
	}

	/**
	 * Single-select: with rows [false, true, false], tapping 1 gives all false, and tapping 2
	 * gives [false, false, true].
	 */
	public void exchangeStatus(int poitem) {
		for (int i = 0; i < choosecource_list.size(); i++) {
			if (i == poitem) {
				choosecource_list
						.get(i)
						.setIscheck(!choosecource_list.get(i).isIscheck());
			} else {
				choosecource_list.get(i).setIscheck(false);
			}
		}
		refreshAdapter(choosecource_list);
	}

	private void exchangeImgnochoose() {
		courceclass.setVisibility(View.GONE);
		studentcource.setVisibility(View.GONE);
		imgcource_class.setBackgroundResource(R.drawable.icon_dangxuan_n);
		imgcource_allstudent.setBackgroundResource(R.drawable.icon_dangxuan_n);
		img_choosestudent.setBackgroundResource(R.drawable.icon_dangxuan_n);
	}

	/**
	 * Joins the checked ids with commas: ["a", "b"] becomes "a,b," and the last character is cut
	 * off, giving "a,b". An empty selection shows a toast and returns "". A null multiadapter
	 * returns "" with no toast, though pushtype is still set.
	 */
	private String getTuisong() {
		ArrayList<String> idlist = new ArrayList<String>();
		String str = "";
		if (choosetype == 2) {
			pushtype = "class";
			if (multiadapter != null) {
				idlist = multiadapter.getclassids();
				if (idlist.size() == 0) {
					ApiClient.showToast(YunPanPushActivity.this, "请选择推送班级");
					return "";
				}
				for (int i = 0; i < idlist.size(); i++) {
					str += idlist.get(i) + ",";
				}
				str = str.substring(0, str.length() - 1);
			}
		}
		if (choosetype == 3) {
			pushtype = "student";
			if (multiadapter != null) {
				idlist = multiadapter.getstuids();
				if (idlist.size() == 0) {
					ApiClient.showToast(YunPanPushActivity.this, "请选择推送学生");
					return "";
				}
				for (int i = 0; i < idlist.size(); i++) {
					str += idlist.get(i) + ",";
				}
				str = str.substring(0, str.length() - 1);
			}
		}
		if (choosetype == 1) {
			pushtype = "all";
			str = "all";
		}
		return str;
	}

	/**
	 * A value of 0 means now. The result uses the device's default time zone in the 19-character
	 * pattern that addtuisong sends.
	 */
	private String exchangeTime(long longtimes) {
		long longtime = 0;
		if (longtimes == 0) {
			Date d = new Date();
			longtime = d.getTime();
		} else {
			longtime = longtimes;
		}
		SimpleDateFormat data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowtime = data.format(longtime);
		return nowtime;
	}

	/**
	 * Hides both select-all rows and resets both labels to a green "全不选", matching lists whose
	 * rows load checked.
	 */
	void hideAllLier() {
		lerallcource.setVisibility(View.GONE);
		lerallstudent.setVisibility(View.GONE);
		tvco.setText("全不选");
		tvstu.setText("全不选");
		tvco.setTextColor(getResources().getColor(R.color.green));
		tvstu.setTextColor(getResources().getColor(R.color.green));
	}

	/**
	 * After a course change, reloads the target list that is open: a visible studentcource means
	 * classes and a visible courceclass means students. When neither is open, nothing changes.
	 */
	void ischoose() {
		if (lerallcource.getVisibility() == View.VISIBLE || studentcource.getVisibility() == View.VISIBLE) {
			hideAllLier();
			lerallcource.setVisibility(View.VISIBLE);
			choosetype = 2;
			exchangeImgnochoose();
			studentcource.setVisibility(View.VISIBLE);
			getAllClass();
			imgcource_class
					.setBackgroundResource(R.drawable.icon_dangxuan_p);
		} else if (lerallstudent.getVisibility() == View.VISIBLE || courceclass.getVisibility() == View.VISIBLE) {
			hideAllLier();
			lerallstudent.setVisibility(View.VISIBLE);
			choosetype = 3;
			exchangeImgnochoose();
			courceclass.setVisibility(View.VISIBLE);
			manageClassStudent();
			img_choosestudent
					.setBackgroundResource(R.drawable.icon_dangxuan_p);
		}

	}
}
