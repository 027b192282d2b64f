/*
 * Lets a teacher compose and save a homework notice with a title, content, publish time and target
 * classrooms. onCreate reads the announcement list, an optional announcement and an optional fixed
 * publish time from the intent extras. It prefills the form either directly or after fetching the
 * full announcement. Server calls go through ApiClient with a Handler callback: anHandler fills
 * the form, mHandler builds the classroom checklist, and rHandler closes the screen after a save.
 * The shared field cement holds whichever announcement was last loaded or picked, and newMsg
 * overwrites its fields before it is sent.
 */
package com.talvatia.online.classroom.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtazo.bean.entity.Announcement;
import com.valtazo.bean.entity.Classroom;
import com.valtazo.bean.entity.Getchoosestudent;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.DateTimePickerDialog;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.ui.widget.ContainsEmojiEditText;
import com.valtazo.ui.widget.GridLinearLayout;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.PopuAdapter;
import com.talvatia.online.classroom.adapter.PushMultipleAdapter;
import com.talvatia.online.classroom.app.BaseTitleActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

@SuppressWarnings("deprecation")
public class HomeWorkReleaseActivity extends BaseTitleActivity implements
		View.OnClickListener {

	private ContainsEmojiEditText edit_title, edit_content;

	private ImageView img_classroom;

	private TextView tv_sure, tv_cacle, tv_pubtime;

	private PushMultipleAdapter multipleadapter;

	/**
	 * Replaced by the intent extra in onCreate, by a server reply, or by a spinner or popup pick.
	 * It can be null when the intent carries no announcement.
	 */
	private Announcement cement = new Announcement();

	/**
	 * Choices for the title spinner and popup list; initSpinnerListener replaces a null value with
	 * an empty list.
	 */
	private ArrayList<Announcement> anlist;

	private int HOMEWORK_NEW_RELEASE = 100;

	private String announcementid;

	private RelativeLayout re_classroom;

	private RelativeLayout date_time;

	private ViewGroup.LayoutParams params;

	/**
	 * True while the classroom checklist is closed, so the next tap on re_classroom opens it.
	 */
	boolean ischoose = true;

	/**
	 * width and heght keep the icon's measured height and width between taps so the close branch
	 * can swap them back.
	 */
	int width = 0;

	int heght = 0;

	private View view;
	PopupWindow mpWindow;
	private ListView list_popu;

	private Spinner sp;

	private ArrayList<Getchoosestudent> choose_list;

	private ArrayList<Classroom> classroom_list;

	private GridLinearLayout liner_all_student;

	private String pubtime;

	/**
	 * Save callback: closes the progress dialog and, on what == 1, returns RESULT_OK to the caller
	 * and finishes.
	 */
	Handler rHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MyProgressDialog.close();
			switch (msg.what) {
			case 1:
				setResult(RESULT_OK, null);
				finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Detail callback: on what == 1 it replaces cement with the fetched announcement and fills the
	 * form from it.
	 */
	Handler anHandler = new Handler() {

		public void handleMessage(Message msg) {
			MyProgressDialog.close();
			switch (msg.what) {
			case 1:
				cement = (Announcement) msg.getData().getSerializable("key");
				editMsg();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.homework_release);
		super.onCreate(savedInstanceState);
		anlist = new ArrayList<Announcement>();
		title.setText("发布作业通知");
		anlist = (ArrayList<Announcement>) getIntent().getExtras()
				.getSerializable("listcoument");

		cement = (Announcement) getIntent().getExtras().getSerializable(
				"announcement");
		pubtime = getIntent().getExtras().getString("pubtime");
		initView();
		initSpinnerListener();
		// An announcement that already has content fills the form at once; one without content is
		// fetched by id first, and anHandler then calls editMsg.
		if (cement != null) {
			if (cement.getContent() != null) {
				editMsg();
			} else {
				getDetailAnnouncement(cement.getId());
			}
		}

	}

	/**
	 * Wraps each returned Classroom as an unchecked Getchoosestudent and sets a new adapter, so
	 * checks made before a reload are cleared.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				choose_list = new ArrayList<Getchoosestudent>();
				classroom_list = (ArrayList<Classroom>) msg.getData()
						.getSerializable("key");
				if (classroom_list != null) {
					for (int i = 0; i < classroom_list.size(); i++) {
						Getchoosestudent stu = new Getchoosestudent();
						stu.setClassroom(classroom_list.get(i));
						stu.setIscheck(false);
						choose_list.add(stu);
					}
					multipleadapter = new PushMultipleAdapter(
							HomeWorkReleaseActivity.this, choose_list, 3, "");
					liner_all_student.setAdapter(multipleadapter);
				}
				break;

			default:
				break;
			}
		}
	};

	private void initView() {
		tv_sure = (TextView) findViewById(R.id.text_sure);
		tv_cacle = (TextView) findViewById(R.id.text_cancle);
		tv_pubtime = (TextView) findViewById(R.id.tv_pubtime);
		edit_title = (ContainsEmojiEditText) findViewById(R.id.edit_name);
		edit_content = (ContainsEmojiEditText) findViewById(R.id.edit_content);
		img_classroom = (ImageView) findViewById(R.id.img_classroom);
		date_time = (RelativeLayout) findViewById(R.id.date_time);
		re_classroom = (RelativeLayout) findViewById(R.id.re_classroom);
		liner_all_student = (GridLinearLayout) findViewById(R.id.liner_student);
		sp = (Spinner) findViewById(R.id.choose_sp);
		// A publish time passed in the intent is fixed: it is shown, and the date picker row is
		// hidden below.
		if (pubtime != null) {
			tv_pubtime.setText(pubtime);
		} else {
			tv_pubtime.setText(nowTime());
		}

		tv_sure.setOnClickListener(this);
		tv_cacle.setOnClickListener(this);
		date_time.setOnClickListener(this);
		re_classroom.setOnClickListener(this);

		if (pubtime != null) {
			date_time.setVisibility(View.GONE);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initSpinnerListener() {
		// Index 0 of the spinner is the "please select" placeholder, so spinner position p maps to
		// anlist index p - 1.
		if (anlist == null) {
			anlist = new ArrayList<Announcement>();
		}
		ArrayList<Id2Name> id2Names = new ArrayList<Id2Name>();
		id2Names.add(new Id2Name(null, "请选择"));
		for (Announcement ann : anlist) {
			Id2Name name = new Id2Name(ann.getId(), ann.getName());
			id2Names.add(name);
		}
		initSpinner(id2Names, sp);
		sp.setDropDownWidth(CommonUtils.getScreenWidth());
		sp.setSelection(0, true);
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// For example, picking position 3 copies anlist.get(2) into the title and into
				// cement.
				if (position > 0) {
					edit_title.setText(anlist.get(position - 1).getName());
					edit_title.setSelection(anlist.get(position - 1).getName()
							.length());
					cement = anlist.get(position - 1);
					announcementid = anlist.get(position - 1).getId();
				}
				// Resetting to the placeholder keeps it on display, and lets the same item be
				// picked again, because a Spinner only reports changed selections.
				sp.setSelection(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void initSpinner(List<Id2Name> id2Names, Spinner spinner) {
		ArrayList<String> list = new ArrayList<String>();
		for (Id2Name name : id2Names) {
			list.add(name.getName());
		}
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_transparent, list);
		spinner.setAdapter(spinnerAdapter);
		spinnerAdapter
				.setDropDownViewResource(R.layout.spinner_dropdown_item_savecourse);
	}

	/**
	 * Requires a non-null name, because its length is used to put the cursor at the end of the
	 * title.
	 */
	private void editMsg() {
		edit_title.setText(cement.getName());
		edit_title.setSelection(cement.getName().length());
		tv_pubtime.setText(cement.getPubtime() != null ? cement.getPubtime()
				: "");
		TestPraseUtil.Build(edit_title, cement.getName(), 0, this);
		TestPraseUtil.Build(edit_content, cement.getContent(), 0, this);
	}

	private void getDetailAnnouncement(String annid) {
		MyProgressDialog.show(this, getResources().getString(R.string.is_loading));
		ApiClient.getSingleAnnouncement(annid, anHandler, this);
	}

	/**
	 * Default publish time shown when the intent gives none, formatted as yyyy-MM-dd HH:mm:ss.
	 */
	private String nowTime() {
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(now);
	}

	/**
	 * The title is checked by the caller and the content here; cement is updated even when the
	 * content check fails and nothing is sent.
	 */
	private void newMsg() {
		if (cement == null) {
			cement = new Announcement();
		}
		cement.setCourseid(Constants.courseid);
		// The time from the intent takes precedence over the text view, which holds either nowTime
		// or the date picker's value.
		if (pubtime != null) {
			cement.setPubtime(pubtime);
		} else {
			cement.setPubtime(tv_pubtime.getText().toString());
		}
		cement.setName(edit_title.getText().toString());
		cement.setContent(edit_content.getText().toString());
		cement.setIshwtype("1");
		String classids = getClssroomid();
		if (edit_content.getText().toString().equals("")) {
			ToastUtil.showMessage(this, "请输入通知内容");
		} else {
			MyProgressDialog.show(this, getResources().getString(R.string.is_commiting));
			ApiClient.saveSingleAnnouncement(cement, classids, rHandler, this);
		}
	}


	public void getClassroom() {
		ApiClient.getClassroomList(mHandler, this);
	}


	public void getallMsg() {
		ApiClient.getClassroomList(mHandler, this);
	}


	/**
	 * Joins the checked classroom ids with commas and drops the trailing one: ["a","b"] gives
	 * "a,b," and then "a,b". It returns "" when no adapter exists yet or nothing is checked.
	 */
	private String getClssroomid() {
		String classid = "";
		if (multipleadapter != null) {
			ArrayList<String> classids = multipleadapter.getclassroomuid();
			for (int i = 0; i < classids.size(); i++) {
				classid = classid + classids.get(i) + ",";
			}
			if (!classid.equals("")) {
				classid = classid.substring(0, classid.length() - 1);
			}
		}
		return classid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_classroom:

			params = img_classroom.getLayoutParams();
			// Opening requests the classroom list again on each open. It swaps the icon's
			// dimensions: a 20-wide, 40-high icon becomes 40 by 20, and closing restores 20 by 40.
			if (ischoose) {
				liner_all_student.setVisibility(View.VISIBLE);
				getClassroom();
				width = img_classroom.getHeight();
				heght = img_classroom.getWidth();
				params.width = width;
				params.height = heght;
				img_classroom.setLayoutParams(params);
				img_classroom.setBackgroundResource(R.drawable.img_classroom_p);
			} else {
				liner_all_student.setVisibility(View.GONE);
				params.width = heght;
				params.height = width;
				img_classroom.setLayoutParams(params);
				img_classroom
						.setBackgroundResource(R.drawable.homework_xiala_rightclssroom);
			}
			ischoose = !ischoose;
			break;
		case R.id.text_sure:
			if (!edit_title.getText().toString().equals("")) {
				newMsg();
			} else {
				ToastUtil.showMessage(HomeWorkReleaseActivity.this, "请输入通知标题");
			}
			break;
		case R.id.text_cancle:
			finish();
			break;
		case R.id.choose_xiala:
			// showPopupWindow must run first, because it creates list_popu on first use.
			showPopupWindow();
			PopuAdapter adapter = new PopuAdapter(this, anlist, 7);
			list_popu.setAdapter(adapter);
			break;
		case R.id.date_time:
			DateTimePickerDialog dialog = new DateTimePickerDialog(this,
					System.currentTimeMillis());

			dialog.show();
			// The chosen text goes into tv_pubtime, which newMsg reads when pubtime is null.
			dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

				@Override
				public void onDateTimeSet(AlertDialog dialog, String str,
						String str1, String str2) {
					tv_pubtime.setText(str);
				}

				public void OnDateTimeSet(AlertDialog dialog, long date) {
					pubtime = date + "";
				}

			});
			break;
		default:
			break;
		}
	}

	public void showPopupWindow() {
		// The view and window are inflated once and reused on later calls.
		if (mpWindow == null) {
			view = LayoutInflater.from(this).inflate(R.layout.popmenu, null);
			list_popu = (ListView) view.findViewById(R.id.list_zhangjie);
			mpWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Dims the activity to 70% opacity while the popup is shown; the dismiss listener restores
		// it to full opacity.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.7f;
		getWindow().setAttributes(params);

		// A background drawable together with outside touch lets a tap outside the popup dismiss
		// it.
		mpWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mpWindow.setFocusable(true);
		mpWindow.setOutsideTouchable(true);
		mpWindow.showAsDropDown(edit_title);
		mpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
				mpWindow.dismiss();
			}
		});

		// Unlike the spinner, the popup has no placeholder row, so position maps directly to an
		// anlist index.
		list_popu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				edit_title.setText(anlist.get(position).getName());
				edit_title.setSelection(anlist.get(position).getName().length());
				cement = anlist.get(position);
				announcementid = anlist.get(position).getId();
				mpWindow.dismiss();
			}
		});
	}
}
