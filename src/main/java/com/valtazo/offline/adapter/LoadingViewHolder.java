/*
 * Binds one transfer row of a homework: the type index 0, 1 or 2 picks a label from texts and a
 * tag segment from tags. setTag gives the row and each child view a tag built from the id, that
 * segment and a suffix, so other code can find them with findViewWithTag. setQuestionState and
 * setDownState show download progress from a BaseBean, and setUpState and initState show upload
 * progress from a HomeworkBean. Construct it first, then call setTag, then a state method.
 */
package com.valtazo.offline.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valtazo.offline.Constant;
import com.valtazo.offline.entity.bean.BaseBean;
import com.valtazo.offline.entity.bean.HomeworkBean;
import com.valtazo.offline.entity.offline.State;
import com.valtazo.offline.utils.OffLineUtils;
import com.valtazo.offline.utils.Util;
import com.talvatia.online.classroom.R;

public class LoadingViewHolder {
	View view;
	TextView title, size, btn,state;
	private ProgressBar probar;
	/**
	 * Parallel to tags; index 2 is the upload row and the other two are downloads.
	 */
	private String[] texts = { "作业试题下载", "学生作业下载", "学生作业上传" };
	private String[] tags = { Constant.TYPE_QUESTION, Constant.TYPE_DOWN, Constant.TYPE_UP };

	/**
	 * Shows or hides size and progress together; the button stays on screen but is clickable and
	 * green only when VISIBLE, so INVISIBLE or GONE also greys it out.
	 */
	public void setDonwVisibility(int visibility) {
		size.setVisibility(visibility);
		probar.setVisibility(visibility);
		setBtnClickable(btn, visibility == View.VISIBLE);
	}

	public LoadingViewHolder(View view) {
		this.view = view;
		state = (TextView) view.findViewById(R.id.tv_state);
		size = (TextView) view.findViewById(R.id.tv_size);
		title = (TextView) view.findViewById(R.id.tv_title);
		btn = (TextView) view.findViewById(R.id.btn);
		probar = (ProgressBar) view.findViewById(R.id.probar);
	}

	public void setTag(int type, String id) {
		// A type outside 0..2 throws ArrayIndexOutOfBoundsException here.
		title.setText(texts[type]);

		String time = OffLineUtils.getInstance().getTime(id, type);
		if (!TextUtils.isEmpty(time)) {
			// The latest time is appended only when OffLineUtils has one; type 2 labels it an
			// upload time and the others a download time.
			title.append(" （最近" + (type == 2 ? "上传" : "下载") + "时间：" + time + "）");
		}

		// Each tag is the id followed by tags[type] and a view-specific suffix, so rows of
		// different types for the same id stay distinct.
		view.setTag(id + tags[type] + "Lyt");
		state.setTag(id + tags[type] + "StateTv");
		size.setTag(id + tags[type] + "SizeTv");
		probar.setTag(id + tags[type] + "Probar");
		btn.setTag(id + tags[type] + "Btn");
	}

	public void setQuestionState(BaseBean bean, Resources res) {
		setState(bean, res);
		// Question download hides the whole row once downstate is STATE_DOWNLOADED, while
		// setDownState keeps the row and only hides size and progress.
		view.setVisibility(bean.downstate == State.STATE_DOWNLOADED ? View.GONE : View.VISIBLE);

	}

	public void setDownState(BaseBean bean, Resources res) {
		setState(bean, res);
		// A downloaded item keeps its row but hides size and progress and greys the button; any
		// other state shows them and enables it.
		setDonwVisibility(bean.downstate != State.STATE_DOWNLOADED ? View.VISIBLE
				: View.INVISIBLE);
	}

	/**
	 * Shared by the question and download rows; the bar position comes from
	 * Util.getProgress(total, done) and the size string from bean.down and bean.downtotle.
	 */
	private void setState(BaseBean bean, Resources res) {
		state.setText(State.getDownState(bean));
		probar.setProgress(Util.getProgress(bean.downtotle, bean.down));
		size.setText(res.getString(R.string.loading_size, bean.down, bean.downtotle));
		btn.setText(State.getDownBtnText(bean));
	}

	public void setUpState(HomeworkBean bean, Resources res) {
		state.setText(State.getUpState(bean));
		setProgressbar(bean);
		// The upload size string takes only bean.up, unlike the download string, which takes done
		// and total.
		size.setText(res.getString(R.string.loading_upsize, bean.up));
		btn.setText(State.getUpBtnText(bean));
		// Upload states STATE_NONE and STATE_DOWNLOADED hide size and progress and disable the button.
		setDonwVisibility(((bean.upstate == State.STATE_NONE) || (bean.upstate == State.STATE_DOWNLOADED))
				? View.INVISIBLE : View.VISIBLE);
	}


	/**
	 * Idle upload look, built from a blank bean with upstate STATE_NONE.
	 */
	public void initState(Resources res) {
		HomeworkBean bean=new HomeworkBean();
		bean.upstate=State.STATE_NONE;
		setUpState(bean, res);
	}

	/**
	 * Called by setUpState before visibility is decided, so a hidden bar still has the right mode
	 * for when it reappears.
	 */
	public void setProgressbar(HomeworkBean hwBean) {
		// Started, waiting and loading show an indeterminate bar; any other state a determinate one.
		if (hwBean.upstate == State.STATE_START
				|| hwBean.upstate == State.STATE_LOADING
				|| hwBean.upstate == State.STATE_WAITING) {

			probar.setIndeterminate(true);
		} else {
			probar.setIndeterminate(false);
		}
	}

	/**
	 * Static so any TextView can take the enabled or disabled look: clickability, text colour and
	 * background change together.
	 */
	public static void setBtnClickable(TextView tv, boolean isable) {
		tv.setClickable(isable);
		tv.setTextColor(tv.getResources().getColor(
				isable ? R.color.green_dark : R.color.grey2));
		tv.setBackgroundResource(isable ? R.drawable.btn_green_selector
				: R.drawable.bg_rectangle_grey);
	}
}
