/*
 * Loads the type 4 questions of one homework, either from offline storage or through ApiClient.
 * For each question it fetches the unmarked answer records, groups their image URLs by question id
 * into DrawModel entries in modelMap, and shows them in a DrawMultiFragment built from a
 * MessureUtil page cursor. Data comes back as EventBus events handled on the main thread, so the
 * activity registers before any request and unregisters in onDestroy. Navigation commits the
 * current fragment's marks before moving on. Once every answer image of a student is marked, the
 * rebuilt QuestionRecord is saved online or queued offline.
 */
package com.valtazo.paint.multi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.event.GetNotpigaiQuestionRecordEvent;
import com.valtazo.bean.event.GetQuestionRecordEvent;
import com.valtazo.bean.event.GetZhuguanListEvent;
import com.valtazo.bean.event.SendHomeWorkVale;
import com.valtazo.network.ApiClient;
import com.valtazo.offline.dao.QuestionRecordDao;
import com.valtazo.offline.executors.up.UpLoadManager;
import com.valtazo.offline.utils.OffLineUtils;
import com.valtazo.paint.dialog.CustomDialog;
import com.valtazo.paint.multi.model.PigaiHomeworkEvent;
import com.valtazo.paint.multi.model.QuestionUtil;
import com.valtazo.paint.multi.model.Student;
import com.valtazo.paint.multi.model.ToastEvent;
import com.valtazo.paint.multi.model.UpLoadImgEvent;
import com.valtazo.paint.util.PaintConstants;
import com.valtazo.paint.util.PaintUndoStack;
import com.valtazo.paint.view.ButtonLineWid;
import com.valtazo.paint.view.ColorSelectOnClick;
import com.valtazo.paint.view.MyButton;
import com.valtazo.paint.view.MyColorButton;
import com.valtazo.paint.view.MyDataObject;
import com.valtazo.paint.view.MyLineWidButton;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ListUtil;
import com.valtazo.utils.MyTouchListener;
import com.valtazo.utils.ToastUtil;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every button routes through onClick, and every data request is answered by one of the
 * onEventMainThread handlers below.
 */
public class DrawMultiActivity extends FragmentActivity implements View.OnClickListener {
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private String hwid;
	/**
	 * Parallel to imgBtnId and TYPE by index, and the selected index is kept in current.
	 */
	private MyButton imgBtn[] = new MyButton[3];
	private Button nextQuesBtn, prevQuesBtn;// 上下试题
	private View nextPartBtn, prevPartBtn;// 本试题的多部分
	private Button confirmBtn, cancleBtn;// 确认提交 取消提交
	private TextView numOne, numTwo, numThree;
	private MyButton shouxiebi;// 手写笔
	private MyButton yingguangbi;// 荧光笔
	private MyColorButton yanse;// 颜色
	private MyLineWidButton bicuxi;// 笔粗细
	private MyButton chexiao;// 撤销
	private MyButton huanyuan;// 还原

	/**
	 * Static, so it is reachable without an instance; it is set in initData and set to null in
	 * onDestroy.
	 */
	public static MultiUtil util;
	/**
	 * Page cursor over the current question's DrawModel. initQuestion sets it to null until
	 * records arrive, which is why setDrawType checks it before switching.
	 */
	private MessureUtil messure;

	/* 待上传的图片地址 */
	private Set<String> uploadImgs;

	/**
	 * The list comes from the "daipi" intent extra and must be present, because initData iterates
	 * it without a null check.
	 */
	private ArrayList<HomeworkRecord> lists;
	private Map<String, HomeworkRecord> userMap;

	private MyTouchListener touchListener = new MyTouchListener();

	/**
	 * Request code for PigaiDialog; an RESULT_OK result for it finishes this activity.
	 */
	private final int CONFIRM = 1;

	/**
	 * EventBus is registered first. In the offline branch GetZhuguanListEvent is posted from the
	 * main thread to a MAIN subscriber, so it is handled before post returns and needs hwid and
	 * the views to be set already.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawmulti);

		EventBus.getDefault().register(this);
		initView();
		initData();
		// Closed again by the GetZhuguanListEvent handler.
		MyProgressDialog.show(this, "试题加载中....");
		if (islocal)
			EventBus.getDefault().post(
					new GetZhuguanListEvent(OffLineUtils.getInstance()
							.getHomeworkQuestionListByType(hwid, 4)));
		else
			ApiClient.getZhuguantiList(hwid);

	}

	/**
	 * Index 0, 1 and 2 map to the button ids here and to the fragment type in TYPE, for example
	 * index 2 opens the fragment with type 4.
	 */
	private final int imgBtnId[] = new int[] { R.id.draw_type_1,R.id.draw_type_2, R.id.draw_type_4 };

