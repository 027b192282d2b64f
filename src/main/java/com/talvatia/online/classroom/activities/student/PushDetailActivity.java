/*
 * Shows a pushed resource with its target, push time and visit count, above three tabs of visitor
 * lists. The intent flag isRefresh picks the data source: when true the record is fetched by id
 * and arrives through mHandler; otherwise a TuisongInfo is read directly from the intent.
 * initTitle runs after that choice, and the fragments it creates receive one Bundle holding
 * tuisongInfo as it stands at that moment. Tapping the icon either opens the resource or reports
 * that the deadline has passed, and in both cases asks the server to count a visit.
 */
package com.talvatia.online.classroom.activities.student;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valtazo.bean.entity.TuisongInfo;
import com.valtazo.bean.event.GetPushDetailEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.view.ViedoImageView;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.TitlePagerAdapter;
import com.talvatia.online.classroom.app.BaseTitleActivity;
import com.talvatia.online.classroom.fragment.student.AllVisitedFragment;
import com.talvatia.online.classroom.fragment.student.NotVisitedFragment;
import com.talvatia.online.classroom.fragment.student.VisitedFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushDetailActivity extends BaseTitleActivity {
	private ViedoImageView ivPush;
	private TextView tvPushName;
	private TextView tvPushTarget;
	private TextView tvPushTime;
	private TextView tvVisitCount;
	private ViewPager viewpager;
	private TabLayout mTabLayout;
	private TitlePagerAdapter pagerAdapter;
	private AllVisitedFragment allVisitedFragment;
	private VisitedFragment visitedFragment;
	private NotVisitedFragment novisitedFragment;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private TuisongInfo tuisongInfo;
	private String pushId = "";
	/**
	 * Read once in onCreate; initData checks it to decide whether the visitor fragments still need
	 * the record pushed to them.
	 */
	boolean isRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_detail);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(null) // resource or drawable
				.showImageForEmptyUri(null) // resource or drawable
				.showImageOnFail(null) // resource or drawable
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(388)).build();
		initView();
		isRefresh = getIntent().getBooleanExtra("isRefresh", false);
		// In refresh mode tuisongInfo is still null when initTitle runs below, so the fragments
		// start with a null argument and get the record later through setData. In the other mode
		// initData runs before the fragments exist, which is why it calls setData only when
		// isRefresh is true.
		if (isRefresh) {
			pushId = getIntent().getStringExtra("id");
			requestPushDetail();
		} else {
			tuisongInfo = (TuisongInfo) getIntent().getSerializableExtra("detail");
			initData();
		}
		initTitle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending messages with what 1, the only code handleMessage acts on, so a queued
		// reply is not rendered after destruction.
		if (mHandler != null)
			mHandler.removeMessages(1);
	}

	private void requestPushDetail() {
		ApiClient.getTuisong(pushId, mHandler, this);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply with what 1 carries the record under "key". It is handled on the main thread
			// after onCreate has returned, so initTitle has already created the fragments that
			// initData then updates.
			switch (msg.what) {
			case 1:
				tuisongInfo = (TuisongInfo) msg.getData().getSerializable(
						"key");
				initData();
				break;
			default:
				break;
			}
		}
	};

	private void initTitle() {
		final List<String> titleList = new ArrayList<String>(3);
		titleList.add(getResources().getString(R.string.total));
		titleList.add(getResources().getString(R.string.visited));
		titleList.add(getResources().getString(R.string.not_visited));
		allVisitedFragment = new AllVisitedFragment();
		visitedFragment = new VisitedFragment();
		novisitedFragment = new NotVisitedFragment();

		final List<Fragment> fragmentList = new ArrayList<Fragment>(3);
		// One Bundle holding the current tuisongInfo, which is null in refresh mode, is set as the
		// arguments of all three fragments.
		Bundle bundle = new Bundle();
		bundle.putSerializable("tuisongInfo", tuisongInfo);
		allVisitedFragment.setArguments(bundle);
		visitedFragment.setArguments(bundle);
		novisitedFragment.setArguments(bundle);
		fragmentList.add(allVisitedFragment);
		fragmentList.add(visitedFragment);
		fragmentList.add(novisitedFragment);

		pagerAdapter = new TitlePagerAdapter(getSupportFragmentManager(),
				fragmentList, titleList);
		viewpager.setAdapter(pagerAdapter);

		// Pages and titles are served from the local lists by position: 0 is the total, 1 is
		// visited and 2 is not visited.
		viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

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
		mTabLayout.setupWithViewPager(viewpager);
		// A limit of 3 covers both neighbours any of the three pages can have, so all three
		// fragments stay created and can receive setData while off screen.
		viewpager.setOffscreenPageLimit(3);
	}

	private void initData() {
		// There are three outcomes: a record with a resource fills every field; a record whose
		// resource is null is shown as deleted, with its target and count but no push time; a null
		// record changes nothing.
		if (tuisongInfo != null && tuisongInfo.getRs() != null) {
			CommonUtils.isEcwOrEcx(ivPush, tuisongInfo.getRs());
			// The icon image is chosen by CommonUtils.fileType from the resource's suffix.
			ivPush.setImageResource(CommonUtils.fileType(tuisongInfo.getRs().getSuffix()));
			setTitle(tuisongInfo.getRs().getShowname());
			tvPushName.setText(tuisongInfo.getRs().getShowname());
			tvPushTime.setText("推送时间：" + tuisongInfo.getTuisongDate());
			tvPushTarget.setText(tuisongInfo.getTarget());
			tvVisitCount.setText("" + tuisongInfo.getNum());

			if (isRefresh) {
				allVisitedFragment.setData(tuisongInfo);
				visitedFragment.setData(tuisongInfo);
				novisitedFragment.setData(tuisongInfo);
			}
		} else if (tuisongInfo != null) {
			setTitle("内容已经被删除");
			tvPushName.setText("内容已经被删除");
			tvPushTarget.setText(tuisongInfo.getTarget());
			tvVisitCount.setText("" + tuisongInfo.getNum());

			if (isRefresh) {
				allVisitedFragment.setData(tuisongInfo);
				visitedFragment.setData(tuisongInfo);
				novisitedFragment.setData(tuisongInfo);
			}
		}
	}

	private void initView() {
		ivPush = (ViedoImageView)findViewById(R.id.iv_push);
		tvPushName = (TextView) findViewById(R.id.tv_push_name);
		tvPushTarget = (TextView) findViewById(R.id.tv_push_target);
		tvPushTime = (TextView) findViewById(R.id.tv_push_time);
		tvVisitCount = (TextView) findViewById(R.id.tv_visit_count);
		viewpager = (ViewPager) findViewById(R.id.vp_visit);
		mTabLayout = (TabLayout) findViewById(R.id.tablayout);
		ivPush.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap before the refresh reply arrives is ignored.
				if (tuisongInfo == null) {
					return;
				}
				// Whether the file opens or the deadline toast is shown, the visit is still
				// reported below with the course id from Constants.
				if (CommonUtils.String2Data(tuisongInfo.getClosedate())) {
					CommonUtils.openFile(PushDetailActivity.this, tuisongInfo.getRs());
				} else {
					ToastUtil.showMessage(PushDetailActivity.this, "已经超过截止时间");
				}
				addVisitedNum(Constants.courseid,tuisongInfo);//增加访问次数
			}
		});
	}
	private void addVisitedNum(String courseid,TuisongInfo tuisongInfo) {
		ApiClient.addVisitnum(courseid, tuisongInfo);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GetPushDetailEvent event) {
	}
}
