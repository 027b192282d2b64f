/*
 * Hosts a three-tab ViewPager whose pages are a student management fragment and two review
 * fragments. One set of bottom buttons serves every tab, and onClick routes each press to the
 * fragment of the current page. Page 0 shows the add, delete and clear controls, while pages 1 and
 * 2 turn the same buttons into pass and refuse. EventBus events rewrite the first two tab titles
 * with counts, and onActivityResult forwards dialog results to the first tab's fragment.
 */
package com.valtazo.managestudent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.event.GetStudentWaitCheckEvent;
import com.valtazo.bean.event.ManageStudentEvent;
import com.valtazo.managestudent.fragement.ManageStudentFragement;
import com.valtazo.managestudent.fragement.ToAuditFragement;
import com.valtazo.managestudent.fragement.ToInspectFragement;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.utils.SysConfigManager;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.ChooseAdapter;
import com.talvatia.online.classroom.app.BaseRightTextActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManageStudentActivity extends BaseRightTextActivity implements View.OnClickListener{
	private ChooseAdapter adapter;
	private TabLayout mTabLayout;
	public ViewPager vpHomework;
	private ManageStudentFragement managefragement;
	private ToInspectFragement toinspectfragement;
	private ToAuditFragement toauditfragement;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private int mTabCount = 3;
	private List<String> titleList = new ArrayList<String>();
	private View btmview;
	private TextView tv_addstudent,tv_deletestudent,tv_allclear;
	private int MANAGE_ADD_STUDENT = 0;
	private int MANGE_STUDENT = 1001;
	private int choose_type = 1;
	private static final int MANAGE_ADDSTUDENT_CLASS = 2;
	/**
	 * Set from the result of passStudent on page 1, and handed to the first tab's fragment when
	 * page 0 is selected again.
	 */
	private boolean isManipulatedReview = false;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Without permission, super.onCreate still runs before finish because an Activity must
		// call it, and nothing else is set up.
		if (!SysConfigManager.getInstance().isPermission(ManageStudentActivity.class,this)){
			super.onCreate(savedInstanceState);
			this.finish();
			return;
		}
		EventBus.getDefault().register(this);
		// The layout is set before super.onCreate, and title and text_sure, which come from the
		// base class, are only touched after it.
		this.setContentView(R.layout.activity_managles_student);

		super.onCreate(savedInstanceState);

		title.setText(R.string.text_course_student_manage);
		text_sure.setText(R.string.text_course_student_choose);
		initView();
		addTabs();
		adapter = new ChooseAdapter(getSupportFragmentManager(), fragmentList, titleList);
		vpHomework.setAdapter(adapter);
		// A limit of 6 exceeds the three pages, so all page fragments stay alive while tabs
		// switch.
		vpHomework.setOffscreenPageLimit(6);
		adapter.notifyDataSetChanged();
		vpHomework.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					visableDelete();
					// Passes on whether a pass happened on page 1, as the first tab's need-refresh
					// flag.
					managefragement.setNeedRefresh(isManipulatedReview);
				}
				if (position == 1) {
					goneDelete();
				}
				if (position == 2) {
					goneDelete();
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// This adapter replaces the ChooseAdapter set above. It is the one the tabs and the event
		// handlers use, and it reads the same fragmentList and titleList.
		vpHomework.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
		// Comes after the final adapter is set, since the tabs take their titles from it.
		mTabLayout.setupWithViewPager(vpHomework);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GetStudentWaitCheckEvent event){
		if (event != null){
			if (titleList.size() > 0){
				// With a count of 7, the second tab reads the review label followed by ":7".
				// notifyDataSetChanged then makes the linked tabs re-read their titles.
				titleList.set(1, getString(R.string.manage_student_toaudit) + ":" + event.getAllStudentsSize());
			} else {
				titleList.set(1, getString(R.string.manage_student_toaudit));
			}
			vpHomework.getAdapter().notifyDataSetChanged();
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ManageStudentEvent event){
		if (event != null){
			if (titleList.size() > 0){
				titleList.set(0, getString(R.string.manage_student) + ":" + event.getAllStudentsSize());
			} else {
				titleList.set(0, getString(R.string.manage_student));
			}
			vpHomework.getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void enter(View view) {
		Intent intent = new Intent(this,SelectStudentDialog.class); // 增加学生弹框
		// Request code 0 matches neither specific branch in onActivityResult, so a result with
		// data reaches the first tab's fragment through the last branch.
		startActivityForResult(intent, MANAGE_ADD_STUDENT);
	}

	private void addTabs(){
		// Tab order is fixed here. fragmentList and titleList are filled in parallel, so indices
		// 0, 1 and 2 match both the pages and the title slots the event handlers overwrite.
		if (managefragement == null){
			// After a restore, the fragment manager may already hold the page fragments; reusing
			// them keeps the pager and this activity's fields pointing at the same instances.
			managefragement = (ManageStudentFragement) findPagerFragment(0);
			if (managefragement == null) managefragement = new ManageStudentFragement();
			fragmentList.add(managefragement);
			titleList.add(getString(R.string.manage_student));
		}
		
		if (toinspectfragement == null){
			toinspectfragement = (ToInspectFragement) findPagerFragment(1);
			if (toinspectfragement == null) toinspectfragement = new ToInspectFragement();
			fragmentList.add(toinspectfragement);
			titleList.add(getString(R.string.manage_student_toaudit));
		}
		if (toauditfragement == null){
			toauditfragement = (ToAuditFragement) findPagerFragment(2);
			if (toauditfragement == null) toauditfragement = new ToAuditFragement();
			fragmentList.add(toauditfragement);
			titleList.add(getString(R.string.manage_teacher_toaudit));
		}
	}
	
	/** Returns the page fragment the fragment manager restored for this pager position, if any. */
	private Fragment findPagerFragment(int position){
		return getSupportFragmentManager().findFragmentByTag("android:switcher:" + vpHomework.getId() + ":" + position);
	}

	private void initView(){
		vpHomework = (ViewPager)findViewById(R.id.vp_homework);
		mTabLayout = (TabLayout)findViewById(R.id.tablayout);
		btmview = findViewById(R.id.btm_btn);
		tv_addstudent = (TextView)btmview.findViewById(R.id.text_addstudent);
		tv_deletestudent = (TextView)btmview.findViewById(R.id.text_deletestudent);
		tv_allclear = (TextView)btmview.findViewById(R.id.tv_all_clear);
		tv_addstudent.setOnClickListener(this);
		tv_deletestudent.setOnClickListener(this);
		tv_allclear.setOnClickListener(this);
		// On a cloud platform the add button stays hidden on every page, since neither goneDelete
		// nor visableDelete changes its visibility.
		if (MySession.getInstance().isCloudPlatform()) {
			tv_addstudent.setVisibility(View.GONE);
		}else{
			tv_addstudent.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		// Each button acts only on the fragment of the current page; the three index checks are
		// mutually exclusive.
		switch (v.getId()) {
		case R.id.text_addstudent:
			if (vpHomework.getCurrentItem() == 0) {
				managefragement.addIntent();
			}
			if (vpHomework.getCurrentItem() == 1){
				isManipulatedReview = toinspectfragement.passStudent();
			}
			if (vpHomework.getCurrentItem() == 2){
				toauditfragement.passTeacher();
			}
			break;
		case R.id.text_deletestudent:
			if (vpHomework.getCurrentItem() == 0){
				managefragement.deletestudent();
			}
			if (vpHomework.getCurrentItem() == 1){
				toinspectfragement.refuseStudent();
			}
			if (vpHomework.getCurrentItem() == 2){
				toauditfragement.refuseTeacher();
			}
			break;
		case R.id.tv_all_clear:
			Intent intent = new Intent(this, AlertDialog.class);
			intent.putExtra("title", "你确定要清空该课程全部学生吗");
			intent.putExtra("cancel", true);
			// Request code 104 leads to clearStudent in onActivityResult, and only when the dialog
			// returns RESULT_OK.
			startActivityForResult(intent, 104);
		default:
			break;
		}
	}


	/**activity回调方法**/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		// The specific codes are checked before the generic branch, so a confirmed 104 clears
		// students instead of being forwarded.
		if(resultCode == Activity.RESULT_OK && requestCode == MANGE_STUDENT){

			managefragement.onActivityResult(requestCode, resultCode, data);

		}else if (resultCode == Activity.RESULT_OK && requestCode == 104){
			managefragement.clearStudent();
		}else if (managefragement != null && data != null){
			managefragement.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void goneDelete(){
		// Hides the clear action and the top-right text, and relabels the add and delete buttons
		// as pass and refuse with their backgrounds swapped.
		text_sure.setVisibility(View.GONE);
		tv_allclear.setVisibility(View.GONE);
		tv_addstudent.setBackgroundResource(R.drawable.homework_buttom_cancle_student);
		tv_deletestudent.setBackgroundResource(R.drawable.homework_buttom_add_student);
		tv_addstudent.setText(getResources().getString(R.string.manage_student_pass));
		tv_deletestudent.setText(getResources().getString(R.string.manage_student_nopass));
	}
	
	public void visableDelete(){
		text_sure.setVisibility(View.VISIBLE);
		// Also shows the bottom bar, which goneDelete leaves untouched.
		btmview.setVisibility(View.VISIBLE);
		tv_allclear.setVisibility(View.VISIBLE);
		tv_addstudent.setBackgroundResource(R.drawable.homework_add_student);
		tv_deletestudent.setBackgroundResource(R.drawable.homework_delete_student);
		tv_allclear.setBackgroundResource(R.drawable.homework_clear_student);
		tv_addstudent.setText(getResources().getString(R.string.manage_addstudent));
		tv_deletestudent.setText(getResources().getString(R.string.manage_deletestudent));
		tv_allclear.setText(getResources().getString(R.string.manage_allclearstudent));
	}
}
