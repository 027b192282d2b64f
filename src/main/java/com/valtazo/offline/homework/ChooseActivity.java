/*
 * Shows one student's homework submission for grading, split into up to five tabbed pages by
 * question type, and sends the grading back. onCreate reads the record from the intent and builds
 * grade labels from the shared score rule. It then loads the questions from the local database
 * when the offline homework is already downloaded, after a matching RecordBean download event, or
 * from the server through questionHandler; each successful path ends in addView. Save and commit
 * both gather the graded records from the pages through getFragmentData. Offline homework goes
 * through UpLoadManager, while an online commit first fetches the score rule, derives a grade and
 * then posts through ApiClient, with each request's Handler reporting what 1 on success and 0 on
 * failure.
 */
package com.valtazo.offline.homework;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Scorerule;
import com.valtazo.bean.event.CommitHomeWorkEvent;
import com.valtazo.bean.event.GetHomeWorkEvent;
import com.valtazo.bean.event.SendHomeWorkVale;
import com.valtazo.network.ApiClient;
import com.valtazo.network.callback.Callback;
import com.valtazo.offline.dao.QuestionRecordDao;
import com.valtazo.offline.entity.bean.RecordBean;
import com.valtazo.offline.executors.down.DownLoadManager;
import com.valtazo.offline.executors.up.UpLoadManager;
import com.valtazo.offline.utils.OffLineUtils;
import com.valtazo.offline.utils.RuleUtil;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.ChooseAdapter;
import com.talvatia.online.classroom.app.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager vpHomework;
	private TabLayout mTabLayout;
	private ImageView img_back, img_remark, img_tuihui;
	private TextView tvsecord;// 分数
	private Spinner secordSp;

	private DanXuanFragement dan;// 单选
	private ManyChooseFragement many;// 多选
	private TianKongFragement tiankong;// 填空
	private PanDuanFragement panduan;// 判断
	private ZhuGuanFragement zhuguan;// 主观

	private ChooseAdapter adapter;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private List<String> titleList = new ArrayList<String>();
	/**
	 * Each flag starts true and numtab sets it false once a question of that type is present (0
	 * single, 1 multiple, 2 fill-in, 3 judge, 4 subjective); a false flag is what makes addTabs
	 * build that page.
	 */
	public boolean isdanxuan = true;
	private boolean isduoxuan = true;
	public boolean istiankong = true;
	public boolean ispanduan = true;
	public boolean iszhuguan = true;

	private boolean onlyread = false;
	List<QuestionRecord> q_list = null;
	/**
	 * Request codes given to reMarkDialog and matched again in onActivityResult, which also
	 * handles code 104.
	 */
	private final int STUDENT_REMARK = 101;
	private final int STUDENT_TUIHUI = 100;
	/**
	 * Earned points over all pages, set by getString just before workHttp(1) reads it as the score
	 * in points mode.
	 */
	private int sum_secord = 0;
	private int stu_total_secord = 0;

	private boolean istuihui = false;
	private Scorerule rule;
	/**
	 * Grade labels shown in the score spinner, built by getStrings; getScore maps a label back to
	 * its index in this array.
	 */
	private String[] secord;

	private String name;
	private String data;
	private int q_position;
	private QuestionRecord q_record;

	/**
	 * 0 while committing and 1 while saving; getFragmentData fills in unjudged isRight values only
	 * when this is not 1.
	 */
	private int have_problem;

	ArrayList<QuestionRecord> fragmentDataList;
	private HomeworkRecord hrecord;

	private LinearLayout er_back;
	private ListView list_popu;

	private View view;
	PopupWindow mpWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy; the GetHomeWorkEvent and RecordBean subscribers
		// below only run while registered.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_choose);
		hrecord = (HomeworkRecord) getIntent().getSerializableExtra("record");// 单个批改的    作业
		onlyread = getIntent().getBooleanExtra("onlyread", false);// 只读标识
		name = getIntent().getStringExtra("name");
		data = getIntent().getStringExtra("data");

		initView();
		// Must run before initScoreSpinner, which hands secord to the adapter, and before anything
		// calls getScore.
		getStrings();

		q_list = new ArrayList<QuestionRecord>();
		// Publishes the current record both in a static field and as an event, so it is visible
		// beyond this activity.
		SendHomeWorkVale.h_cord = hrecord;
		EventBus.getDefault().post(new CommitHomeWorkEvent(hrecord));

		//获取题目
		workHttp();
		initScoreSpinner();

		// Read-only mode hides every save, commit, return and remark control; the pages also
		// receive the flag through addTabs.
		if (onlyread) {
			hideView();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		vpHomework = (ViewPager) findViewById(R.id.vp_homework);
		mTabLayout = (TabLayout) findViewById(R.id.tablayout);

		// The ids are crossed: field img_back is bound to R.id.imgvoid, and img_tuihui is bound to
		// R.id.img_back, which onClick treats as the return button.
		img_back = (ImageView) findViewById(R.id.imgvoid);
		img_remark = (ImageView) findViewById(R.id.img_remark);
		img_tuihui = (ImageView) findViewById(R.id.img_back);
		er_back = (LinearLayout) findViewById(R.id.liner_back);
		tvsecord = (TextView) findViewById(R.id.tv_secord);
		text_zhancun = (TextView) findViewById(R.id.zhancun);// 暂存
		text_tijiao = (TextView) findViewById(R.id.tijiao);// 提交
		secordSp = (Spinner) findViewById(R.id.sp_secord);// 分数spinner

		text_zhancun_homework = (TextView) findViewById(R.id.zancun);// 作业暂存
		text_tijiao_homework = (TextView) findViewById(R.id.tijiao_homework);// 作业提交

		text_head = (TextView) findViewById(R.id.text_kecheng);
		text_head.setText(
				name + "    " + (data == null ? "" : data) + "  " + "提交");

		img_back.setOnClickListener(this);
		text_tijiao.setOnClickListener(this);// 提交
		text_zhancun.setOnClickListener(this);// 暂存
		text_tijiao_homework.setOnClickListener(this);// 作业提交
		text_zhancun_homework.setOnClickListener(this);// 作业暂存
		er_back.setOnClickListener(this);// 退出
		img_remark.setOnClickListener(this);
		img_tuihui.setOnClickListener(this);
	}

	private void hideView() {
		text_zhancun.setVisibility(View.GONE);
		text_tijiao.setVisibility(View.GONE);
		img_tuihui.setVisibility(View.GONE);
		img_remark.setVisibility(View.GONE);
		text_zhancun_homework.setVisibility(View.GONE);
		text_tijiao_homework.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liner_back:
			finish();
			break;
		case R.id.tijiao:
			tijiao();
			break;
		case R.id.zhancun:
			zancun();
			break;
		case R.id.img_back:
			// 退回
			if (hrecord.getStatus().getValue() == 4) {
				ToastUtil.showMessage(this, "该作业已批改，无法退回");
			} else
				reMarkDialog((String) getResources().getText(R.string.back_homework), false, STUDENT_TUIHUI);
			break;
		case R.id.img_remark:
			// Opens the dialog with an edit field; the typed remark comes back in onActivityResult
			// and is sent by remarkHttp.
			reMarkDialog((String) getResources().getText(R.string.stu_remark), true, STUDENT_REMARK);
			break;
		case R.id.zancun:
			zancun();
			break;
		case R.id.tijiao_homework:
			tijiao();
			break;
		default:
			break;
		}
	}

	private void tijiao() {
		// Offline homework is uploaded with a callback that closes the progress dialog; online
		// homework first fetches the score rule, and ruleHandler then grades and commits, leaving
		// bHandler or ruleHandler to close the dialog.
		have_problem = 0;
		if (getFragmentData()) {
			MyProgressDialog.show(this, getResources().getString(R.string.is_commiting));
			if (OffLineUtils.getInstance().findHomeworkByid(Constants.hwid)) {
				UpLoadManager.getInstance().tijiaoPigai(hrecord, fragmentDataList, new Callback() {
					@Override
					public void success(Object data) {
						MyProgressDialog.close();
						setResult(RESULT_OK);
						ToastUtil.showMessage(ChooseActivity.this, "提交成功");
						finish();
					}

					@Override
					public void fail() {
						MyProgressDialog.close();
						ToastUtil.showMessage(ChooseActivity.this, "提交失败，请重新提交");
					}
				});
			} else
				ruleHttp();
		}
	}

	private void zancun() {
		// Setting 1 makes getFragmentData leave isRight untouched. Offline, the score is derived
		// locally and stored by UpLoadManager before closing; online, the draft is posted and
		// bHandler closes the screen on success.
		have_problem = 1;
		if (getFragmentData()) {
			if (OffLineUtils.getInstance().findHomeworkByid(Constants.hwid)) {
				// get_zhuguan covers the subjective, fill-in, single and multiple pages, and
				// get_panduan adds the judge page, so the sum spans every page.
				hrecord.setScore(RuleUtil.getInstance().getScore(Constants.hwid, get_zhuguan() + get_panduan()));
				UpLoadManager.getInstance().zancun(hrecord, fragmentDataList);
				setResult(RESULT_OK);
				finish();
			} else {
				MyProgressDialog.show(this, getResources().getString(R.string.is_commiting));
				workHttp(2);
			}
		}
	}

	private void initScoreSpinner() {

		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, secord);
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		secordSp.setAdapter(spinnerAdapter);
		// Both callbacks are empty; workHttp(1) reads the selected position directly instead.
		secordSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Scans every loaded question and clears the flag for each type found; an empty list leaves
	 * all flags true, so no page is built.
	 */
	protected void numtab() {
		if (q_list.size() != 0) {
			for (int i = 0; i < q_list.size(); i++) {
				if (q_list.get(i).getQuestion().getType().getValue() == 0)
					isdanxuan = false;
				if (q_list.get(i).getQuestion().getType().getValue() == 1)
					isduoxuan = false;
				if (q_list.get(i).getQuestion().getType().getValue() == 2)
					istiankong = false;
				if (q_list.get(i).getQuestion().getType().getValue() == 3)
					ispanduan = false;
				if (q_list.get(i).getQuestion().getType().getValue() == 4)
					iszhuguan = false;
			}
		}
	}

	/**
	 * Returns the index of the matching label, or the last index when nothing matches, because the
	 * loop stops one short. With labels A, B, C, "B" gives 1 and "X" gives 2.
	 */
	private int getScore(String score) {
		int i;
		for (i = 0; i < secord.length - 1; i++) {
			if (secord[i].equals(score))
				break;

		}
		return i;
	}

	protected void addTabs() {
		// Shows the stored score and preselects its spinner entry before the pages are built.
		tvsecord.setText(hrecord.getScore());
		secordSp.setSelection(getScore(hrecord.getScore()), true);

		numtab();
		// One Bundle is handed to every page; each page's list goes under its own key, next to the
		// shared onlyread flag.
		Bundle bun = new Bundle();
		bun.putBoolean("onlyread", onlyread);

		if (!isdanxuan) {
			dan = new DanXuanFragement();
			bun.putSerializable("single", getChooseContent(0));
			dan.setArguments(bun);
			fragmentList.add(dan);
			titleList.add(getString(R.string.fragement_homework_danxuan));

		}
		if (!isduoxuan) {
			many = new ManyChooseFragement();
			bun.putSerializable("mulit", getChooseContent(1));
			many.setArguments(bun);
			fragmentList.add(many);
			titleList.add(getString(R.string.fragement_homework_duoxuan));
		}
		if (!istiankong) {
			tiankong = new TianKongFragement();
			bun.putSerializable("fill", getChooseContent(2));
			tiankong.setArguments(bun);
			fragmentList.add(tiankong);
			titleList.add(getString(R.string.fragement_homework_tiankong));
		}
		if (!ispanduan) {
			panduan = new PanDuanFragement();
			bun.putSerializable("panduan", getChooseContent(3));
			panduan.setArguments(bun);
			fragmentList.add(panduan);
			titleList.add(getString(R.string.fragement_homework_panduan));
		}
		if (!iszhuguan) {
			zhuguan = new ZhuGuanFragement();
			bun.putSerializable("zhuguan", getChooseContent(4));
			zhuguan.setArguments(bun);
			fragmentList.add(zhuguan);
			titleList.add(getString(R.string.fragement_homework_zhuguan));
		}
	}

	/**
	 * Collects questions of one type in loaded order.
	 */
	private ArrayList<QuestionRecord> getChooseContent(int i) {
		ArrayList<QuestionRecord> clist = new ArrayList<>();
		for (int j = 0; j < q_list.size(); j++) {
			QuestionRecord questionRecord = q_list.get(j);
			// The number is set from the position in the full list for every record, not only
			// matching ones. With types 0, 2, 0, asking for type 0 returns the first and third
			// records, numbered 1 and 3.
			questionRecord.tihao = j + 1;
			if (questionRecord.getQuestion().getType().getValue() == i) {
				clist.add(questionRecord);
				// Single, multiple and judge questions are pre-marked with status 1: isRight 2
				// when the stored score is 0, and 1 otherwise.
				if (i == 0 || i == 1 || i == 3) {
					if (questionRecord.getScore() == 0)
						questionRecord.setIsRight(2);
					else
						questionRecord.setIsRight(1);
					questionRecord.setStatus(1);
				}
			}
		}
		return clist;
	}

	protected TextView text_zhancun, text_tijiao, text_head;
	protected TextView text_zhancun_homework, text_tijiao_homework;
	/**
	 * Shared by the commit and save requests: 0 closes the progress dialog and shows a failure
	 * toast, while 1 closes it and finishes the screen.
	 */
	private Handler bHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MyProgressDialog.close();
				ToastUtil.showMessage(ChooseActivity.this, "失败");
				break;
			case 1:
				MyProgressDialog.close();
				finish();
				break;

			}
		};
	};

	/**
	 * 1 commits and 2 saves a draft; any other value sends nothing.
	 */
	private void workHttp(final int index) {
		if (index == 1) {
			// In points-only mode, which getStrings turns into a single label, the score is the
			// earned sum; otherwise it is the label selected in the spinner.
			if (rule.getName().equals("分数"))
				hrecord.setScore("" + sum_secord);
			else
				hrecord.setScore(secord[secordSp.getSelectedItemPosition()]);
			ApiClient.commitPigaiKehouHomework(hrecord, fragmentDataList, bHandler, ChooseActivity.this);
		} else if (index == 2) {
			ApiClient.savePigaiKehouHomework(hrecord, fragmentDataList, bHandler, ChooseActivity.this);
		}
	}

	/**
	 * On success the rule must be stored before getString, because getsecord reads its levels, and
	 * getString must run before workHttp(1), which reads sum_secord.
	 */
	private Handler ruleHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MyProgressDialog.close();
				ToastUtil.showMessage(ChooseActivity.this, "失败");
				break;
			case 1:
				rule = (Scorerule) msg.getData().getSerializable("key");
				getString();
				workHttp(1);
				break;
			}
		};
	};

	private void ruleHttp() {
		ApiClient.getHomeworkScorerule(hrecord.getHomeworkid(), ruleHandler, this);
	}

	/**
	 * Rebuilds the list in page order (single, multiple, fill-in, judge, subjective), skipping
	 * pages that were not built or that return null.
	 */
	private boolean getFragmentData() {
		fragmentDataList = new ArrayList<QuestionRecord>();
		List<QuestionRecord> list;
		if (dan != null) {
			if (dan.getData() != null) {
				list = dan.getData();
				fragmentDataList.addAll(list);
			}
		}

		if (many != null) {
			if (many.getData() != null) {
				list = many.getData();
				fragmentDataList.addAll(list);
			}
		}
		if (tiankong != null) {
			if (tiankong.getData() != null) {
				list = tiankong.getData();
				fragmentDataList.addAll(list);
			}
		}

		if (panduan != null) {
			if (panduan.getData() != null) {
				list = panduan.getData();
				fragmentDataList.addAll(list);
			}
		}

		// 调用主观批改数据
		if (zhuguan != null) {
			if (zhuguan.getData() != null) {
				list = zhuguan.getData();
				fragmentDataList.addAll(list);
			}
		}
		// On commit, each record still at isRight 0 gets 2 for a score of 0, 1 for full marks and
		// 3 otherwise. For a 5-point question, 0 gives 2, 5 gives 1 and 3 gives 3.
		if (have_problem != 1) {
			for (int i = 0; i < fragmentDataList.size(); i++) {
				QuestionRecord record = fragmentDataList.get(i);
				if (record.getIsRight() == 0) {
					int isRight = 3;
					if (record.getScore() == 0)
						isRight = 2;
					else if (record.getScore() == record.getQuestion().getScore())
						isRight = 1;
					record.setIsRight(isRight);
				}
			}
		}

		// Always returns true, so the checks in tijiao and zancun always pass.
		return true;
	}

	/**
	 * The points-only rule yields one label, a slash list is split directly, and a comma list has
	 * its brackets stripped. "A/B/C" gives A, B, C.
	 */
	private void getStrings() {
		String secordtype = SendHomeWorkVale.scorerule.getName();
		if (secordtype.equals("分数")) {
			secord = new String[1];
			secord[0] = "分数";
		} else if (secordtype.indexOf(String.valueOf('/')) != -1) {
			secord = secordtype.split("/");
		} else if (secordtype.indexOf(String.valueOf(',')) != -1) {
			String[] spStr = secordtype.split(",");
			secord = new String[spStr.length];
			for (int i = 0; i < spStr.length; i++) {
				if (i == 0)
					secord[i] = spStr[i].substring(spStr[i].indexOf("(") + 1);
				else if (i == spStr.length - 1) {
					secord[i] = spStr[i].replace(")", "");
				} else
					secord[i] = spStr[i];
			}
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GetHomeWorkEvent event) {
		// The new record is replaced at once by the event's record.
		q_record = new QuestionRecord();
		q_record = event.getRecord();
		q_position = event.getPosition();

		// The fill-in and subjective pages are refreshed only when that page is the one currently
		// shown.
		if (tiankong != null)
			if (fragmentList.get(vpHomework.getCurrentItem()) == tiankong) {
				tiankong.refreshadapter(q_record, q_position);
			}
		if (zhuguan != null)
			if (fragmentList.get(vpHomework.getCurrentItem()) == zhuguan) {
				zhuguan.refreshadapter(q_record, q_position);
			}

	}

	/**
	 * Totals the scores on the subjective, fill-in, single and multiple pages, despite the name;
	 * get_panduan adds the judge page.
	 */
	private int get_zhuguan() {
		int sum_secord = 0;
		if (zhuguan != null) {
			List<QuestionRecord> aq_list = new ArrayList<QuestionRecord>();
			aq_list = zhuguan.getData();
			for (int i = 0; i < aq_list.size(); i++) {
				sum_secord = sum_secord + aq_list.get(i).getScore();
			}
		}
		if (tiankong != null) {
			List<QuestionRecord> aq_list = new ArrayList<QuestionRecord>();
			aq_list = tiankong.getData();
			for (int i = 0; i < aq_list.size(); i++) {
				sum_secord = sum_secord + aq_list.get(i).getScore();
			}
		}
		if (dan != null) {
			List<QuestionRecord> aq_list = new ArrayList<QuestionRecord>();
			aq_list = dan.getData();
			for (int i = 0; i < aq_list.size(); i++) {
				sum_secord = sum_secord + aq_list.get(i).getScore();
			}
		}
		if (many != null) {
			List<QuestionRecord> aq_list = new ArrayList<QuestionRecord>();
			aq_list = many.getData();
			for (int i = 0; i < aq_list.size(); i++) {
				sum_secord = sum_secord + aq_list.get(i).getScore();
			}
		}
		return sum_secord;

	}

	private int get_panduan() {
		int sum_secord = 0;
		if (panduan != null) {
			List<QuestionRecord> aq_list = new ArrayList<QuestionRecord>();
			aq_list = panduan.getData();
			for (int i = 0; i < aq_list.size(); i++) {
				sum_secord = sum_secord + aq_list.get(i).getScore();
			}
		}
		return sum_secord;
	}

	/**
	 * Sums each question's full marks over all loaded questions and also keeps the total in
	 * stu_total_secord.
	 */
	private int getallsecord() {
		stu_total_secord = 0;
		for (QuestionRecord questionRecord : q_list) {
			stu_total_secord += questionRecord.getQuestion().getScore();
		}
		return stu_total_secord;
	}

	private void getString() {
		sum_secord = get_zhuguan() + get_panduan();
		getallsecord();

		// The earned share is turned into a whole percentage: 45 of 60 points gives 0.75 × 100 =
		// 75. Under float rules, 0 of 0 gives NaN, which casts to 0.
		String se = getsecord((int) ((float) sum_secord / (float) getallsecord() * 100));
		tvsecord.setText(se);
		secordSp.setSelection(getScore(se), true);
	}

	/**
	 * Returns the first of the ten levels whose threshold is at or below the percentage, so the
	 * order of the thresholds decides the grade. With score1 = 90 and score2 = 60, a percentage of
	 * 75 gives level2; if none match, the result is "", which getScore maps to the last spinner
	 * entry.
	 */
	private String getsecord(int studeng_secord) {
		ArrayList<String> secord_lits = new ArrayList<>();
		secord_lits.add(rule.getLevel1());
		secord_lits.add(rule.getLevel2());
		secord_lits.add(rule.getLevel3());
		secord_lits.add(rule.getLevel4());
		secord_lits.add(rule.getLevel5());
		secord_lits.add(rule.getLevel6());
		secord_lits.add(rule.getLevel7());
		secord_lits.add(rule.getLevel8());
		secord_lits.add(rule.getLevel9());
		secord_lits.add(rule.getLevel10());
		ArrayList<Integer> secord_list = new ArrayList<>();
		secord_list.add(rule.getScore1());
		secord_list.add(rule.getScore2());
		secord_list.add(rule.getScore3());
		secord_list.add(rule.getScore4());
		secord_list.add(rule.getScore5());
		secord_list.add(rule.getScore6());
		secord_list.add(rule.getScore7());
		secord_list.add(rule.getScore8());
		secord_list.add(rule.getScore9());
		secord_list.add(rule.getScore10());
		String get_secord = "";
		for (int i = 0; i < secord_list.size(); i++) {
			if (studeng_secord >= secord_list.get(i)) {
				get_secord = secord_lits.get(i);
				break;
			}
		}

		return get_secord;
	}

	/**
	 * 弹出备注对话框，requestCode 为请求码（101 学生备注，100 退回作业）
	 * 
	 * @param remark
	 */
	public void reMarkDialog(String remark, boolean isedit, int requestCode) {

		Intent intent = new Intent(this, AlertDialog.class);
		intent.putExtra("title", remark);
		intent.putExtra("titleIsCancel", false);
		intent.putExtra("cancel", true);
		intent.putExtra("editTextShow", isedit);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each request code acts only on RESULT_OK. Code 104 carries the chosen category in the
		// "radio" extra.
		switch (requestCode) {
		case STUDENT_REMARK:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String getremark = data.getStringExtra("edittext");
					remarkHttp(hrecord, getremark);
				}
			}
			break;
		case STUDENT_TUIHUI:
			if (resultCode == RESULT_OK) {
				tuihuiHomeWork(hrecord);
			}
			break;
		case 104:
			// 加入典型错误集的题型选择
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String type = data.getStringExtra("radio");
					// 加入典型错误
					addtypecialHttp(type);
				}

			}
			break;
		}
		// Any result carrying a "resource" extra is forwarded to the subjective page, whatever its
		// request code.
		if (data != null) {
			if (data.getSerializableExtra("resource") != null) {
				QuestionRecord serializableExtra = (QuestionRecord) data.getSerializableExtra("resource");
				zhuguan.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Downloaded offline homework is read from the database at once. Offline homework that is not
	 * yet downloaded only shows progress, which the RecordBean subscriber closes when the download
	 * completes. Online homework is fetched through questionHandler.
	 */
	private void workHttp() {
		if (OffLineUtils.getInstance().findHomeworkByid(Constants.hwid)) {
			if (DownLoadManager.getInstance().isDownload(hrecord.getHomeworkid(), hrecord.getId())) {
				q_list = new QuestionRecordDao().getRecordsByid(hrecord.getHomeworkid(), hrecord.getId());
				if (q_list != null)
					addView();
			} else {
				MyProgressDialog.show(this, getResources().getString(R.string.is_loading));
			}
		} else {
			MyProgressDialog.show(this, getResources().getString(R.string.is_loading));
			ApiClient.getKehouHomeworkQuestionRecordList(Constants.hwid, Constants.usrId, questionHandler, this);
		}
	}

	private Handler questionHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MyProgressDialog.close();
				ToastUtil.showMessage(ChooseActivity.this, "失败");
				break;
			case 1:
				MyProgressDialog.close();
				// The list arrives serialized under "key"; a null list leaves the screen without
				// pages.
				q_list = (List<QuestionRecord>) msg.getData().getSerializable("key");
				if (q_list != null) {
					addView();
				}
				break;
			}
		};
	};

	private void remarkHttp(HomeworkRecord record, String getremark) {
		// 提交备注
		ArrayList<HomeworkRecord> alist = new ArrayList<>();
		alist.add(record);
		// Cleared so that rHandler treats this success as a remark and keeps the screen open.
		istuihui = false;
		ApiClient.writeCommentAll(Constants.hwid, alist, getremark, rHandler, this);
	}

	private void tuihuiHomeWork(HomeworkRecord record) {
		// 退回作业
		istuihui = true;
		ApiClient.tuihuiHomework(record, rHandler, this);
	}

	/**
	 * Only success is handled here. For a return, offline homework is also marked as returned
	 * locally before the screen closes.
	 */
	private Handler rHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ApiClient.showToast(ChooseActivity.this, "成功");
				if (istuihui) {
					if (OffLineUtils.getInstance().findHomeworkByid(Constants.hwid))
						OffLineUtils.getInstance().tuihui(hrecord.getHomeworkid(), hrecord.getId());
					finish();
				}
				break;
			}
		};
	};

	/**
	 * Builds the page and title lists through addTabs, then binds them to the pager and the tab
	 * strip.
	 */
	public void addView() {
		mTabLayout.setVisibility(View.VISIBLE);
		addTabs();
		// The ChooseAdapter is replaced a few lines below by an anonymous FragmentPagerAdapter
		// over the same two lists.
		adapter = new ChooseAdapter(getSupportFragmentManager(), fragmentList, titleList);
		vpHomework.setAdapter(adapter);
		// A limit of six covers all five possible pages, so no page is torn down while the user
		// swipes between them.
		vpHomework.setOffscreenPageLimit(6);
		adapter.notifyDataSetChanged();
		vpHomework.setAdapter(
				new FragmentPagerAdapter(getSupportFragmentManager()) {
					@Override
					public Fragment getItem(int position) {
						return fragmentList.get(position);
					}

					@Override
					public int getCount() {
						return fragmentList.size();
					}

					@Override
					public CharSequence getPageTitle(int position) {
						return titleList.get(position);
					}
				});
		// Tab labels come from getPageTitle, which reads titleList.
		mTabLayout.setupWithViewPager(vpHomework);
	}

	private void addtypecialHttp(String type) {
		// The category arrives as text and is parsed as an int; the question id is read from the
		// static SendHomeWorkVale.
		ApiClient.addToHomeworkTypical(hrecord, SendHomeWorkVale.questid, Integer.parseInt(type), typeHandler, this);
	}

	private Handler typeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.showMessage(ChooseActivity.this, "加入失败");
				break;
			case 1:
				ToastUtil.showMessage(ChooseActivity.this, "加入成功");
				break;
			}
		};
	};

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RecordBean bean) {
		// Only a download event for this record's id reloads the questions from the database and
		// builds the pages.
		if (bean.id.equals(hrecord.getId())) {
			MyProgressDialog.close();
			q_list = new QuestionRecordDao().getRecordsByid(hrecord.getHomeworkid(), hrecord.getId());
			if (q_list != null)
				addView();
		}
	}
}
