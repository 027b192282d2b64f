/*
 * Shows a homework's type-4 questions in a ListView and gathers photo answers for them. The full
 * list comes from the "subject" argument or from a what==1 message on mHandler, and initList keeps
 * only the records with type value 4. Photo answers go in two steps. A taken-photo result starts
 * ImageProccessActivity with the row position and its QuestionRecord, and that screen's result
 * resource is appended to the record's image attachments. A draw result merges whole lists of
 * images. ruleHandler fills rule with a Scorerule, and getsecord uses it to turn a numeric score
 * into a level label.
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
import com.valtazo.bean.entity.Scorerule;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.widget.camera.ImageProccessActivity;
import com.valtazo.ui.widget.camera.MyImageView;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.stuhw.SubjectItemtAdapter;

import java.util.ArrayList;
import java.util.List;

public class StudentSubjectItemtFragment extends Fragment {
	private View view;
	private ListView lvSubjectItem;
	private SubjectItemtAdapter adapter;

	private List<QuestionRecord> allTitleList;
	private List<QuestionRecord> subjectItemList;// 解答
	/**
	 * Request codes for the three activity-result flows handled in onActivityResult. Only 102
	 * starts a further activity.
	 */
	private final int REQUEST_SUBJECT_ITEM_TAKE_PHOTO = 102;
	private final int REQUEST_SUBJECT_ITEM_DEAL_PHOTO = 103;
	private final int REQUEST_SUBJECT_ITEM_DRAW_PHOTO = 105;
	private Scorerule rule;
	/**
	 * A what==1 message stores the Scorerule from "key". A what==0 message shows a failure toast
	 * and then falls through to default.
	 */
	private Handler ruleHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				rule = (Scorerule) msg.getData().getSerializable("key");
				break;
			case 0:
				ToastUtil.showMessage(getActivity(), "失败");
			default:
				break;
			}
		}
	};
	/**
	 * hwid is what ruleHttp asks the score rule for. stusecord is passed to the adapter as it
	 * stands.
	 */
	private String hwid = "";
	private String stusecord = null;
	private int hwstatus;
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				allTitleList=(List<QuestionRecord>) msg.getData().getSerializable("key");
				initList();
				initData();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_student_subject_item, null);
		// Requires the fragment to have arguments. A missing "homeworktype" becomes 0.
		hwstatus = getArguments().getInt("homeworktype", 0);
		allTitleList = (List<QuestionRecord>) getArguments().getSerializable(
				"subject");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		if (allTitleList != null) {
			initList();
			initData();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_SUBJECT_ITEM_TAKE_PHOTO) {
				// These static MyImageView fields are set before ImageProccessActivity starts, so
				// that screen reads the values set here.
				MyImageView.needAdjust = true;
				MyImageView.lockRate = 0;
				// 加工图片
				Intent intent = new Intent(getActivity(),
						ImageProccessActivity.class);
				// The capture result has to carry the row's "position" back. At -1 the chain stops
				// and no processing screen opens.
				int position = data.getIntExtra("position", -1);
				if (position != -1) {
					intent.putExtra("position", position);
					// 传递正在处理的题目！！！
					intent.putExtra("qr", subjectItemList.get(position));
					startActivityForResult(intent,
							REQUEST_SUBJECT_ITEM_DEAL_PHOTO);
				}
			} else if (requestCode == REQUEST_SUBJECT_ITEM_DEAL_PHOTO) {
				// Relies on initList having replaced a null image list, so the add cannot hit
				// null.
				Resource resource = (Resource) data
						.getSerializableExtra("resource");
				int position = data.getIntExtra("position", -1);
				if (position != -1) {
					// 编辑列表
					subjectItemList.get(position).getAnswerImgattachList()
							.add(resource);
					// 刷新adapter
					View v = lvSubjectItem.getChildAt(position
							- lvSubjectItem.getFirstVisiblePosition());
					adapter.getView(position, v, lvSubjectItem);
				}
			} else if (REQUEST_SUBJECT_ITEM_DRAW_PHOTO == requestCode) {
				int position = data.getIntExtra("position", -1);
				if (position != -1) {
					// The drawn images come back inside a whole QuestionRecord under
					// "questionresource", and its image attachments are used for the row at the
					// returned position.
					QuestionRecord questionRecord = (QuestionRecord) data
							.getSerializableExtra("questionresource");
					if (subjectItemList.get(position).getAnswerImgattachList() == null) {
						subjectItemList.get(position).setAnswerAttachList(
								questionRecord.getAnswerImgattachList());
					} else {
						subjectItemList.get(position).getAnswerImgattachList()
								.addAll(questionRecord.getAnswerImgattachList());
					}
					// 刷新adapter
					View v = lvSubjectItem.getChildAt(position
							- lvSubjectItem.getFirstVisiblePosition());
					// Calling getView directly rebinds just that row instead of refreshing the
					// whole list.
					adapter.getView(position, v, lvSubjectItem);
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initData() {
		// A new adapter replaces any earlier one. stusecord is passed as null.
		adapter = new SubjectItemtAdapter(getActivity(), subjectItemList,
				hwstatus, stusecord);
		lvSubjectItem.setAdapter(adapter);
	}

	private void initView() {
		lvSubjectItem = (ListView) view.findViewById(R.id.lv_subject_item);
	}

	private void requestAllStudentHoemwork() {

		// The reply arrives on mHandler, which rebuilds the list and the adapter.
		ApiClient.doStudentKehouHomework(Constants.hwid, MySession
				.getInstance().getUserID(), mHandler, getActivity());
	}

	private void ruleHttp() {
		// The reply arrives on ruleHandler, which stores rule.
		ApiClient.getHomeworkScorerule(hwid, ruleHandler, getActivity());
	}

	/**
	 * Builds parallel lists of the ten level labels and the ten score thresholds, then returns the
	 * label at the first index where the score is at least the threshold. With thresholds 90, 80,
	 * 70 and a score of 85, index 0 fails and index 1 matches, so level2 is returned. If rule is
	 * null, or the score is below every threshold, the result is "".
	 */
	private String getsecord(int studeng_secord) {
		String get_secord = "";
		ArrayList<String> secord_lits = new ArrayList<String>();
		if (rule != null) {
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
			ArrayList<Integer> secord_list = new ArrayList<Integer>();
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
			for (int i = 0; i < secord_list.size(); i++) {
				if (studeng_secord >= secord_list.get(i)) {
					get_secord = secord_lits.get(i);
					break;
				}

			}

		}
		return get_secord;

	}

	private void initList() {

		// The filtered list is rebuilt from scratch on every call, so repeated deliveries don't
		// pile up entries.
		subjectItemList = new ArrayList<QuestionRecord>();
		if (allTitleList != null) {
			// 所有题目中为空的附件列表设置成空list
			for (int i = 0; i < allTitleList.size(); i++) {
				// Null attachment lists are replaced in place on every record. The photo results
				// depend on the image list existing.
				QuestionRecord questionRecord = allTitleList.get(i);
				if (questionRecord.getAnswerAttachList() == null) {
					questionRecord.setAnswerAttachList(new ArrayList<Resource>());
				}
				if (questionRecord.getAnswerImgattachList() == null) {
					questionRecord.setAnswerImgattachList(new ArrayList<Resource>());
				}
				if (questionRecord.getAnswerEcwattachList() == null) {
					questionRecord.setAnswerEcwattachList(new ArrayList<>());
				}
				Question question = allTitleList.get(i).getQuestion();
				// Each record must have a question with a type. Only the value 4 is kept.
				int type = question.getType().getValue();
				switch (type) {
				case 4:
					subjectItemList.add(allTitleList.get(i));
					break;

				}
			}
		}
	}

	public List<QuestionRecord> getData() {
		// Callers never get null, even before initList runs. A later initList replaces this list
		// with a new one.
		if (subjectItemList == null) {
			subjectItemList = new ArrayList<QuestionRecord>();
		}
		return subjectItemList;
	}

}
