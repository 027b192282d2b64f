/*
 * Detail screen that shows one HomeworkReport, taken from the "report" extra, as three swipeable
 * tabs: basic information, typical errors and a conclusion. onCreate reads the report, and addTabs
 * builds one fragment per tab, each given the same report in its arguments. A pager adapter then
 * serves fragmentList and titleList by matching index. Once bound to the ViewPager, the TabLayout
 * takes its tab texts from that adapter.
 */
package com.valtazo.conclusion.activity.student;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.valtazo.bean.entity.HomeworkReport;
import com.valtazo.conclusion.fragement.student.ConclusionBasicFragement;
import com.valtazo.conclusion.fragement.student.ConclusionGoodFragement;
import com.valtazo.conclusion.fragement.student.ConclusionTypecialErrorFragement;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.ChooseAdapter;
import com.talvatia.online.classroom.app.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

public class StudentDetailConclusionActivity extends BaseTitleActivity {

	private List<String> titleList = new ArrayList<>();	//页卡标题集合
	private TabLayout mTabLayout;
	private List<Fragment> fragmentList = new ArrayList<>();
	private ChooseAdapter adapter;
	private ViewPager vpHomework;
	private HomeworkReport report;

	private ConclusionBasicFragement basicfragement;
	private ConclusionTypecialErrorFragement errorfragement;
	private ConclusionGoodFragement  goodfragement;
	private LinearLayout liner_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_detail_homework_conclusion);
		findViewById(R.id.lay).setVisibility(View.VISIBLE); 
		super.onCreate(savedInstanceState);
		title.setText(R.string.growth_curve);
		// Throws if the intent carries no extras; StudentHomeWorkConclusionActivity puts the
		// clicked report under this key. It must be read before addTabs, which copies it into each
		// fragment's arguments.
		report = (HomeworkReport) getIntent().getExtras().getSerializable("report");
		initView();
		addTabs();

		adapter = new ChooseAdapter(getSupportFragmentManager(), fragmentList, titleList);
		vpHomework.setAdapter(adapter);
		// This anonymous adapter replaces the ChooseAdapter just set, so the pager serves pages
		// from it; the ChooseAdapter stays only in the field used below.
		vpHomework.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return fragmentList.get(position);
			}

			@Override
			public int getCount() {
				return fragmentList.size();
			}

			//ViewPager与TabLayout绑定后，这里获得的是Tab的text
			@Override
			public CharSequence getPageTitle(int position) {
				return titleList.get(position);
			}
		});
		// A limit of 6 is above the three pages, so all fragments stay alive when switching tabs.
		vpHomework.setOffscreenPageLimit(6);
		//将TabLayout与ViewPager绑定在一起
		mTabLayout.setupWithViewPager(vpHomework);
		adapter.notifyDataSetChanged();
	}

	// 初始化控件
	private void initView() {  
		vpHomework = (ViewPager) findViewById(R.id.vp_homework);
		mTabLayout = (TabLayout) findViewById(R.id.tablayout);
		liner_layout = (LinearLayout) findViewById(R.id.three_status);
		liner_layout.setVisibility(View.GONE);
	}
	/**
	 * The null checks make a repeat call add nothing, so fragmentList and titleList keep equal
	 * length and index i of each describes the same tab. All three fragments share one Bundle.
	 */
	protected void addTabs() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("report", report);
		if(basicfragement == null){
			basicfragement = new ConclusionBasicFragement();
			basicfragement.setArguments(bundle);
			fragmentList.add(basicfragement);
			titleList.add(getString(R.string.homework_basic_infomation));
		}
		if(errorfragement == null){
			errorfragement = new ConclusionTypecialErrorFragement();
			errorfragement.setArguments(bundle);
			fragmentList.add(errorfragement);
			titleList.add(getString(R.string.homework_typecial_error));
		}
		if(goodfragement == null){
			goodfragement = new ConclusionGoodFragement();
			goodfragement.setArguments(bundle);
			fragmentList.add(goodfragement);
			titleList.add(getString(R.string.homework_homework_conclusion));
		}
	}
}
