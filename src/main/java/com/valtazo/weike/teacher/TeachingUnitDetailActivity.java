/*
 * Shows one teaching unit: its header (name, play count, image), a video area, and a set of tabs
 * built from the unit's items and comments. onCreate either takes the Weike from the intent or
 * first fetches it by Constants.weike_id through rHandler. It then sends two requests: the item
 * list, which replies to mHandler, and the comment list, which replies as a GetWeikeCommentEvent
 * on EventBus. The two replies may come back in either order, so each sets its own flag, and init
 * only builds the screen once both flags are true. A failed request opens an alert with request
 * code 404, and its result makes onActivityResult call back(null).
 */
package com.valtazo.weike.teacher;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Comment;
import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.Weike;
import com.valtazo.bean.entity.WeikeItem;
import com.valtazo.bean.entity.WeikeItemResource;
import com.valtazo.bean.event.GetWeikeCommentEvent;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.ui.view.StickyNavLayout;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.WebViewActivity2;
import com.talvatia.online.classroom.adapter.TitlePagerAdapter;
import com.talvatia.online.classroom.adapter.VideoitemAdapter;
import com.talvatia.online.classroom.app.BaseTitleActivity;
import com.talvatia.online.classroom.fragment.student.PracticeOnClassFragment;
import com.talvatia.online.classroom.fragment.student.RatedFragment;
import com.talvatia.online.classroom.fragment.student.RelatedDataFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 教学单元
 */
