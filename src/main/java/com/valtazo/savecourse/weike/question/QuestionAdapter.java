/*
 * Shows a selectable list of questions, each wrapped in a QuestionMultiple that carries its
 * checked flag. Callers feed rows through updataList, which appends, and empty the list with
 * clearList. The selection is read back either as a comma-joined id string or as the chosen
 * Question objects. onBindViewHolder fills each row by question type, sets up its content images
 * and attachments, and toggles the row's flag on tap.
 */
package com.valtazo.savecourse.weike.question;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.Resource;
import com.valtazo.savecourse.weike.JudgeHolder;
import com.valtazo.savecourse.weike.VideoHolder;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.ui.widget.GridLinearLayout;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.ui.widget.imagepager.ImagePagerActivity;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.List;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

public class QuestionAdapter extends BaseRefreshAdapter {
	/**
	 * Row state in display order; the positions in onBindViewHolder index this list directly.
	 */
	private List<QuestionMultiple> multiples;
	private LayoutInflater inflater;
	private static final String EMPTY_STRING = "";
	private boolean reuse = false;
	private Activity context;

	public QuestionAdapter(Activity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		multiples = new ArrayList<>();
	}

	/**
	 * Appends to the current rows rather than replacing them, so call clearList first when a fresh
	 * list is needed.
	 */
	public void updataList(List<Question> lists) {
		multiples.addAll(question2multiple(lists));
		notifyDataSetChanged();
	}

	private List<QuestionMultiple> question2multiple(List<Question> lists) {
		List<QuestionMultiple> multiples = new ArrayList<>();
		for (Question question : lists) {
			multiples.add(new QuestionMultiple(question));
		}
		return multiples;
	}

	/**
	 * Does not notify the view; the next updataList call does.
	 */
	public void clearList() {
		multiples.clear();
	}

	/**
	 * Joins the ids of checked rows with commas and drops the trailing comma, so checked ids 5 and
	 * 9 give "5,9". Returns null when nothing is checked.
	 */
	public String getSelectId() {
		StringBuilder sb = new StringBuilder();
		for (QuestionMultiple q : multiples) {
			if (q.isChecked) {
				sb.append(q.question.getId() + ",");
			}
		}
		String s;
		if (sb.length() < 1) {
			s= null;
		} else {
			sb.deleteCharAt(sb.length() - 1);
			s=sb.toString();
		}
		return s;
	}

	/**
	 * Same selection as getSelectId, in list order, but as Question objects. The list is empty
	 * when nothing is checked.
	 */
	public ArrayList<Question> getChooseQuestion() {

		ArrayList<Question> qlist = new ArrayList<Question>();
		for (QuestionMultiple q : multiples) {
			if (q.isChecked) {
				qlist.add(q.question);
			}
		}
		return qlist;

	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_tikuxuanru, parent, false);
		ViewHolder vh = new ViewHolder(convertView);
		return vh;
	}

	@Override
	public int getCount() {
		return multiples.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's views; VideoHolder and JudgeHolder are built from the same item view.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		LinearLayout ll;
		TextView title;
		TextView daan;
		CheckBox cb;
		MyLinearLayoutForListView imgLv;
		GridLinearLayout choiceLv;
		VideoHolder video;
		JudgeHolder judge;

		public ViewHolder(View itemView) {
			super(itemView);
			itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ll = (LinearLayout) itemView.findViewById(R.id.layout);
			title = (TextView) itemView.findViewById(R.id.text);
			daan = (TextView) itemView.findViewById(R.id.question_daan);
			cb = (CheckBox) itemView.findViewById(R.id.checkbox);
			imgLv = (MyLinearLayoutForListView) itemView.findViewById(R.id.question_contentimg);
			choiceLv = (GridLinearLayout) itemView.findViewById(R.id.question_choice);
			video = new VideoHolder(itemView);
			judge = new JudgeHolder(itemView);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// Only this adapter's ViewHolder type is filled here; other holder types get nothing
		// beyond the super call.
		super.onBindViewHolder(holder, position);
		if (holder instanceof ViewHolder) {
			((ViewHolder) holder).cb.setChecked(multiples.get(position).isChecked);
			final Question question = multiples.get(position).question;
			((ViewHolder) holder).video.initData(context, question.getAttach());
			((ViewHolder) holder).judge.setVisibility(question.getType().getValue(), question.getAnswer());
			// Only resources whose suffix maps to the jpg file-type icon are shown. A null list
			// still gets an empty adapter, so a recycled row drops the previous question's images.
			final List<Resource> resources = question.getContentimgids();
			if (resources != null) {
				final List<String> imgs = new ArrayList<>();
				for (Resource resource : resources) {
					if (CommonUtils.fileType(resource.getSuffix()) == R.drawable.icon_filetype_jpg)
						imgs.add(resource.getPath());
				}
				ContentimgQuestionAdapter imgAdapter = new ContentimgQuestionAdapter(context, imgs);
				((ViewHolder) holder).imgLv.setAdapter(imgAdapter);
				((ViewHolder) holder).imgLv.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {
					@Override
					public void onItemClicked(View v, Object obj, int position) {
						ImagePagerActivity.startActivity(context, CommonUtils.getPhotoList(imgs), position);
					}
				});
			} else {
				((ViewHolder) holder).imgLv.setAdapter(new ContentimgQuestionAdapter(context, new ArrayList<String>()));
			}
			// Type values 0 and 1 show the choice grid, with the answer split on commas. Values 2
			// and 4 show the answer text, and 3 hides both. Any other value leaves the previous
			// visibility in place.
			switch (question.getType().getValue()) {
				case 0://单选
				case 1: {//多选
					((ViewHolder) holder).daan.setVisibility(View.GONE);
					((ViewHolder) holder).choiceLv.setVisibility(View.VISIBLE);
					ChoiceUnti choiceUnti = new ChoiceUnti(question);
					List<String> choices = choiceUnti.getChoices();
					ChoiceQuestionAdapter cqAdapter = new ChoiceQuestionAdapter(context, choices, question.getAnswer().split(","), question.getType().getValue());
					((ViewHolder) holder).choiceLv.setAdapter(cqAdapter);
					break;
				}
				case 2:
				case 4: {
					((ViewHolder) holder).daan.setVisibility(View.VISIBLE);
					((ViewHolder) holder).choiceLv.setVisibility(View.GONE);
					((ViewHolder) holder).daan.setText(context.getString(R.string.question_daan, question.getAnswer()));
					TestPraseUtil.Build(((ViewHolder) holder).daan, context.getString(R.string.question_daan, question.getAnswer()), position, context);
					break;
				}
				case 3: {

					((ViewHolder) holder).daan.setVisibility(View.GONE);
					((ViewHolder) holder).choiceLv.setVisibility(View.GONE);
					break;
				}
				default:
					break;
			}
			// The title combines the 1-based row number, the difficulty name and the content.
			TestPraseUtil.Build(((ViewHolder) holder).title, context.getString(R.string.question_title, position + 1, question.getDiff().getName(), question.getContent()), position, context);
			((ViewHolder) holder).ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is kept in multiples rather than in the view. Each bind reads it
					// back at the top, so the checkbox state survives row recycling.
					multiples.get(position).isChecked = !multiples.get(position).isChecked;
					((ViewHolder) holder).cb.setChecked(multiples.get(position).isChecked);
				}
			});
		}
	}
}