	private final int[] TYPE = new int[] { 1, 2, 4};

	private QuestionUtil qsUitl;

	/**
	 * Receives the result of addToHomeworkTypical: what 0 shows the failure toast, 1 the success
	 * toast, and any other value is ignored.
	 */
	private Handler typeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				ToastUtil.showMessage(DrawMultiActivity.this, "加入失败");
				break;
			case 1:
				ToastUtil.showMessage(DrawMultiActivity.this, "加入成功");
				break;
			}
		}
	};

	private void initView() {
		/************************************************** 左边 *****************/
		shouxiebi = (MyButton) findViewById(R.id.leftmeni_shouxiebi);
		yingguangbi = (MyButton) findViewById(R.id.leftmeni_blue);
		yanse = (MyColorButton) findViewById(R.id.leftmeni_yanse);
		bicuxi = (MyLineWidButton) findViewById(R.id.leftmeni_bidaxiao);
		chexiao = (MyButton) findViewById(R.id.leftmeni_chongzuo);
		huanyuan = (MyButton) findViewById(R.id.leftmeni_huangyuan);

		for (int i = 0; i < 3; i++) {
			imgBtn[i] = (MyButton) findViewById(imgBtnId[i]);
			imgBtn[i].setOnClickListener(this);
			imgBtn[i].setOnTouchListener(touchListener);
		}

		prevPartBtn = findViewById(R.id.prev_part);
		nextPartBtn = findViewById(R.id.next_part);
		prevQuesBtn = (Button) findViewById(R.id.prev_question);
		nextQuesBtn = (Button) findViewById(R.id.next_question);
		confirmBtn = (Button) findViewById(R.id.confirm);
		cancleBtn = (Button) findViewById(R.id.cancel);
		numOne = (TextView) findViewById(R.id.draw_question_1);
		numTwo = (TextView) findViewById(R.id.draw_question_2);
		numThree = (TextView) findViewById(R.id.draw_question_3);
		numTwo.setOnClickListener(this);
		numTwo.setOnTouchListener(touchListener);
		numThree.setOnClickListener(this);
		numThree.setOnTouchListener(touchListener);

		prevPartBtn.setOnClickListener(this);
		nextPartBtn.setOnClickListener(this);
		prevQuesBtn.setOnClickListener(this);
		nextQuesBtn.setOnClickListener(this);
		confirmBtn.setOnTouchListener(touchListener);
		confirmBtn.setOnClickListener(this);
		cancleBtn.setOnTouchListener(touchListener);
		cancleBtn.setOnClickListener(this);
		numOne.setOnClickListener(this);
		shouxiebi.setOnClickListener(this);
		shouxiebi.setOnTouchListener(touchListener);
		yingguangbi.setOnClickListener(this);
		yingguangbi.setOnTouchListener(touchListener);
		yanse.setOnTouchListener(touchListener);
		bicuxi.setOnClickListener(this);
		bicuxi.setOnTouchListener(touchListener);
		chexiao.setOnClickListener(this);
		chexiao.setOnTouchListener(touchListener);
		huanyuan.setOnClickListener(this);
		huanyuan.setOnTouchListener(touchListener);

		// Navigation stays disabled until a question and its records are loaded.
		MessureUtil.setClickable(prevPartBtn, false);
		MessureUtil.setClickable(nextPartBtn, false);
		MessureUtil.setClickable(prevQuesBtn, false);
		MessureUtil.setClickable(nextQuesBtn, false);

		// setNextStatus only stages a status; updateStatus applies it, so the two calls must stay
		// paired.
		shouxiebi.setNextStatus(1);
		updateToolsStatus();

		// The colour button has its own listener instead of onClick; the chosen colour is written
		// to the shared MyDataObject, so every paint view sees it.
		yanse.setOnClickListener(new ColorSelectOnClick(
				DrawMultiActivity.this, new ColorSelectOnClick.CallBack() {
					@Override
					public void call(int color) {
						MyDataObject.getInstance().setmPenColor(color);
						yanse.setColor(color);
						yanse.postInvalidate();
					}
				}));

		// Starts with the third layout (type 4) selected and the first student slot active,
		// matching the field defaults.
		imgBtn[2].setNextStatus(1);
		currDrawing = 0;
		current = 2;
		for (MyButton btn : imgBtn) {
			btn.updateStatus();
		}
	}

	/**
	 * True when the homework is found in offline storage; it picks the data source for every
	 * request.
	 */
	private boolean islocal;

	private void initData() {
		util = new MultiUtil();
		fragmentManager = getSupportFragmentManager();

		hwid = getIntent().getStringExtra("hwid");
		islocal = OffLineUtils.getInstance().findHomeworkByid(hwid); // 是否为离线状态
		
		lists = (ArrayList<HomeworkRecord>) getIntent().getSerializableExtra(
				"daipi");
		userMap = new HashMap<String, HomeworkRecord>();
		for (HomeworkRecord record : lists) {
			// Offline records are keyed by record id and online ones by user id, because
			// GetNotpigaiQuestionRecordEvent looks students up by getUserid in both cases.
			userMap.put(islocal? record.getId(): record.getUsrId(), record);
		}
		modelMap = new HashMap<String, DrawModel>();
		uploadImgs = new HashSet<String>();
	}

	/**
	 * Maps a question id to the students and answer image URLs loaded for it, and is filled by the
	 * record event handlers.
	 */
	public Map<String, DrawModel> modelMap;

	/**
	 * Delegates to qsUitl, which stays null until GetZhuguanListEvent has been handled.
	 */
	public int getScore() {
		return qsUitl.getScore();
	}

	public Question getCurQuestion() {
		return qsUitl.getCurrentItem();
	}

	/**
	 * Saves question progress, drops the static util and the shared pen state, and stops event
	 * delivery.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (qsUitl != null)
			qsUitl.onSave();
		util = null;
		MyDataObject.getInstance().clearObject();
		System.gc();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Builds a new fragment from messure's current model and position each time instead of reusing
	 * one, then lets messure enable or disable the part buttons. messure must not be null here.
	 */
	private void setTabSelection(int type) {
		transaction = fragmentManager.beginTransaction();
		fragment = DrawMultiFragment.newInstance(messure.getDrawModel(), type,
				messure.getPosition());
		transaction.replace(R.id.drawmainlayout, fragment);
		transaction.commit();
		messure.getIndex(prevPartBtn, nextPartBtn);
		// 回收内存
		System.gc();
	}

	/**
	 * Clicks are ignored until the question list has arrived and qsUitl exists.
	 */
	@Override
	public void onClick(View v) {
		if (qsUitl == null)
			return;
		switch (v.getId()) {
		// 上下部分
		case R.id.prev_part:
			// The fragment being replaced commits its marks first, then the fragment map is
			// cleared so lookups don't hit views of the old page.
			commitPigai();
			util.setFragmentmap(new HashMap<>());
			messure.minus();
			// One page index per student slot; moving to another part or question resets all four
			// to the first page.
			currPosition = new int[] { 0, 0, 0, 0 };
			setTabSelection(TYPE[current]);
			break;
		case R.id.next_part:
			commitPigai();
			util.setFragmentmap(new HashMap<>());
			messure.add();
			currPosition = new int[] { 0, 0, 0, 0 };
			setTabSelection(TYPE[current]);
			break;
		// 上下试题
		case R.id.prev_question:
			// 上一题，重新初始化
			commitPigai();
			util.setFragmentmap(new HashMap<>());
			// Argument 1 with false steps back one question. The forward cases use true, with 1 or
			// 2 as the step.
			qsUitl.setPreQuestion(1, false);
			currPosition = new int[] { 0, 0, 0, 0 };
			initQuestion();
			break;
		case R.id.draw_question_1:
			// 本题信息
			if (qsUitl.getCount() > 0)
				startActivity(new Intent(this, QuestionDetailActivity.class).putExtra("question", qsUitl.getCurrentItem()).putExtra("hwid", hwid));
			break;
		// Tapping draw_question_2 behaves exactly like the next-question button.
		case R.id.draw_question_2:
		case R.id.next_question:
			// 下一题，重新初始化
			commitPigai();
			util.setFragmentmap(new HashMap<>());
			qsUitl.setPreQuestion(1, true);
			currPosition = new int[] { 0, 0, 0, 0 };
			initQuestion();
			break;
		case R.id.draw_question_3:
			// 下下一题，重新初始化
			commitPigai();
			util.setFragmentmap(new HashMap<>());
			qsUitl.setPreQuestion(2, true);
			currPosition = new int[] { 0, 0, 0, 0 };
			initQuestion();
			break;
		// 确定和取消
		case R.id.confirm:
			onConfrim();
			break;
		case R.id.cancel:
			finish();
			break;
		// ToolboxMenu
		case R.id.leftmeni_shouxiebi:
			shouxiebi.setNextStatus(1);
			updateToolsStatus();
			MyDataObject.getInstance().setmPaintType(PaintConstants.PEN_TYPE.PLAIN_PEN);
			break;
		case R.id.leftmeni_blue:
			yingguangbi.setNextStatus(1);
			updateToolsStatus();
			MyDataObject.getInstance().setmPaintType(PaintConstants.PEN_TYPE.BLUR);
			break;
		case R.id.leftmeni_bidaxiao:
			showLineDialog();
			break;
		// leftmeni_huangyuan calls undo and leftmeni_chongzuo calls redo on the paint view of the
		// active slot, if one exists.
		case R.id.leftmeni_huangyuan:
			MultiFragment fragment = getCurFragment();
			if (fragment != null && fragment.getmPaintView() != null) {
				fragment.getmPaintView().undo();
			}
			break;
		case R.id.leftmeni_chongzuo:
			MultiFragment refragment = getCurFragment();
			if (refragment != null && refragment.getmPaintView() != null) {
				refragment.getmPaintView().redo();
			}
			break;
		case R.id.draw_type_1:
			setDrawType(0);
			break;
		case R.id.draw_type_2:
			setDrawType(1);
			break;
		case R.id.draw_type_4:
			setDrawType(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Finds the image URL shown in the active student slot at that slot's page, then the fragment
	 * registered for it. Any exception, such as a null messure or an index past the list, yields
	 * null.
	 */
	private MultiFragment getCurFragment() {
		String url = null;
		try {
			url = messure.getDrawModel().students.get(currDrawing).imgUrls
					.get(getCurrPosition());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return util.getFragmentmap().get(url);
	}

	/**
	 * The dialog gets whether uploads are still pending and the list of unmarked students; its
	 * result is handled in onActivityResult.
	 */
	private void onConfrim() {
		// 提交当前批改
		commitPigai();
		Intent intent = new Intent(this, PigaiDialog.class);
		intent.putExtra("upload", uploadImgs.size() > 0).putExtra("msg",
				getWeipigaiStudent());
		startActivityForResult(intent, CONFIRM);// 完成以后退出
	}

	private void commitPigai() {
		if (fragment != null) {
			fragment.oneKeyCommit();
		}
	}

	/**
	 * If qsUitl already knows this question id, the models are in modelMap and the page is built
	 * at once. Otherwise the records are requested, and GetNotpigaiQuestionRecordEvent continues
	 * the flow.
	 */
	private void initQuestion() {
		qsUitl.initQuesitonState(prevQuesBtn, nextQuesBtn, numOne, numTwo,
				numThree);
		// Clearing messure makes initMessure start the new question at index 0 instead of keeping
		// the previous question's offsets.
		messure = null;
		String qsid = qsUitl.getCurrentQsid();
		if (qsUitl.containsQsid(qsid)) {
			initMessure();
			setTabSelection(TYPE[current]);
		} else {
			getKehouHomeworkQuestionRecordList(qsid);
		}
	}

	private int current = 2;
	private DrawMultiFragment fragment;

	/**
	 * Acts only when the chosen button has status 0 and data is loaded, and resets the active slot
	 * to 0 before rebuilding the fragment.
	 */
	private void setDrawType(int position) {
		if (imgBtn[position].getStatus() == 0 && messure != null) {
			imgBtn[position].setNextStatus(1);
			currDrawing = 0;
			current = position;
			for (MyButton btn : imgBtn) {
				btn.updateStatus();
			}
			messure.setType(TYPE[position]);
			setTabSelection(TYPE[position]);
		}
	}

	/**
	 * Index of the active student slot; it selects the entry of currPosition that the accessors
	 * below read and change.
	 */
	private int currDrawing = 0;
	private int[] currPosition = new int[] { 0, 0, 0, 0 };

	/**
	 * Image URLs still waiting to be uploaded; onConfrim only checks whether the set is empty.
	 */
	public Set<String> getUploadImgs() {
		return uploadImgs;
	}

	public void setUploadImgs(Set<String> uploadImgs) {
		this.uploadImgs = uploadImgs;
	}

	public void addUploadImgs(String url) {
		 uploadImgs.add(url);
	}
	
	public boolean containUploadImg(String url){
		return uploadImgs.contains(url);
	}
	
	/**
	 * Removing the last pending URL posts UpLoadImgEvent(false, ...) with the current
	 * unmarked-student text.
	 */
	public void removeUploadImgs(String url){
		uploadImgs.remove(url);
		if (uploadImgs.size() == 0) {
			EventBus.getDefault().post(
					new UpLoadImgEvent(false, getWeipigaiStudent()));
		}
	}
	public int getCurrDrawing() {
		return currDrawing;
	}

	public void setCurrDrawing(int currDrawing) {
		this.currDrawing = currDrawing;
	}

	/**
	 * None of these accessors check bounds: currDrawing must be 0 to 3 and positions are not
	 * clamped, except in refreshCurrPosition.
	 */
	public int getCurrPosition() {
		return currPosition[currDrawing];
	}

	public int getCurrPosition(int currDrawing) {
		return currPosition[currDrawing];
	}

	public void setCurrPosition(int currPosition) {
		this.currPosition[currDrawing] = currPosition;
	}

	public void nextCurrPosition() {
		currPosition[currDrawing]++;
	}

	public void backCurrPosition() {
		currPosition[currDrawing]--;
	}

	public int getPreQuestion() {
		return qsUitl.getPreQuestion();
	}

	/**
	 * 当前位置越界时退回到最后一页
	 * 
	 * @return 是否调整过位置
	 */
	public boolean refreshCurrPosition(int totle) {
		// For example, a position of 5 with totle 3 becomes 2 and returns true; a totle of 0 would
		// set it to -1.
		if (currPosition[currDrawing] >= totle) {
			currPosition[currDrawing] = totle - 1;
			return true;
		} else {
			return false;
		}

	}

	private void updateToolsStatus() {
		shouxiebi.updateStatus();
		yingguangbi.updateStatus();
	}


	/**
	 * Each size button found in the inflated layout writes its size to MyDataObject, updates
	 * bicuxi and closes the dialog.
	 */
	private void showLineDialog() {
		LayoutInflater inflater = getLayoutInflater();
		final LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dlg_linewid_select,
				(ViewGroup) findViewById(R.id.dlg_linewid));
		// 弹出窗口

		final CustomDialog dlg = new CustomDialog.Builder(this)

		.setTitle("选择画笔粗细").setContentView(layout).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create(null);
		dlg.show();

		for (int i = 0; i < layout.getChildCount(); i++) {
			View row = layout.getChildAt(i);
			// isAssignableFrom on the runtime class matches only views whose class is LinearLayout
			// or one of its superclasses, so LinearLayout subclasses are skipped; the same holds
			// for ButtonLineWid below. Only two levels of children are searched.
			if (row.getClass().isAssignableFrom(LinearLayout.class)) {
				final LinearLayout lrow = (LinearLayout) row;
				for (int j = 0; j < lrow.getChildCount(); j++) {
					final View col = lrow.getChildAt(j);
					if (col.getClass().isAssignableFrom(ButtonLineWid.class)) {
						col.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MyDataObject.getInstance().setmPenSize(
										((ButtonLineWid) col).size);
								bicuxi.setSize(((ButtonLineWid) col).size);
								bicuxi.postInvalidate();
								dlg.cancel();
							}
						});

					}
				}
			}
		}
	}

	/**
	 * Callers own registration and must unregister, because the list keeps strong references to
	 * every listener.
	 */
	private ArrayList<DrawTouchListener> drawTouchListeners = new ArrayList<>();

	public static interface DrawTouchListener {
		void onTouchEvent(MotionEvent ev);
	}

	public void registerDrawTouchListener(DrawTouchListener listener) {
		drawTouchListeners.add(listener);
	}

	public void unRegisterDrawTouchListener(DrawTouchListener listener) {
		drawTouchListeners.remove(listener);
	}

	/**
	 * Each listener sees every touch event before normal dispatch, whether or not a child view
	 * later consumes it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for (DrawTouchListener listener : drawTouchListeners) {
			listener.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Syncs paint state posted by a paint view back into the models. Keys of the stack map that
	 * are still short placeholders with strokes are replaced by their real image URLs and added to
	 * the current question's model. Keys of another placeholder pattern that have no mapped URL
	 * are removed from the model. Afterwards the fragment and tool buttons are refreshed, and the
	 * shared object is cleaned.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MyDataObject event) {
		if (event != null) {
			if (PaintConstants.PEN_TYPE.BLUR == MyDataObject.getInstance()
					.getmPaintType()) {
				yingguangbi.setNextStatus(1);
			} else {
				shouxiebi.setNextStatus(1);
			}

			// The loop iterates a sorted copy of the keys, so it can remove and re-add entries in
			// the event's stack map safely.
			Set<String> urls = new HashSet<String>();
			urls.addAll(event.getStackmap().keySet());
			urls = CommonUtils.sortByValue(urls);
			String imgurl = null;
			Map<String, Integer> urlPosition = MyDataObject.getInstance()
					.getUrlPosition();
			for (String url : urls) {
				DrawModel model = modelMap.get(qsUitl.getCurrentQsid());
				imgurl = MyDataObject.getInstance().getMultiImgUrl().get(url);

				// A key shorter than three characters with a non-empty undo stack stands for a
				// newly drawn page. Its URL is inserted for the student at messure.getIndex() plus
				// currDrawing, at the recorded position when urlPosition has one.
				if (url.length() < 3
						&& event.getStackmap().get(url)
								.getmUndoStack().size() > 0) {// 有画新的画面
					if (urlPosition != null && urlPosition.containsKey(url)) {
						int index = messure.getIndex();
						model.addImgUrl(imgurl,
								getCurrDrawing() + index,
								urlPosition.get(url));
					} else {
						model.addImgUrl(imgurl,
								messure.getIndex() + getCurrDrawing());
					}
					modelMap.put(qsUitl.getCurrentQsid(), model);
					// 替换成新的
					PaintUndoStack stack = event.getStackmap().get(url);
					// The undo stack is moved from the placeholder key to the real URL so later
					// lookups by URL find it.
					event.getStackmap().remove(url);
					event.getStackmap().put(imgurl, stack);
				} else if (url.length() < 10
						&& (url.contains("T") || url.contains("F"))
						&& imgurl == null) {
					// Keys shorter than ten characters that contain T or F and have no mapped URL
					// are taken out of the model for the same student index.
					model.removeImgUrl(url,
							messure.getIndex() + getCurrDrawing());
					modelMap.put(qsUitl.getCurrentQsid(), model);
				}
			}
			// 刷新新的数据
			fragment.refresh(getCurrDrawing());

			// Hands the renamed stacks to util after the loop, so util sees the final keys.
			util.setAllStack(event.getStackmap());
			// imgurl holds only the value from the last key processed; a short one triggers a
			// rebuild of messure, with its offsets kept, and shows the active page again.
			if (imgurl != null && imgurl.length() < 10) {
				initMessure();
				fragment.setPageVisibility(getCurrPosition(), currDrawing);
			}
			updateToolsStatus();

			yanse.setColor(MyDataObject.getInstance().getmPenColor());
			bicuxi.setSize(MyDataObject.getInstance().getmPenSize());
			yanse.postInvalidate();
			bicuxi.postInvalidate();
			// Cleared last, after the pen colour and size above have been read from it.
			MyDataObject.getInstance().clean();
		}
	}
	
	
	/**
	 * Replies to the question-list request made in onCreate.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GetZhuguanListEvent event) {
		if (event != null) {
			MyProgressDialog.close();
			// The "totle" intent extra defaults to 0 when absent.
			qsUitl = new QuestionUtil(hwid, event.list, getIntent().getIntExtra("totle", 0));
			if (qsUitl.getCount() > 0) {
				initQuestion();
			} else {
				ToastUtil.showMessage(this, "当前没有手写题需要批改");
				finish();
			}
		}
	}
	
	/**
	 * Only the deprecated one-student-at-a-time loading chain uses this counter.
	 */
	private int stuLoadIndex = 0;
	
	/**
	 * Offline, the DAO result is posted straight away and handled before post returns. Online, a
	 * progress dialog is shown until the reply arrives.
	 */
	private void getKehouHomeworkQuestionRecordList(String qsid){
		if (islocal) {
			EventBus.getDefault().post(new QuestionRecordDao().getSingleNotpigaiQuestionRecord(hwid, qsid));
		} else {
			MyProgressDialog.show(this, "学生加载中...");
			ApiClient.getSingleNotpigaiQuestionRecord(hwid, qsid);
		}
		
	}

	/**
	 * Older path that loads all question records of one student at a time; its reply drives the
	 * next call through stuLoadIndex.
	 */
	@Deprecated
	private void getKehouHomeworkQuestionRecordList(HomeworkRecord record) {
		if (islocal) {
			ArrayList<QuestionRecord> q_list = (ArrayList<QuestionRecord>) new QuestionRecordDao().getRecordsByid(record.getHomeworkid(), record.getId());
			EventBus.getDefault().post(new GetQuestionRecordEvent(record, q_list));
		} else
			ApiClient.getKehouHomeworkQuestionRecordList(record);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ToastEvent event) {
		if (event != null) {
			ToastUtil.showMessage(this, event.message);
		}
	}

	
	@Deprecated
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GetQuestionRecordEvent event) {
		if (event != null) {
			boolean refresh = false;
			// Requests the next student before processing this reply, so the students are loaded
			// in turn until lists is exhausted.
			stuLoadIndex++;
			if (stuLoadIndex < lists.size()) {
				getKehouHomeworkQuestionRecordList(lists.get(stuLoadIndex));
			}

			if (event.list != null) {
				for (QuestionRecord record : event.list) {
					if (record.getQuestion().getType().getValue() == 4
							&& record.getStatus() != 1
							&& record.getAnswerImgattachList() != null
							&& record.getAnswerImgattachList().size() > 0) {
						ArrayList<String> imgUrls = new ArrayList<String>();
						for (Resource resource : record.getAnswerImgattachList()) {
							imgUrls.add(resource.getPath());
						}
						DrawModel model = null;
						if (modelMap.get(record.getQuestion().getId()) == null) {
							model = new DrawModel();
						} else {
							model = modelMap.get(record.getQuestion().getId());
						}
						model.addItem(imgUrls, event.record, record);
						modelMap.put(record.getQuestion().getId(), model);
						refresh = true;
					} 
				}
				initMessure();
				// A new fragment is built only while the current question has fewer than five
				// students, so later replies just add to the model.
				if (refresh) {
					if (modelMap.get(qsUitl.getCurrentQsid()) != null
							&& modelMap.get(qsUitl.getCurrentQsid()).students
									.size() < 5) {
						setTabSelection(TYPE[current]);
					}
				}
			}
		}
	}

	/**
	 * Stores a marked image for one student. Once that student has as many marked images as
	 * event.totle, the answer resources are rebuilt and the record is saved.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PigaiHomeworkEvent event) {
		if (event != null) {
			QuestionRecord quesiton = event.questionRecord;
			HomeworkRecord hwRecord = event.hwRecord;
			String questionId = quesiton.getQuestion().getId();
			String userId = hwRecord.getUsrId();
			int position = event.position;
			int size = 0;
			for (Student stu : modelMap.get(questionId).students) {
				if (userId.equals(stu.record.getUsrId())) {
					// Marked images are keyed by page position, so marking the same page again
					// replaces the entry instead of adding one.
					stu.pigaiUrls.put(position, event.resource);
					stu.questionRecord = quesiton;
					size = stu.pigaiUrls.size();
					break;
				}
			}
			// 记录批改图对应的原图地址
			event.resource.setParent(event.imgurl);
			if (size != 0 && size == event.totle) {// 已全部批改完重新把修改的地方装回到quesitonrecord里面
				DrawModel model = modelMap.get(qsUitl.getQuestionId(event.preQuestion));
				// Defaults used when no matching student is found: isRight 2, score 0 and status
				// 1.
				QuestionRecord questionRecord = new QuestionRecord();
				questionRecord.setIsRight(2);
				questionRecord.setScore(0);
				questionRecord.setStatus(1);
				questionRecord.setQuestion(qsUitl.getItem(event.preQuestion));
				if (model != null && model.students != null)
					for (Student stu : model.students) {
						if (stu.record.getUsrId().equals(hwRecord.getUsrId())) {
							questionRecord = stu.questionRecord;
							Map<Integer, Resource> pigaiUrls = stu.pigaiUrls;
							// 用批改后的图片替换原图
							List<Resource> resourceList = questionRecord
									.getAnswerImgattachList();
							// Example: with marked images {0: A', 1: B'} and answers [A, B], A is
							// removed and A' inserted at 0, then B is removed and B' inserted at
							// 1, giving [A', B'].
							for (int j = 0; j < pigaiUrls.size(); j++) {
								if (pigaiUrls.get(j) != null) {
									for (Resource resource : resourceList) {
										if (pigaiUrls.get(j).getParent()
												.contains(resource.getPath())) {
											resourceList.remove(resource);
											break;
										}
									}
									resourceList.add(j, pigaiUrls.get(j));
								}
							}

							break;
						}
					}
				savePigaiKehouHomeworkSingle(hwRecord, questionRecord);
			}
		}
	}

	/**
	 * Replies to getKehouHomeworkQuestionRecordList for one question id, and fills modelMap for
	 * it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GetNotpigaiQuestionRecordEvent event) {
		if (event != null) {
			List<QuestionRecord> recordList = event.list;
			String qsid = event.qsid;
			boolean isInit = true;
			for (int i = 0; i < recordList.size(); i++) {
				// Records whose user is not in userMap are skipped entirely.
				HomeworkRecord hwRecord = userMap.get(recordList.get(i).getUserid());
				QuestionRecord record = recordList.get(i);
				record.setQuestion(qsUitl.getCurrentItem());
				if (hwRecord != null) {
					if (ListUtil.isNotEmpty(record.getAnswerImgattachList())) {
						ArrayList<String> imgUrls = new ArrayList<String>();
						for (Resource resource : record.getAnswerImgattachList()) {
							imgUrls.add(resource.getPath());
						}
						DrawModel model = null;
						if (modelMap.get(qsid) == null) {
							model = new DrawModel();
						} else {
							model = modelMap.get(qsid);
						}
						model.addItem(imgUrls, hwRecord, record);
						modelMap.put(qsid, model);
						if (isInit) {
							isInit = false;
						}
					} else {
						// An answer without images is saved at once with isRight 2, status 1 and
						// score 0, and is never shown.
						record.setIsRight(2);
						record.setStatus(1);
						record.setScore(0);
						savePigaiKehouHomeworkSingle(hwRecord, record);
					}
				}
			}
			// isInit stays true when no record with images was added. The question is then marked
			// complete and the view moves on to the next one, which can chain through several
			// empty questions.
			qsUitl.addQsMapItem(qsid, isInit);
			if (isInit) {
				qsUitl.setPreQuestion(1, true);
				initQuestion();
			} else {
				initMessure();
				setTabSelection(TYPE[current]);
			}
		}
	}

	/**
	 * Marks the question complete in qsUitl only when the loop reaches the last student without
	 * finding one that has no marked image. For example, marked counts 2, 1, 0 stop at the third
	 * student first.
	 */
	private void savePigaiKehouHomeworkSingle(final HomeworkRecord hwRecord,
			QuestionRecord questionRecord) {
		String qsid = questionRecord.getQuestion().getId();
		DrawModel model = modelMap.get(qsid);
		if (model != null && model.students != null)
			for (int j = 0; j < model.students.size(); j++) {
				Student stu = model.students.get(j);
				if (stu.pigaiUrls.size() < 1) {
					break;
				}
				if (j == model.students.size() - 1) {
					qsUitl.addQsMapItem(qsid, true);
				}
			}

    // Checks offline status again rather than reading islocal; offline saves go to the upload
    // queue instead of the network.
    if (!OffLineUtils.getInstance().findHomeworkByid(hwid)) {
      ApiClient.savePigaiKehouHomeworkSingle(hwRecord, questionRecord);
    } else {
      UpLoadManager.getInstance().zancunZhuGuan(hwRecord, questionRecord);
    }
	}

	/**
	 * On success the dialog is closed and the activity finishes; on failure a ToastEvent is posted
	 * and the activity stays open.
	 */
	private void commit(HomeworkRecord hwRecord,
			List<QuestionRecord> qrlist) {
		ApiClient.commitBatchPigaiKehouHomework(hwRecord, qrlist,
				new com.valtazo.network.callback.Callback() {
					@Override
					public void success(Object data) {
						MyProgressDialog.close();
						DrawMultiActivity.this.finish();
					}

					@Override
					public void fail() {
						EventBus.getDefault().post(new ToastEvent("网络链接失败，请重试"));
						MyProgressDialog.close();
					}
				});
	}

	
	/**
	 * Keeps fromIndex of both models of the previous messure, so rebuilding for the same question
	 * stays on the same page. With no previous messure both start at 0.
	 */
	private void initMessure() {
		if (qsUitl.getCount() > 0) {
			int indexAll = 0, index = 0;
			if (messure != null && messure.model != null
					&& messure.eveyrModel != null) {
				indexAll = messure.model.fromIndex;
				index = messure.eveyrModel.fromIndex;
			}
			messure = new MessureUtil(modelMap.get(qsUitl.getCurrentQsid()),
					indexAll, index);
			messure.getIndex(prevPartBtn, nextPartBtn);
		}
	}

	/**
	 * Builds the text for PigaiDialog: for each question, the students without any marked image,
	 * numbered by their position in the model starting at 1.
	 */
	private String getWeipigaiStudent() {
		StringBuilder sb = new StringBuilder("当前尚未批改的学生：\n\n");
		for (int i = 0; i < qsUitl.getCount(); i++) {
			StringBuilder sbLine = new StringBuilder();
			String title = "    第" + qsUitl.getPosition(i) + "题：   ";
			sbLine.append(title);
			DrawModel model = modelMap.get(qsUitl.getQuestionId(i));
			if (model != null && model.students != null)
				for (int j = 0; j < model.students.size(); j++) {
					Student stu = model.students.get(j);
					if (stu.pigaiUrls.size() < 1) {
						sbLine.append((j + 1) + ". " + stu.record.getUsername()
								+ "  ");
					}
				}
			// A line is appended only if at least one name followed the title.
			if (sbLine.length() > title.length()) {
				sbLine.append("\n\n");
				sb.append(sbLine);
			}
		}
		return sb.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 104 returns a "radio" value for marking a typical answer.
		if (requestCode == CONFIRM && resultCode == RESULT_OK) {
			finish();
		}
		// This result is handled separately from CONFIRM, and only when data is not null.
		if(requestCode ==104){
			if(data!=null){
				addtypecialHttp(data.getStringExtra("radio"));
			}
		}
	}
	/**
	 * 加入典型
	 */
	private void addtypecialHttp(String radio) {
		// The typical-answer request uses the static values in SendHomeWorkVale and reports to
		// typeHandler. Integer.parseInt throws NumberFormatException if radio is null or not
		// numeric.
		ApiClient.addToHomeworkTypical(SendHomeWorkVale.h_cord, SendHomeWorkVale.questid,
				Integer.parseInt(radio), typeHandler, this);
	}

	/**
	 * Nothing of this activity's state is written to the bundle, so after recreation everything is
	 * reloaded from the intent and the data sources.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}
}