public class TeachingUnitDetailActivity extends BaseTitleActivity implements
		View.OnClickListener {

	/**
	 * Built once in onCreate: memory and disk caching, RGB_565 bitmaps, a 388 ms fade-in, and no
	 * placeholder images.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/** scrollview */
	private StickyNavLayout stickyNavLayout;

	/** 教学单元图片 */
	private ImageView ivImg;

	/** 播放次数 */
	private TextView tvPlayCount;

	/** 包含的资源 */
	private TextView tvResource1, tvResource2, tvResource3;

	/**
	 * The resource label that is currently highlighted. onClick resets its colour before
	 * highlighting the label that was clicked. It starts as tvResource1.
	 */
	private TextView selectedResouce;

	/** tab */
	private TabLayout mTabLayout;
	private ViewPager viewPager;
	private TitlePagerAdapter pagerAdapter;
	/**
	 * These lists are handed to TitlePagerAdapter in initIndicator. initFragment adds one fragment
	 * and one title at a time, so matching positions line up.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private List<String> titleList = new ArrayList<String>();
	/** 只有一个视频 */
	private TextView tvSingleResource;
	/** list */
	private List<Comment> ratedList;
	/**
	 * The raw item list from the item-list reply. mHandler splits it by type into the three lists
	 * below.
	 */
	private List<WeikeItem> resourceList;
	private List<WeikeItem> videoList = new ArrayList<WeikeItem>();
	private List<WeikeItem> attachmentList = new ArrayList<WeikeItem>();
	private List<WeikeItem> practiceOnClassList = new ArrayList<WeikeItem>();
	private LinearLayout llSingle;
	private MyLinearLayoutForListView llResource1;
	private LinearLayout llResource2;
	private LinearLayout llResource3;
	private ImageView ig_play;
	/**
	 * Each flag is set when its reply arrives. init(boolean, String) builds the screen only when
	 * both are true.
	 */
	private boolean isRequestFinishGetResource = false, isRequestFinishGetRated = false;

	/** fragment */
	private RelatedDataFragment relatedDataFragment;
	private RatedFragment ratedFragment;
	private PracticeOnClassFragment practiceOnClassFragment;
	/**
	 * Sent as the tag of the comment request. onEventMainThread ignores comment events whose type
	 * does not match this value.
	 */
	private String type = "TeachingUnitDetailActivity";
	private Weike weike;
	/**
	 * Hidden until initFragment adds at least one practice tab. Clicking it opens the analysis web
	 * page.
	 */
	View paihang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_teaching_unit_detail);
		super.onCreate(savedInstanceState);
		// Needed to receive GetWeikeCommentEvent. The matching unregister is in onDestroy.
		EventBus.getDefault().register(this);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(null)
		.showImageForEmptyUri(null)
		.showImageOnFail(null)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(388))
		.build();
		// Stays open until init closes it, either after a full setup or on failure.
		MyProgressDialog.show(this);
		initView();
		initIndicator();
		// With isRefresh set, the Weike is fetched by the id already stored in Constants.weike_id
		// instead of being read from the intent.
		boolean isRefresh = getIntent().getBooleanExtra("isRefresh", false);
		if(isRefresh){
			requestGetWeikeInfo();
		}else{
			weike = (Weike) getIntent().getSerializableExtra("weike");
			// This global id is what all three request methods send.
			Constants.weike_id = weike.getId();
			initData();
			requestGetResource();
			requestGetRated();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 404 is the request code init(boolean, String) uses when it starts the alert.
		if(requestCode == 404)
			back(null);
	}
	/**
	 * 初始化Tab
	 */
	private void initIndicator() {
		pagerAdapter = new TitlePagerAdapter(getSupportFragmentManager(), fragmentList, titleList);
		viewPager.setAdapter(pagerAdapter);
		// Keeps up to three pages on each side of the current tab alive, so switching tabs does
		// not rebuild them.
		viewPager.setOffscreenPageLimit(3);
		mTabLayout.setupWithViewPager(viewPager);
	}

	private void initData() {
		title.setText(weike.getName());
		// For example, a hit count of 12 gives "已经播放12次".
		String playTimes = "已经播放" + weike.getHitnum() + "次";
		tvPlayCount.setText(playTimes);
		imageLoader.displayImage(CommonUtils.loadimg(weike.getImgpath()), ivImg,options);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(practiceOnClassFragment!=null)
				practiceOnClassFragment.showTitle();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(practiceOnClassFragment!=null)
				practiceOnClassFragment.showTitle();
		}
	}
	private void requestGetWeikeInfo() {
		ApiClient.getWeikeInfo(Constants.weike_id, rHandler, this);
	}
	private void requestGetResource() {
		ApiClient.getStudentWeikeItemList(Constants.weike_id, mHandler,this);
	}
	private void requestGetRated() {
		// The reply does not come to a handler. It arrives as a GetWeikeCommentEvent carrying this
		// type, with page 1 requested.
		ApiClient.getWeikeCommentPageList(Constants.weike_id, null, type, 1, true);
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GetWeikeCommentEvent event) {
		if (null == event) {
			return;
		}
		// Events raised for other screens carry a different type and are skipped here.
		if (event.type.equals(type)) {
			ratedList = event.lists;
			isRequestFinishGetRated = true;
			init();
		}
	}
	private void init() {
		init(false, null);
	}
	private void init(boolean isFail, String info) {
		// Example: if the items arrive first, only the resource flag is true and nothing happens;
		// when the comments arrive, both flags are true and the screen is built.
		if (isRequestFinishGetResource && isRequestFinishGetRated) {
			stickyNavLayout.setVisibility(View.VISIBLE);
			showVideoText();
			initFragment();
			MyProgressDialog.close();
		}else{
			// The alert is shown only on the failure path. A success that finds the other reply
			// still pending does nothing.
			if(isFail){
				MyProgressDialog.close();
				Intent intent = new Intent(getApplicationContext(),AlertDialog.class);
				intent.putExtra("title", "提示").putExtra("msg", info).putExtra("cancel", false);
				startActivityForResult(intent, 404);
			}
		}
	}
	private void initFragment(){
		// Tab order is: related data (if there are attachments), then one tab per practice item
		// that has resources, then comments last. For example, one attachment item and two
		// practice items give four tabs.
		if(attachmentList.size()>0){
			relatedDataFragment = new RelatedDataFragment();
			relatedDataFragment.setData(attachmentList);
			fragmentList.add(relatedDataFragment);
			titleList.add(getResources().getString(R.string.related_data));
		}
		for(WeikeItem practice : practiceOnClassList){
			if (practice.getWeikeItemResourceList().size() > 0) {
				practice.setCourseID(weike.getCourseid());

				// The field keeps only the last practice fragment created, and that is the one
				// onConfigurationChanged refers to.
				practiceOnClassFragment = new PracticeOnClassFragment();
				practiceOnClassFragment.setData(practice);

				fragmentList.add(practiceOnClassFragment);
				titleList.add(practice.getName());
				paihang.setVisibility(View.VISIBLE);
			}
		}
		ratedFragment = new RatedFragment();
		Bundle args = new Bundle();
		// The comment list from the event reaches RatedFragment through its arguments, under the
		// key "rated".
		args.putSerializable("rated", (Serializable) ratedList);
		ratedFragment.setArguments(args);
		fragmentList.add(ratedFragment);
		titleList.add(getResources().getString(R.string.rated));
		pagerAdapter.notifyDataSetChanged();
	}
	private void showVideoText() {
		// More than one video is shown as a list through VideoitemAdapter. Exactly one video shows
		// its name with a play icon. No videos shows a toast instead.
		if (videoList.size() > 0) {
			if(videoList.size()>1){
				VideoitemAdapter videoitemAdapter =new VideoitemAdapter(this, (ArrayList) videoList);
				llResource1.setAdapter(videoitemAdapter);
			}else{
				tvResource1.setVisibility(View.VISIBLE);
				ig_play.setVisibility(View.VISIBLE);
				String rs = "" + videoList.get(0).getName();
				tvResource1.setText(rs);
			}
		} else {
			ApiClient.showToast(this, getResources().getString(R.string.no_playvideo));
		}
	}
	
	/**
	 * Handles the getWeikeInfo reply. what 0 is a failure with its message under "key"; what 1 is
	 * a success with the Weike under "key".
	 */
	Handler rHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				init(true, msg.getData().getString("key"));
				break;
			case 1:
				// On success, the same loading sequence used in onCreate's non-refresh branch
				// continues from here.
				weike = (Weike) msg.getData().getSerializable("key");
				if(weike != null){
					Constants.weike_id = weike.getId();
					initData();
					requestGetResource();
					requestGetRated();
				}else{
					// A success reply without a Weike is treated as a failure with no message.
					init(true, null);
				}
				break;
			}
			return true;
		}
	});

	/**
	 * Handles the item-list reply. Failures and successes use the same what values and "key" as
	 * rHandler.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Keeps the success gate closed, so init goes down its failure branch.
				isRequestFinishGetResource = false;
				init(true, msg.getData().getString("key"));
				break;
			case 1:
				resourceList = (List<WeikeItem>) msg.getData().getSerializable("key");
				for (int i = 0; i < resourceList.size(); i++) {
					WeikeItem weikeItem = resourceList.get(i);
					// Type 0 is a video, kept if its first resource has a URL or a Resource
					// object. Types 1 and 2 are kept only if they have at least one resource.
					// Items of any other type are dropped.
					if (weikeItem.getType() == 0) {
						WeikeItemResource weikeItemResource = weikeItem.getWeikeItemResourceList().get(0);
						String url = weikeItemResource.getUrl();
						Resource rs = weikeItemResource.getRs();
						if (!(TextUtils.isEmpty(url)) || rs != null) {	/** 视频地址不为空 */
							videoList.add(weikeItem);
						}
					} else if (weikeItem.getType() == 1) {
						if (weikeItem.getWeikeItemResourceList().size() > 0) {
							attachmentList.add(weikeItem);
						}
					} else if (weikeItem.getType() == 2) {
						if (weikeItem.getWeikeItemResourceList().size() > 0) {
							practiceOnClassList.add(weikeItem);
						}
					}
				}
				// Only after the lists are filled can init see them, whichever reply arrived last.
				isRequestFinishGetResource = true;
				init();
				break;
			}
			return true;
		}
	});
	
	private void initView() {
		stickyNavLayout = (StickyNavLayout) findViewById(R.id.stick_nav_layout);
		ivImg = (ImageView) findViewById(R.id.iv_img);
		tvPlayCount = (TextView) findViewById(R.id.tv_paly_count);
		tvResource1 = (TextView) findViewById(R.id.tv_resource1);
		tvResource2 = (TextView) findViewById(R.id.tv_resource2);
		tvResource3 = (TextView) findViewById(R.id.tv_resource3);
		// Gives onClick a label to reset on the very first click.
		selectedResouce  = tvResource1;
		mTabLayout = (TabLayout) findViewById(R.id.indicator);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tvSingleResource = (TextView) findViewById(R.id.tv_single_resource);
		llSingle =(LinearLayout) findViewById(R.id.ll_single);
		llResource1 =(MyLinearLayoutForListView) findViewById(R.id.ll_resource1);
		llResource2 =(LinearLayout) findViewById(R.id.ll_resource2);
		llResource3 =(LinearLayout) findViewById(R.id.ll_resource3);
		llResource1.setOrientation(MyLinearLayoutForListView.VERTICAL);
		ig_play =(ImageView) findViewById(R.id.ig_play);
		ivImg.setOnClickListener(this);
		llResource1.setOnClickListener(this);
		llResource2.setOnClickListener(this);
		llResource3.setOnClickListener(this);
		llSingle.setOnClickListener(this);
		paihang = findViewById(R.id.tv_paihang);
		paihang.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The previous highlight is cleared on every click, including the image, single and
		// ranking clicks that do not set a new one.
		selectedResouce.setTextColor(getResources().getColor(R.color.pale_while3));
		switch (v.getId()) {
		case R.id.iv_img:
			// Tapping the header image opens the first video's Resource, but only if there is a
			// video.
			if(videoList.size()>0){
				Resource rs = videoList.get(0).getWeikeItemResourceList().get(0).getRs();
				CommonUtils.openFile(this, rs);
			}
			break;
		case R.id.ll_resource1:
			tvResource1.setTextColor(getResources().getColor(R.color.theme_color));
			selectedResouce  = tvResource1;
			playVideo(0);
			break;
		case R.id.ll_resource2:
			tvResource2.setTextColor(getResources().getColor(R.color.theme_color));
			selectedResouce  = tvResource2;
			playVideo(1);
			break;
		case R.id.ll_resource3:
			tvResource3.setTextColor(getResources().getColor(R.color.theme_color));
			selectedResouce  = tvResource3;
			playVideo(2);
			break;
		case R.id.ll_single:
			playVideo(0);
			break;
		case R.id.tv_paihang:
			// For example, a course id of 5 and a weike id of 9 give the session's base URL
			// followed by "pack_analysis.html#/student/course/5/weike/9".
			String url =MySession.getInstance().getUrl()+"pack_analysis.html#/student/course/"+weike.getCourseid()+"/weike/"+weike.getId();
			Intent intent = new Intent(this,WebViewActivity2.class);
			intent.putExtra("url", url);
			startActivity(intent);
			break;
		}
	}
	/**
	 * Resource rows 1, 2 and 3 map to indexes 0, 1 and 2. The method opens the first resource of
	 * the chosen video item through CommonUtils.openFile.
	 */
	private void playVideo(int index) {
		WeikeItem weikeItem = videoList.get(index); /* 关联的课件 */
		WeikeItemResource resource = weikeItem.getWeikeItemResourceList().get(0); /* 关联的课件资源 */
		Resource rs = resource.getRs();
		CommonUtils.openFile(this, rs);
	}
	
}
