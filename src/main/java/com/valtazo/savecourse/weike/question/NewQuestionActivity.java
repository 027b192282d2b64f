/*
 * Screen for creating or editing a question. An optional Question from the intent switches it into
 * edit mode and pre-fills the fields. Three spinners (type, difficulty, knowledge module) each get
 * a header row from initSpinnerAdapter and their entries from onEventMainThread. That handler is
 * called directly for type and difficulty; knowledge modules come through EventBus after
 * getTikuKeypointList. The selected type position drives initTypeView, which shows or hides
 * sections and rebuilds NewQuestionAdapter over the shared choice list. enter() validates the
 * input, builds a new Question and passes it to ApiClient.saveQuestion.
 */
package com.valtazo.savecourse.weike.question;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtazo.bean.entity.Course;
import com.valtazo.bean.entity.Homework;
import com.valtazo.bean.entity.Id2Name;
import com.valtazo.bean.entity.MultipleEntity;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.Value2Name;
import com.valtazo.bean.entity.Weike;
import com.valtazo.bean.event.GetSpinnerEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.savecourse.SelectKonwledgeActivity;
import com.valtazo.ui.view.MySelectPictureView;
import com.valtazo.ui.view.UpLoadVideoView;
import com.valtazo.ui.widget.ContainsEmojiEditText;
import com.valtazo.ui.widget.LinearLayoutBaseAdapter;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseRightTextActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 新建或编辑题目
public class NewQuestionActivity extends BaseRightTextActivity implements
		View.OnClickListener {

	/**
	 * Index 0 is the question type, 1 the difficulty and 2 the knowledge module, in the same order
	 * as spinnerId and items.
	 */
	private Spinner[] spinner = new Spinner[3];
	private int spinnerId[] = { R.id.newquestion_type, R.id.newquestion_diff,
			R.id.newquestion_keypoint };
	/**
	 * Header labels: position 0 of each spinner shows one of these with a null id, so real entries
	 * start at position 1.
	 */
	private String items[] = { "题型", "难度", "知识模块" };
	/**
	 * Keyed by spinner index; spinnerList holds the Id2Name behind each adapter row at the same
	 * position, so a selected position indexes both.
	 */
	private Map<Integer, ArrayAdapter<String>> spinnerAdapter;
	private Map<Integer, ArrayList<Id2Name>> spinnerList;

	private MyLinearLayoutForListView choiceLv;
	private MySelectPictureView picView;
	private LinearLayout judge;
	private LinearLayout right;
	private LinearLayout error;
	private CheckBox rightCb;
	private CheckBox errorCb;
	private LinearLayout operate;
	private UpLoadVideoView addAnswer;
	private LinearLayout htmlLl;
	private Button htmlBtn;

	private ContainsEmojiEditText keywordEt;
	private ContainsEmojiEditText contentEt;
	private ContainsEmojiEditText answerEt;

	/**
	 * Non-null only in edit mode; onCreate replaces its content with the plain-text rendering.
	 */
	private Question editQ;
	private String htmlContent;
	/**
	 * Choice rows; each adapter copies this list but shares the MultipleEntity objects, so checks
	 * and typed text written by the adapter land in these elements.
	 */
	private List<MultipleEntity> list;
	private NewQuestionAdapter adapter;
	/**
	 * type and diff are null while a header row is selected; keypoint can be the header entry,
	 * whose id is null.
	 */
	private Value2Name type;
	private Value2Name diff;
	private Id2Name keypoint;

	private UpLoadVideoView addViedo;
	private LinearLayout fill;
	private Homework mHomework;
	private Weike weike;
	private String coursegradeid,coursegroupid;
	private String weikeitemid, courseid;
	/**
	 * Selects the homework flow: homework type names, the keypoint request, a result intent and
	 * the homework overload of saveQuestion.
	 */
	private boolean isnewhomework = false;
	private boolean ishaveedit = false;
	private boolean isEdit = false;

	@Override
	protected void onCreate(Bundle bundle) {
		setContentView(R.layout.activity_newquestion);
		super.onCreate(bundle);
		// Registered before initData issues the keypoint request, so the resulting GetSpinnerEvent
		// can reach onEventMainThread.
		EventBus.getDefault().register(this);

		editQ = (Question) getIntent().getSerializableExtra("question");
		isEdit = (editQ != null);
		if (!isEdit) {
			title.setText("新建题目");
		} else {
			title.setText("编辑题目");
			if(!TextUtils.isEmpty(editQ.getContent())){
				// Converts HTML content to plain text before display. htmlContent keeps the stored
				// text for the isHtmlContent check in initData and for a save that leaves the text
				// as shown.
				htmlContent = editQ.getContent();
				editQ.setContent(Html.fromHtml(editQ.getContent()).toString());
			}
		}
		isnewhomework = getIntent().getBooleanExtra("newhomework", false);
		ishaveedit = getIntent().getBooleanExtra("ishaveedit", false);
		Course course = (Course) getIntent().getExtras()
				.getSerializable("course");
		if (isnewhomework) {
			coursegradeid = getIntent().getStringExtra("coursegradeid");
			coursegroupid = getIntent().getStringExtra("coursegroupid");
			// The homework extra is optional; mHomework stays null when it is absent.
			if (getIntent().getExtras().getSerializable("homework") != null) {
				mHomework = (Homework) getIntent().getExtras()
						.getSerializable("homework");
			}
		}
		// initData reads and fills the views, so initView has to run first.
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		keywordEt = (ContainsEmojiEditText) findViewById(R.id.newquestion_keyword);
		contentEt = (ContainsEmojiEditText) findViewById(R.id.newquestion_content);
		answerEt = (ContainsEmojiEditText) findViewById(R.id.newquestion_answer);
		judge = (LinearLayout) findViewById(R.id.newquestion_judge);
		operate = (LinearLayout) findViewById(R.id.newquestion_operate);
		right = (LinearLayout) findViewById(R.id.judge_right);
		error = (LinearLayout) findViewById(R.id.judge_error);
		rightCb = (CheckBox) findViewById(R.id.right_cb);
		errorCb = (CheckBox) findViewById(R.id.error_cb);
		choiceLv = (MyLinearLayoutForListView) findViewById(R.id.newquestion_choice);
		picView = (MySelectPictureView) findViewById(R.id.newquestion_picview);
		addViedo = (UpLoadVideoView) findViewById(R.id.newquestion_addvideo);
		addAnswer = (UpLoadVideoView) findViewById(R.id.newquestion_addanswer);
		fill = (LinearLayout) findViewById(R.id.newquestion_fillorsub);
		htmlLl = (LinearLayout) findViewById(R.id.edit_html);
		htmlBtn = (Button) findViewById(R.id.edit_html_btn);

		addViedo.setActivity(this, 110);
		addAnswer.setActivity(this);
		picView.setActivity(this);
		htmlBtn.setOnClickListener(this);

		// Fills the array in spinnerId order, so spinner[i] matches items[i].
		for (int i = 0; i < spinnerId.length; i++) {
			spinner[i] = (Spinner) findViewById(spinnerId[i]);
		}
		right.setOnClickListener(this);
		error.setOnClickListener(this);
	}

	private void initData() {
		// Both maps must exist before initSpinnerAdapter stores each header entry in them.
		spinnerAdapter = new HashMap<Integer, ArrayAdapter<String>>();
		spinnerList = new HashMap<Integer, ArrayList<Id2Name>>();
		// Gives list its four empty default choices before any adapter is built from it.
		getMultiples();
		for (int i = 0; i < spinner.length; i++) {
			initSpinnerAdapter(i);
		}
		// In edit mode the type spinner cannot be changed, so the stored type and answer format
		// stay consistent.
		if (isEdit) {
			spinner[0].setClickable(false);
		}
		ArrayList<Id2Name> lists = new ArrayList<Id2Name>();
		String[] tixing = getResources().getStringArray(R.array.tixing);
		if (isnewhomework) {
			tixing = getResources().getStringArray(R.array.homework_tixing);
		}
		for (int i = 0; i < tixing.length; i++) {
			int typeId = i;
			// The third entry gets id 3 and the fourth gets id 2; all other entries keep their index.
			// After the header, entry i appears at spinner position i+1.
			if (i == 2) {
				typeId = 3;
			} else if (i == 3) {
				typeId = 2;
			}
			lists.add(new Id2Name("" + typeId, tixing[i]));
		}
		// Called directly rather than posted, so the type entries are present right away; in edit
		// mode this call also selects the stored type.
		onEventMainThread(new GetSpinnerEvent(0, lists));
		ArrayList<Id2Name> difflist = new ArrayList<Id2Name>();
		String[] diff = getResources().getStringArray(R.array.diffs);
		// Difficulty ids equal their index, so value v sits at spinner position v+1, as used when
		// editing.
		for (int i = 0; i < diff.length; i++) {
			difflist.add(new Id2Name("" + i, diff[i]));
		}
		onEventMainThread(new GetSpinnerEvent(1, difflist));
		courseid = getIntent().getStringExtra("courseid");
		if (!isnewhomework) {
			weike = (Weike) getIntent().getSerializableExtra("weike");
			weikeitemid = getIntent().getStringExtra("weikeitemid");
		} else {
			// Only the homework flow requests knowledge modules; otherwise the third spinner keeps
			// just its header.
			ApiClient.getTikuKeypointList(this, coursegradeid, coursegroupid);
		}
		if (editQ != null) {
			keywordEt.setText(editQ.getKeyword());
			if (CommonUtils.isHtmlContent(htmlContent)) {
				htmlLl.setVisibility(View.VISIBLE);
			} else {
				htmlLl.setVisibility(View.GONE); // 非富文本题目就隐藏了
			}
			contentEt.setText(editQ.getContent());
			ChoiceUnti choices = new ChoiceUnti(editQ);
			picView.setResources(editQ.getContentimgids());
			// Judgment questions (value 3) store "0" for right and anything else for wrong,
			// matching what enter() writes.
			if (editQ.getType().getValue() == 3) {
				if (editQ.getAnswer().equals("0")) {
					rightCb.setChecked(true);
					errorCb.setChecked(false);
				} else {
					rightCb.setChecked(false);
					errorCb.setChecked(true);
				}
			} else {
				// Replaces the four default choices with the stored ones before initTypeView
				// builds the adapter from list.
				list.clear();
				for (int i = 0; i < choices.getChoices().size(); i++) {
					// 答案中的选项用小写字母 a、b、c… 表示
					char letter = (char) (i + 97);
					String typename = String.valueOf(letter);
					MultipleEntity me = new MultipleEntity(choices.getChoices()
							.get(i));
					// A substring test, so an answer of "ac" checks the first and third choices.
					if (editQ.getAnswer().contains(typename)) {
						me.isChecked = true;
					}
					list.add(me);
				}
			}
			// Converts the stored type value to a type-spinner position. Value 3 sits at position
			// 3 and value 2 at position 4; every other value v sits at v+1 because position 0 is
			// the header. For example, value 1 maps to position 2.
			initTypeView(editQ.getType().getValue() == 3 ? 3 : editQ.getType()
					.getValue() == 2 ? 4 : editQ.getType().getValue() + 1);
			if (editQ.getAttach() != null) {
				addViedo.initData(editQ.getAttach());
			}
			if (editQ.getStep() != null) {
				if (editQ.getStep().getId() != null) {
					addAnswer.initResourceId(editQ.getStep().getId());
				}
			}
			if (editQ.getStepjiexi() != null) {
				addAnswer.setEditText(editQ.getStepjiexi());
			}

		}
	}

	@SuppressLint("NewApi")
	private void initSpinnerAdapter(final int index) {
		ArrayList<String> sp = new ArrayList<String>();
		sp.add(items[index]);
		ArrayList<Id2Name> id2Names = new ArrayList<Id2Name>();
		id2Names.add(0, new Id2Name(null, items[index]));
		spinnerList.put(index, id2Names);
		spinnerAdapter.put(index, new ArrayAdapter<String>(this,
				R.layout.spinner_item_course, sp));
		spinner[index].setAdapter(spinnerAdapter.get(index));
		spinnerAdapter.get(index).setDropDownViewResource(
				R.layout.spinner_dropdown_item);
		spinner[index].setDropDownWidth(CommonUtils.getScreenWidth());
		spinner[index].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				TextView t = (TextView) view;
				// The selected view can be null, in which case nothing is restyled or recorded.
				if (t != null) {
					boolean isTop = (position == 0);
					t.setTextColor(getResources().getColor(
							isTop ? R.color.textcolor : R.color.theme_color));
					Drawable drawable = getResources()
							.getDrawable(
									isTop ? R.drawable.icon_down_select
											: R.drawable.icon_down_unselect);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					t.setCompoundDrawables(null, null, drawable, null);
					// A type change also re-lays out the sections; the header row yields a null
					// type, which enter() rejects.
					if (index == 0) {
						initTypeView(position);
						type = initValue2Name(index, position);
					} else if (index == 1) {
						diff = initValue2Name(index, position);
					} else if (index == 2) {
						// May be the header entry with a null id, which selectkeyword refuses.
						keypoint = spinnerList.get(index).get(position);
					}

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Positions follow the type spinner: 1 builds a single-select adapter and 2 a multi-select
	 * one. 3 shows the right/wrong block and 5 the fill block; 4 and 5 hide the choice list and
	 * its buttons. Each call builds a new adapter from the current list, which is how added or
	 * removed choices appear.
	 */
	private void initTypeView(int position) {
		judge.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
		operate.setVisibility(View.VISIBLE);
		choiceLv.setVisibility(View.VISIBLE);
		fill.setVisibility(position == 5 ? View.VISIBLE : View.GONE);
		if (position == 1) {
			adapter = new NewQuestionAdapter(this, list);
			adapter.setType(true);
			choiceLv.setAdapter(adapter);
		} else if (position == 2) {
			adapter = new NewQuestionAdapter(this, list);
			adapter.setType(false);
			choiceLv.setAdapter(adapter);
		} else if (position == 4) {
			adapter = new NewQuestionAdapter(this, list);
			adapter.setType(false);
			choiceLv.setAdapter(adapter);
			operate.setVisibility(View.GONE);
			choiceLv.setVisibility(View.GONE);
		} else if (position == 3 || position == 5) {
			adapter = new NewQuestionAdapter(this, list);
			adapter.setType(false);
			choiceLv.setAdapter(adapter);
			operate.setVisibility(View.GONE);
			choiceLv.setVisibility(View.GONE);
		}
	}

	/**
	 * Parses the row's id into a Value2Name with no name. It returns null for the header row (null
	 * id) or when the id is not a number.
	 */
	private Value2Name initValue2Name(int index, int position) {
		String id = spinnerList.get(index).get(position).getId();
		if (id != null) {
			try {
				int type = Integer.valueOf(id);
				return new Value2Name(type, null);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Appends after the header in both the Id2Name list and the adapter, keeping positions
	 * aligned.
	 */
	private void initSpinner(int position, ArrayList<Id2Name> id2Names) {
		ArrayList<String> list = new ArrayList<String>();
		for (Id2Name name : id2Names) {
			list.add(name.getName());
		}
		spinnerList.get(position).addAll(id2Names);
		spinnerAdapter.get(position).addAll(list);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GetSpinnerEvent event) {
		if (event != null) {
			// Events with position 3 fill the knowledge-module spinner at index 2; positions 0 and
			// 1 map straight through.
			initSpinner(event.position == 3 ? 2 : event.position, event.list);
			if (editQ != null) {
				switch (event.position) {
				case 0:
					// Same value-to-position mapping as initData: value 3 goes to position 3,
					// value 2 to position 4, and others to v+1.
					int typeIndex = editQ.getType().getValue() == 3 ? 3 : editQ
							.getType().getValue() == 2 ? 4 : editQ.getType().getValue() + 1;
					spinner[0].setSelection(typeIndex);
					break;
				case 1:
					if (editQ.getDiff() != null) {
						spinner[1].setSelection(editQ.getDiff().getValue() + 1);
					}
					break;
				case 3:
					// Selects the entry whose id matches the stored keypoint; i+1 skips the header
					// row.
					for (int i = 0; i < event.list.size(); i++) {
						if (editQ.getKeypoint() != null
								&& editQ.getKeypoint().getId() != null
								&& editQ.getKeypoint().getId()
								.equals(event.list.get(i).getId())) {
							spinner[2].setSelection(i + 1);
							break;
						}
					}
					break;
				}
			}
		}
	}

	@Override
	public void enter(View view) {
		String keyword = keywordEt.getText().toString().trim();
		String content = contentEt.getText().toString();
		String answer = "";
		// Checks in order: a type is chosen, then text or at least one picture exists, then the
		// answer is non-empty.
		if (type == null) {
			ToastUtil.showMessage(this, "请选择题型！");
			return;
		} else {
			if (content.trim().length() < 1 && picView.getLists().size() < 1) {
				ToastUtil.showMessage(this, "请输入题目或者上传图片！");
				return;
			}
			// Types 2 and 4 take free text and type 3 takes "0" or "1"; other types build the
			// answer from the checked choices.
			if (type.getValue() == 2 || type.getValue() == 4) {
				answer = answerEt.getText().toString();
			} else if (type.getValue() == 3) {
				if (rightCb.isChecked()) {
					answer = "0";
				} else {
					answer = "1";
				}
			} else {
				answer = CommonUtils.getIds(list);
			}
			if (answer.length() < 1) {
				ToastUtil.showMessage(this, "请选答案！");
				return;
			}
		}
		final Question question = new Question();
		if (editQ != null) {
			question.setId(editQ.getId());
		}
		question.setAnswer(answer);
		// htmlContent is set only in edit mode, so the short-circuit avoids editQ being null. If
		// the shown plain text is unchanged, the original HTML is saved instead.
		question.setContent(htmlContent != null && content.equals(editQ.getContent()) ? htmlContent : content);
		question.setContentimgids(picView.getLists());
		// Choice texts and count are sent only for types 0 and 1.
		if (type.getValue() == 0 || type.getValue() == 1) {
			initChoices(question);
			question.setChoicenum(list.size());
		}
		question.setKeyword(keyword);
		question.setType(type);
		question.setDiff(diff);
		question.setKeypoint(keypoint);
		if (addViedo.getResource() != null) {
			question.setAttach(addViedo.getResource());
		}
		if (addAnswer.getResource() != null) {
			question.setStep(addAnswer.getResource());
		}
		String edittext = addAnswer.getEditText();
		if (edittext != null && edittext.length() > 0) {
			question.setStepjiexi(edittext);
		}

		// The homework flow sets the result before saving; the activity is not finished here.
		if (isnewhomework) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("question", question);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		}

		// The non-homework flow needs the weike read from the intent in initData.
		if (!isnewhomework) {
			ApiClient.saveQuestion(NewQuestionActivity.this, question,
					courseid, weike.getId(), weikeitemid);
		} else {
			ApiClient.saveQuestion(NewQuestionActivity.this, question,
					courseid, ishaveedit, coursegradeid,coursegroupid, mHomework);
		}

	}

	/**
	 * Choice i goes to letter A+i; an index above 9 sets nothing.
	 */
	private void initChoices(Question question) {
		for (int i = 0; i < list.size(); i++) {
			String choice = list.get(i).content;
			switch (i) {
			case 0:
				question.setChoiceA(choice);
				break;
			case 1:
				question.setChoiceB(choice);
				break;
			case 2:
				question.setChoiceC(choice);
				break;
			case 3:
				question.setChoiceD(choice);
				break;
			case 4:
				question.setChoiceE(choice);
				break;
			case 5:
				question.setChoiceF(choice);
				break;
			case 6:
				question.setChoiceG(choice);
				break;
			case 7:
				question.setChoiceH(choice);
				break;
			case 8:
				question.setChoiceI(choice);
				break;
			case 9:
				question.setChoiceJ(choice);
				break;
			}
		}
	}

	public void selectkeyword(View view) {
		// A knowledge module must be selected first; the header entry has a null id and is
		// refused.
		if (keypoint != null && keypoint.getId() != null) {
			Intent intent = new Intent(this, SelectKonwledgeActivity.class);
			intent.putExtra("keypointid", keypoint.getId());
			startActivityForResult(intent, 3);
		} else {
			ToastUtil.showMessage(this, "请选择知识模块！");
		}
	}

	public void addchoice(View view) {
		// At most nine choices, and at least two in delchoice; initTypeView then rebuilds the
		// adapter from the changed list.
		if (list.size() < 9) {
			list.add(new MultipleEntity());
			initTypeView(spinner[0].getSelectedItemPosition());
		} else {
			ToastUtil.showMessage(this, "无法增加选项！");
		}
	}

	public void delchoice(View view) {
		if (list.size() > 2) {
			list.remove(list.size() - 1);
			initTypeView(spinner[0].getSelectedItemPosition());
		} else {
			ToastUtil.showMessage(this, "无法删除选项！");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both upload views get every result first, each deciding for itself whether it applies.
		addAnswer.onActivityResult(requestCode, resultCode, data);
		addViedo.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
			String text = keywordEt.getText().toString();
			// Appends the returned key to existing text; when the field is empty, the key's first
			// character is dropped so the text does not start with it.
			if (text.length() > 0) {
				text = text + data.getStringExtra("key");
			} else {
				text = data.getStringExtra("key").substring(1);
			}
			keywordEt.setText(text);
		} else {
			// Every other result, including a cancelled keyword pick, goes to the picture view.
			picView.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void getMultiples() {
		list = new ArrayList<MultipleEntity>();
		list.add(new MultipleEntity());
		list.add(new MultipleEntity());
		list.add(new MultipleEntity());
		list.add(new MultipleEntity());
	}

	/**
	 * Draws one row per choice with a letter label, a check box and an editable text. Radio mode
	 * lets only one row be checked.
	 */
	class NewQuestionAdapter extends LinearLayoutBaseAdapter {
		private boolean radio = true;
		private List<MultipleEntity> list = new ArrayList<MultipleEntity>();
		/**
		 * In radio mode, the box last checked, so a new pick can uncheck it without redrawing all
		 * rows.
		 */
		private CheckBox checkCb;
		private Context context;
		private LayoutInflater inflater;

		public NewQuestionAdapter(Context context, List<MultipleEntity> list) {
			super(context, list);
			this.list.addAll(list);
			checkCb = null;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		private void setType(boolean radio) {
			this.radio = radio;
		}

		/**
		 * Radio mode clears every entry and then checks this one; multi mode toggles just this
		 * entry.
		 */
		private void setChecked(int position) {
			if (this.radio) {
				for (MultipleEntity multipleEntity : list) {
					if (multipleEntity.isChecked) {
						multipleEntity.isChecked = false;
					}
				}
				list.get(position).isChecked = true;
			} else {
				list.get(position).isChecked = !list.get(position).isChecked;
			}
		}

		@Override
		public View getView(final int position) {
			View view = inflater.inflate(R.layout.list_item_newquestion, null);
			final CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
			TextView tv = (TextView) view.findViewById(R.id.choice);
			final EditText et = (EditText) view.findViewById(R.id.content);
			View check = view.findViewById(R.id.check);

			cb.setBackgroundResource(this.radio ? R.drawable.sl_checkbox_cir
					: R.drawable.sl_checkbox_rec);
			// Labels run A, B, C… from position 0, while the stored answer uses lowercase letters.
			char letter = (char) (position + 65);
			final String typename = String.valueOf(letter);
			et.setText(list.get(position).content);
			tv.setText(context.getResources().getString(R.string.question_name,
					typename));
			cb.setChecked(list.get(position).isChecked);
			if (cb.isChecked()) {
				checkCb = cb;
			}
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unchecks the previous box on screen; setChecked then updates the data.
					if (radio) {
						if (checkCb != null) {
							checkCb.setChecked(false);
						}
						checkCb = cb;
					}
					setChecked(position);
					cb.setChecked(list.get(position).isChecked);
				}
			});
			et.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Writes typed text back into the shared entity, so initChoices later sends
					// the edited text.
					list.get(position).content = s.toString();
				}
			});
			return view;
		}
	}

	@Override
	public void onClick(View view) {
		// Keeps the right/wrong boxes mutually exclusive; enter() reads only rightCb.
		switch (view.getId()) {
		case R.id.judge_right:
			rightCb.setChecked(true);
			errorCb.setChecked(false);
			break;
		case R.id.judge_error:
			rightCb.setChecked(false);
			errorCb.setChecked(true);
			break;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only the picture view receives permission results.
		picView.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
