/*
 * Hosts a three-tab screen whose tabs share one container, fra_learn. Each tab's fragment is
 * created on first selection and afterwards only hidden or shown, so fragments keep their state
 * between switches. The screen opens on tab 2, and the resource tab is highlighted to match. Tab 1
 * shows a teacher or a student fragment, depending on the session role. Results from activities
 * started by the fragments arrive here and are forwarded to the fragment that handles that request
 * code.
 */
package com.talvatia.online.classroom.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.valtazo.bean.entity.MySession;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseRightTextActivity;
import com.talvatia.online.classroom.fragment.LearningFragement;
import com.talvatia.online.classroom.fragment.PushFragement;
import com.talvatia.online.classroom.fragment.StudentNewsFragement;
import com.talvatia.online.classroom.fragment.teacher.TeacherNewsFragement;

@SuppressWarnings("deprecation")
public class LearningActivity extends BaseRightTextActivity implements
		View.OnClickListener {

	private LearningFragement mLearningFragement;
	private PushFragement mPushFragement;
	private TeacherNewsFragement mTeacherNewsFragment;
	private StudentNewsFragement mNewsFragment;
	FragmentManager fmager;
	FragmentTransaction transaction;
	private TextView tvtime, tvtongzhi, tvresource;

	/**
	 * Read from the intent with a default of 1 and handed to the learning fragment as an argument
	 * when it is first created.
	 */
	private int daoxuetype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_learning);
		super.onCreate(savedInstanceState);
		title.setText(R.string.day_study);
		// text_sure is hidden, and enter below does nothing.
		text_sure.setVisibility(View.GONE);
		daoxuetype = getIntent().getIntExtra("daoxuetype", 1);
		initView();
		// Tab 2 is shown first. initView highlighted the time tab, so the colours are reset and
		// the resource tab is highlighted to match the tab actually shown.
		setChioceItem(2);
		setcolor();
		tvresource.setBackgroundResource(R.drawable.yuanjiao_red_right);
		tvresource.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void enter(View view) {
	}

	private void initView() {
		fmager = getSupportFragmentManager();
		tvtime = (TextView) findViewById(R.id.typeice_time);
		tvtongzhi = (TextView) findViewById(R.id.typeice_tongzhi);
		tvresource = (TextView) findViewById(R.id.typeice_resource);
		tvtime.setOnClickListener(this);
		tvtongzhi.setOnClickListener(this);
		tvresource.setOnClickListener(this);
		setcolor();
		tvtime.setBackgroundResource(R.drawable.yuanjiao_red_left);
		tvtime.setTextColor(getResources().getColor(R.color.white));

	}

	/**
	 * Index 0 is the learning fragment, 1 the news fragment and 2 the push fragment; other values
	 * commit a transaction that only hides.
	 */
	public void setChioceItem(int index) {
		transaction = fmager.beginTransaction();
		hideFragment(transaction);
		switch (index) {
		case 0:
			if (mLearningFragement == null) {
				Bundle bundle=new Bundle();
				bundle.putInt("daoxuetype", daoxuetype);
				mLearningFragement = new LearningFragement();
				mLearningFragement.setArguments(bundle);
				transaction.add(R.id.fra_learn, mLearningFragement);
			} else {
				transaction.show(mLearningFragement);
			}
			break;
		case 1:
			// The role is checked each time tab 1 is chosen, and a fragment of that role is
			// created on first use.
			if (MySession.getInstance().isTeacher()) {
				if (mTeacherNewsFragment == null) {
					mTeacherNewsFragment = new TeacherNewsFragement();
					transaction.add(R.id.fra_learn, mTeacherNewsFragment);
				} else {
					transaction.show(mTeacherNewsFragment);
				}

			} else {
				if (mNewsFragment == null) {
					mNewsFragment = new StudentNewsFragement();
					transaction.add(R.id.fra_learn, mNewsFragment);
				} else {
					transaction.show(mNewsFragment);
				}
			}
			break;
		case 2:
			if (mPushFragement == null) {
				mPushFragement = new PushFragement();
				transaction.add(R.id.fra_learn, mPushFragement);
				break;
			} else {
				transaction.show(mPushFragement);
			}
			break;
		}
		transaction.commit();
	}

	/**
	 * Hides every fragment created so far, so only the one shown afterwards stays visible.
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (mLearningFragement != null) {
			transaction.hide(mLearningFragement);
		}
		if (mTeacherNewsFragment != null) {
			transaction.hide(mTeacherNewsFragment);
		}
		if (mPushFragement != null) {
			transaction.hide(mPushFragement);
		}
		if (mNewsFragment != null) {
			transaction.hide(mNewsFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.typeice_time:
			setcolor();
			tvtime.setBackgroundResource(R.drawable.yuanjiao_red_left);
			tvtime.setTextColor(getResources().getColor(R.color.white));
			setChioceItem(0);
			break;
		case R.id.typeice_tongzhi:
			setcolor();
			tvtongzhi.setBackgroundColor(getResources().getColor(
					R.color.blue_color));
			tvtongzhi.setTextColor(getResources().getColor(R.color.white));
			setChioceItem(1);
			break;
		case R.id.typeice_resource:
			setcolor();
			tvresource.setBackgroundResource(R.drawable.yuanjiao_red_right);
			tvresource.setTextColor(getResources().getColor(R.color.white));
			setChioceItem(2);
			break;

		default:
			break;
		}
	}

	/**
	 * Puts all three tabs back in the unselected style; each click calls this before highlighting
	 * its own tab.
	 */
	private void setcolor() {
		tvtime.setBackgroundResource(R.drawable.text_blue_color);
		tvtime.setTextColor(getResources().getColor(R.color.pale_while3));
		tvtongzhi.setBackgroundResource(R.drawable.text_blue_color);
		tvtongzhi.setTextColor(getResources().getColor(R.color.pale_while3));
		tvresource.setBackgroundResource(R.drawable.yuanjiaolan_right);
		tvresource.setTextColor(getResources().getColor(R.color.pale_while3));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are forwarded: codes 100 and 110 go to the learning fragment and
		// 102 to the teacher news fragment. Each is forwarded only if that fragment already
		// exists.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				if (mLearningFragement != null) {
					mLearningFragement.onActivityResult(requestCode,
							resultCode, data);
				}
				break;
			case 102:
				if (mTeacherNewsFragment != null) {
					mTeacherNewsFragment.onActivityResult(requestCode,
							resultCode, data);
				}
				break;
			case 110:

				if (mLearningFragement != null) {
					mLearningFragement.onActivityResult(requestCode,
							resultCode, data);
				}
				break;
			}

		}
	}

}
