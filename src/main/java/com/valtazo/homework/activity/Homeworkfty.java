/*
 * Implements the teacher's homework screen, gated by a role-permission check that finishes the
 * activity when access is denied. The screen has two modes. With hwtype 10, a tabbed ViewPager
 * shows a grading page (index 0) and a typical-question drawer page (index 1). Any other hwtype
 * puts the grading fragment alone into a frame. In both modes a chapter list is fetched into a
 * spinner, and picking a chapter refilters and reloads the grading fragment. Results from child
 * screens are routed by request code back to one of the two fragments. The mode is also published
 * through static Constants fields.
 */
package com.valtazo.homework.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtazo.bean.entity.Chapter;
import com.valtazo.bean.entity.Course;
import com.valtazo.homework.fragement.PiGaiHomeWorkfragement;
import com.valtazo.network.ApiClient;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.SysConfigManager;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.teacher.HomeWorkNewWorks;
import com.talvatia.online.classroom.adapter.ChooseAdapter;
import com.talvatia.online.classroom.app.BaseRightActivity;
import com.talvatia.online.classroom.fragment.teacher.TypecialDrawerFragement;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师的作业
 *
 */
public class Homeworkfty extends BaseRightActivity implements View.OnClickListener{
	private List<Fragment> fragmentList=new ArrayList<Fragment>();//使用fragment
	private List<String> titleList=new ArrayList<String>();
	private TabLayout mTabLayout;
	private ViewPager vpHomework;
	private TypecialDrawerFragement dianxing ;	 // 典型题
	private PiGaiHomeWorkfragement pigai;   //批改作业
	private FragmentManager manager;
	private String chapterid="";
	private String add;
	private String questionid;
	ArrayList<String > chapterNames;
	private Spinner sp_charpter;
	private FrameLayout frapigai;
	private RelativeLayout re_choose;
	TextView text_all;
	private  Course course;
	private int hwtype;
	private List<Chapter> c_list;
	private ChooseAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When permission is denied, super.onCreate still runs before finish(), because Android
		// requires every Activity's onCreate to call through to super.
		if(!SysConfigManager.getInstance().isPermission(Homeworkfty.class,this)){ //判断角色权限，是否有跳转权限
			super.onCreate(savedInstanceState);
			finish();
		}else{
			setContentView(R.layout.activity_teacher_homework);
			super.onCreate(savedInstanceState);
			initView();
			title.setText(R.string.text_course_homework);
			img_icon.setBackgroundResource(R.drawable.new_homework_icon);
			course=(Course)getIntent().getExtras().getSerializable("course");//拿到课程
			manager = getSupportFragmentManager();
			// A missing "hwtype" extra defaults to 0, which selects the single-fragment mode.
			this.hwtype=getIntent().getIntExtra("hwtype",0);
			add=getIntent().getStringExtra("add");
			questionid =getIntent().getStringExtra("questionid");
			// Constants.gethwtype keeps the raw type. Constants.hwtype, set in each branch below,
			// is 1 for tabbed mode and 0 otherwise.
			Constants.gethwtype=this.hwtype;
			// The reply is delivered through bHandlers on the main thread after onCreate returns.
			// By then either branch below has assigned pigai, so the spinner listener can use it.
			workHttps();
			if(hwtype==10){
				title.setText(getResources().getString(R.string.homework));
				frapigai.setVisibility(View.GONE);
				mTabLayout.setVisibility(View.VISIBLE);
				Constants.hwtype=1;
				// Fills fragmentList and titleList in page order: grading first, typical questions
				// second. The page-change cases 0 and 1 below depend on this order.
				addTabs();
				adapter = new ChooseAdapter(getSupportFragmentManager(),
						fragmentList, titleList);
				vpHomework.setAdapter(adapter);
				// A limit of 6 exceeds the page count, so both pages stay alive while switching
				// tabs.
				vpHomework.setOffscreenPageLimit(6);
				adapter.notifyDataSetChanged();
				// addTabs has already turned a null add into "", so equals cannot see null here. A
				// non-empty "add" extra opens the typical-question page directly.
				if(!add.equals("")&&dianxing!=null){
					vpHomework.setSelected(true);
					vpHomework.setCurrentItem(1);
				}
				// The add button starts hidden. The page listener shows it again only when page 0
				// is selected.
				reimg.setVisibility(View.GONE);
				reimg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(Homeworkfty.this, HomeWorkNewWorks.class);// 跳转到新建作业/编辑作业页面
						intent.putExtra("edithomework", "");
						intent.putExtra("coursegrade",course.getGrade().getId());
						intent.putExtra("coursesubject",course.getSubject().getId());
						intent.putExtra("hwtype",2);
						// Request code 105 makes onActivityResult reload the grading list, but
						// only on RESULT_OK.
						startActivityForResult(intent, 105);// 跳转到新建作业/编辑作业页面
					}
				});
				vpHomework.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Page 0 shows the add button and the chapter filter, and page 1 hides
						// both. Any other position changes nothing.
						switch(position){
							case 0:
								reimg.setVisibility(View.VISIBLE);
								re_choose.setVisibility(View.VISIBLE);
								break;
							case 1:
								re_choose.setVisibility(View.GONE);
								reimg.setVisibility(View.GONE);
								break;
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
				// Replaces the ChooseAdapter set above with an adapter over the same two lists.
				// getItem and getPageTitle index them in parallel.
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
				// The tab labels come from getPageTitle, meaning titleList.
				mTabLayout.setupWithViewPager(vpHomework);
			}else{
				mTabLayout.setVisibility(View.GONE);
				img_icon.setBackgroundResource(R.drawable.new_homework_icon);
				title.setText(R.string.text_course_homework);
				Constants.hwtype=0;
				vpHomework.setVisibility(View.GONE);
				// Places the grading fragment in the fg_evaluation frame. The ViewPager is hidden
				// and unused in this mode.
				addFragement();
				reimg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Homeworkfty.this, HomeWorkNewWorks.class);
						Bundle bun=new Bundle();
						bun.putString("edithomework", "");
						intent.putExtras(bun);
						startActivityForResult(intent,105);
					}
				});
			}
		}
	}
	@Override
	public void onClick(View v) {
		v.getId();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		add=intent.getStringExtra("add");
		questionid=intent.getStringExtra("questionid");
		// Redraws only when both extras are non-null and non-empty and the typical-question
		// fragment exists, which happens only in tabbed mode.
		if(add!=null&&questionid!=null&&!add.equals("")&&dianxing!=null&&!questionid.equals("")){
			dianxing.draw(questionid);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Routes each child screen's result to a fragment. For 106, 103 and 104, a missing
		// "position" extra falls back to 0. Code 100 reloads the grading list whatever the result
		// code.
		switch (requestCode) {
			case 100:
				pigai.workHttp(true);
				break;
			case 105:   // 新建作业
				if(resultCode==Activity.RESULT_OK){
					pigai.workHttp(true);
				}
				break;
			case 106:
				if (resultCode == Activity.RESULT_OK&&data!=null) {
					int position = data.getIntExtra("position", 0);
					dianxing.deleteTypecial(position);
				}
				break;
			case 103: // 删除作业
				if (resultCode == Activity.RESULT_OK&&data!=null) {
					int position = data.getIntExtra("position", 0);
					pigai.delHomework(position); // 删除已有作业
				}
				break;
			case 104: // 发布作业
				if (resultCode == Activity.RESULT_OK&&data!=null) {
					int position = data.getIntExtra("position", 0);
					pigai.fanbuZhanping(position);
				}
				break;
			case 10: // 典型题
				if(dianxing!=null&&data!=null){
					dianxing.addFragement(data.getIntExtra("type", 0));
				}
				break;
		}
	}
	/**
	 * Lets other components open the drawer for a question. questionid must be non-null, because
	 * equals is called on it.
	 */
	public void openDraw(String questionid){
		if(dianxing!=null&&!questionid.equals("")){
			dianxing.draw(questionid);
		}
	}
	private void addFragement(){
		pigai =new PiGaiHomeWorkfragement();   //批改作业Fragment
		FragmentTransaction tranction = manager.beginTransaction();// 创建Transaction
		Bundle bun=new Bundle();
		bun.putInt("hwtype",hwtype);
		pigai.setArguments(bun);
		tranction.add(R.id.fg_evaluation, pigai); // 把批改作业页面添加到 这里
		tranction.commit();
	}
	protected void addTabs() {
		// The null checks make addTabs idempotent, so repeated calls never add duplicate pages or
		// titles.
		if(pigai == null){
			pigai =new PiGaiHomeWorkfragement();   //批改作业Fragment
			Bundle bun=new Bundle();
			bun.putInt("hwtype",hwtype);
			pigai.setArguments(bun);
			fragmentList.add(pigai);
			titleList.add(getString(R.string.fragement_pigai));
		}
		if(dianxing == null){
			Bundle bun = new Bundle();
			// Null extras are normalised to "" so the fragment's arguments never carry null for
			// these keys.
			if(add==null){add="";}
			if(questionid==null){questionid="";}
			bun.putString("add", add);
			bun.putString("questionid", questionid);
			bun.putSerializable("course", course);
			dianxing = new TypecialDrawerFragement();
			dianxing.setArguments(bun);
			fragmentList.add(dianxing);
			titleList.add(getString(R.string.fragement_dianxing));
		}
	}
	private void initView(){
		vpHomework = (ViewPager) findViewById(R.id.vp_homework);
		frapigai= (FrameLayout) findViewById(R.id.fg_evaluation);
		sp_charpter=(Spinner)findViewById(R.id.spinner_charapter);
		re_choose=(RelativeLayout)findViewById(R.id.retwo);
		text_all=(TextView)findViewById(R.id.text_kecheng);
		mTabLayout = (TabLayout) findViewById(R.id.tablayout);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the typical-question fragment present, back finishes only when isOpendraw() returns
		// true. Without it, back always finishes. The method returns false either way.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(dianxing!=null){
				if(dianxing.isOpendraw()){
					finish();
				}
			}else{
				finish();
			}
		}
		return false;
	}

	private void workHttps() {
		// The chapter list is keyed by the static Constants.courseid, not by the course extra read
		// in onCreate.
		ApiClient.getChapterList(this, bHandlers, Constants.courseid);// 获取章节列表
	}

	private Handler bHandlers = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// A synthetic "all" chapter goes at index 0, so spinner positions, chapterNames and
					// c_list share the same indices.
					Chapter chapter = new Chapter();
					c_list = (List<Chapter>) msg.getData().getSerializable("key");
					chapter.setName(getResources().getString(R.string.activity_homework_all));
					// The id "all" is what setChapter receives when the unfiltered entry is
					// chosen.
					chapter.setId("all");
					c_list.add(0,chapter);
					chapterNames = new ArrayList<String>();
					for (int i = 0; i < c_list.size(); i++) {
						chapterNames.add(c_list.get(i).getName());
					}
					initSpinner(chapterNames);
					break;
			}
		};

	};
	/**
	 * setDropDownWidth needs API 16, hence the Jelly Bean target annotation.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initSpinner(ArrayList<String> list) {
		ArrayAdapter<String > spinnerAdapter=new ArrayAdapter<String> (Homeworkfty.this, R.layout.spinner_item_blueright,list);
		sp_charpter.setAdapter(spinnerAdapter);
		sp_charpter.setDropDownWidth(CommonUtils.getScreenWidth());
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_savecourse_bgcolor);
		// Position 0 is the synthetic "all" chapter, so the initial selection shows every chapter.
		sp_charpter.setSelection(0);
		sp_charpter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				TextView view1 = (TextView) view;
				text_all.setTextColor(getResources().getColor(R.color.theme_color));
				text_all.setText(chapterNames.get(position));
				// c_list and chapterNames were built with matching indices, so position maps
				// straight to the chapter id. For example, position 0 gives "all".
				chapterid = c_list.get(position).getId();
				pigai.setChapter(chapterid);
				// Each selection reloads the grading list for the chosen chapter.
				pigai.workHttp(true);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
