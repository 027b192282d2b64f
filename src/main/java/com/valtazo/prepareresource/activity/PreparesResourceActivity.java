/*
 * Hosts a cloud-resource screen that swaps a browsing fragment and a move-destination fragment in
 * one container and keeps a horizontal breadcrumb strip in step with folder navigation. add()
 * appends a crumb, while refreshTitle() pops one crumb, drops the last id of the static parentlist
 * and gives the browsing fragment its new parent id. refreshTitle() is reached from the back key,
 * the title back button or a tap on the first crumb. moveDirs() records the selected folder ids,
 * opens the move fragment and reveals the confirm/cancel bar; the two bar buttons hide it again
 * and either return to browsing or hand the selection to the move fragment.
 */
package com.valtazo.prepareresource.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valtazo.bean.entity.Resource;
import com.valtazo.prepareresource.MoveResourceDirFragement;
import com.valtazo.prepareresource.PreparesResourceFragement;
import com.valtazo.prepareresource.adapter.YuntitleAdapter;
import com.valtazo.utils.ListUtil;
import com.valtazo.utils.SysConfigManager;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseTitleActivity;

import java.util.ArrayList;

public class PreparesResourceActivity extends BaseTitleActivity implements View.OnClickListener {

	private ImageView img_cancle, img_sure;
	/**
	 * 云盘title
	 */
	private RecyclerView recycler;
	private YuntitleAdapter adapter;
	private ArrayList<String> arrayList;
	private ImageView igexit;
	private Resource re;
	private PopupWindow pop = null;

	private static Animation mAnimationHide;
	private static Animation mAnimationShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When permission is refused, super.onCreate still runs, because an Activity must call
		// through to it, and then the activity finishes without building any views.
		if (!SysConfigManager.getInstance().isPermission(PreparesResourceActivity.class, this)) {
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		// The no-title feature has to be requested before setContentView; the layout is set before
		// super.onCreate, and `title` is only used after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.preparesresource);
		super.onCreate(savedInstanceState);
		title.setText(R.string.text_course_ready_course);
		initView();
		initAnimation();

		// The fragment manager must be set before setStudentChioceItem(0), which opens a
		// transaction on it.
		fmager = getSupportFragmentManager();
		setStudentChioceItem(0);
	}

	/**
	 * Both fields are static and shared. parentlist is a stack of parent folder ids, and
	 * refreshTitle removes its last entry, so callers check that it is non-empty first.
	 */
	public static LinearLayout liner_choosebtn;
	public static ArrayList<String> parentlist = new ArrayList<String>();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static reference is cleared only if it still points at this activity's view, so a
		// newer instance's bar is not dropped.
		if (liner_choosebtn != null && liner_choosebtn == findViewById(R.id.liner_choosebtn)) {
			liner_choosebtn = null;
		}
	}

	private void initView() {
		img_cancle = (ImageView) findViewById(R.id.img_cancle);
		img_sure = (ImageView) findViewById(R.id.img_sure);
		igexit = (ImageView) findViewById(R.id.img_cancle);
		liner_choosebtn = (LinearLayout) findViewById(R.id.liner_choosebtn);

		recycler = (RecyclerView) findViewById(R.id.recycler_title);
		recycler.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false));
		arrayList = new ArrayList<>();
		// Type 1 makes the adapter cast its context to this activity when the first crumb is
		// tapped.
		adapter = new YuntitleAdapter(arrayList, this, 1);
		recycler.setAdapter(adapter);

		img_cancle.setOnClickListener(this);
		img_sure.setOnClickListener(this);
		igexit.setOnClickListener(this);
	}

	FragmentManager fmager;
	private PreparesResourceFragement preparesfragement;
	private MoveResourceDirFragement movefragement;

	/**
	 * Both fragments are hidden first. Index 0 shows the browsing fragment, creating and adding it
	 * only once. Index 1 always builds a new move fragment. Any other index just hides both.
	 */
	public void setStudentChioceItem(int index) {
		FragmentTransaction transaction = fmager.beginTransaction();
		hideFragement(transaction);
		switch (index) {
		case 0:
			if (preparesfragement == null) {
				preparesfragement = new PreparesResourceFragement();
				transaction.add(R.id.frage_item, preparesfragement);
			} else {
				transaction.show(preparesfragement);
			}
			break;
		case 1:
			// The arguments capture chooseid and choosedirlist as they are at this moment, so both
			// must be assigned before index 1 is requested, as moveDirs does.
			Bundle bundle = new Bundle();
			bundle.putSerializable("parentid", chooseid);
			bundle.putSerializable("choosedirlist", choosedirlist);
			movefragement = new MoveResourceDirFragement();
			movefragement.setArguments(bundle);
			transaction.add(R.id.frage_item, movefragement);
			break;
		default:
			break;
		}
		transaction.commit();
	}

	private void hideFragement(FragmentTransaction transaction) {
		if (preparesfragement != null) {
			transaction.hide(preparesfragement);
		}
		if (movefragement != null) {
			transaction.hide(movefragement);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel restores the title, hides the bar, re-enables the bottom tabs and swaps the move
		// fragment back for the browsing one. The crumb strip reappears only when it holds more
		// than the back label, that is when at least one folder is open.
		case R.id.img_cancle:
			title.setText(R.string.text_course_ready_course);
			liner_choosebtn.setVisibility(View.GONE);
			if (preparesfragement != null) {
				preparesfragement.buttomTab(true);
			}
			FragmentTransaction transaction = fmager.beginTransaction();
			transaction.remove(movefragement);
			transaction.show(preparesfragement);
			transaction.commit();
			if (arrayList.size() > 1) {
				recycler.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.img_sure:
			// Confirm empties the crumbs and hides the bar. It passes the chosen folders to the
			// move fragment only when the list is non-empty, and it leaves that fragment in place.
			arrayList.clear();
			adapter.notifyDataSetChanged();
			liner_choosebtn.setVisibility(View.GONE);
			if (preparesfragement != null) {
				preparesfragement.buttomTab(true);
			}
			if (ListUtil.isNotEmpty(choosedirlist)) {
				movefragement.moveDir(choosedirlist);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * DOWNLOAD and ADDYUNPAN are matched against resultCode, not requestCode, once no known
	 * request code has matched.
	 */
	private int DOWNLOAD = 112;
	private int REMOVE = 114;
	private int ADDYUNPAN = 116;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests 102 and 101 are forwarded only with non-null data, while 319 and 100 are
		// forwarded even when data is null.
		if (requestCode == 102) {
			if (preparesfragement != null && data != null) {
				preparesfragement.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == 101) {
			if (data != null) {
				if (preparesfragement != null) {
					preparesfragement.onActivityResult(requestCode, resultCode, data);
				}
			}
		} else if (requestCode == 319) {
			if (preparesfragement != null) {
				preparesfragement.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == 100) {
			if (preparesfragement != null) {
				preparesfragement.onActivityResult(requestCode, resultCode, data);
			}
		} else if (resultCode == DOWNLOAD) {
			if (preparesfragement != null) {
				preparesfragement.onActivityResult(requestCode, resultCode, data);
			}
		} else if (resultCode == ADDYUNPAN) {

		}
	}

	/**
	 * Called by MyYunPanAdapter after each check toggle. When the browsing fragment's status() is
	 * false, the bottom tabs come back and the confirm/cancel bar is hidden.
	 */
	public void visibleView() {
		if (!preparesfragement.status()) {
			if (preparesfragement != null) {
				preparesfragement.buttomTab(true);
			}
			liner_choosebtn.setVisibility(View.GONE);
		}
	}

	private void initAnimation() {
		// The hide animation fades out over 200 ms and the show animation fades in over 600 ms.
		mAnimationHide = new AlphaAnimation(1.0f, 0.0f);
		mAnimationHide.setInterpolator(new DecelerateInterpolator());
		mAnimationHide.setDuration(200);

		mAnimationShow = new AlphaAnimation(0.0f, 1.0f);
		mAnimationShow.setInterpolator(new AccelerateInterpolator());
		mAnimationShow.setDuration(600);
	}

	private void moveDir() {
		if (preparesfragement != null) {
			preparesfragement.buttomTab(false);
		}
		// The fade-in starts only when the bar is GONE, so repeated calls do not restart the
		// animation on a bar that is already visible.
		if (liner_choosebtn.getVisibility() == View.GONE) {
			liner_choosebtn.startAnimation(mAnimationShow);
			liner_choosebtn.setVisibility(View.VISIBLE);
		}
	}

	private ArrayList<String> chooseid;
	private ArrayList<String> choosedirlist;

	public void moveDirs(ArrayList<String> dirids) {
		// The order matters: choosedirlist and chooseid are set before initMoveFragement, because
		// setStudentChioceItem(1) copies them into the new fragment's arguments.
		choosedirlist = dirids;
		title.setText("选择要移动的文件夹");
		chooseid = preparesfragement.getChooseDir();
		recycler.setVisibility(View.GONE);
		initMoveFragement();
		moveDir();
	}

	private void initMoveFragement() {
		setStudentChioceItem(1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// At the root, where parentlist is empty, the selection is cleared and default back
		// handling runs. Otherwise one level is popped and the listing refreshed. Every key
		// returns false without reaching super unless it is a back key at the root.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (parentlist.size() == 0) {
				preparesfragement.clearChooseStatus();
				return super.onKeyDown(keyCode, event);
			}
			refreshTitle();
			preparesfragement.refresh(this);
		}
		return false;
	}

	@Override
	public void back(View view) {
		// super.back runs first. Unlike the back key, the listing is refreshed at the root as
		// well.
		super.back(view);
		if (parentlist.size() != 0) {
			refreshTitle();
		} else {
			preparesfragement.clearChooseStatus();
		}
		preparesfragement.refresh(this);
	}

	/**
	 * Replaces the browsing fragment with a fresh one opened at parentid; the move fragment is
	 * left untouched.
	 */
	public void clearYunPan(String parentid) {
		title.setText(R.string.text_course_ready_course);
		FragmentTransaction tansaction = fmager.beginTransaction();
		tansaction.remove(preparesfragement);
		preparesfragement = new PreparesResourceFragement();
		Bundle bundle1 = new Bundle();
		bundle1.putString(PreparesResourceFragement.ARGUMENT, parentid);
		preparesfragement.setArguments(bundle1);
		tansaction.add(R.id.frage_item, preparesfragement);
		tansaction.commit();
	}

	public String parentid = null;

	/**
	 * Example: crumbs [back, >A, >B] lose ">B". Crumbs [back, >A] are cleared and the strip
	 * hidden, since only the back label would remain. Then parentlist drops its top, and the
	 * fragment's parentid becomes the new top, or null when the list is empty.
	 */
	public void refreshTitle() {
		if (preparesfragement != null) {
			preparesfragement.referAdapter();
		}
		if (arrayList.size() > 0) {
			if (arrayList.size() == 2) {
				recycler.setVisibility(View.GONE);
				arrayList.clear();
			} else {
				arrayList.remove(arrayList.size() - 1);
			}
			adapter.setData(arrayList);
			adapter.notifyDataSetChanged();
		}
		parentlist.remove(parentlist.size() - 1);
		preparesfragement.parentid = parentlist.size() == 0 ? null : parentlist.get(parentlist.size() - 1);
		getSupportFragmentManager().popBackStack();
	}

	public void add(String pname) {
		recycler.setVisibility(View.VISIBLE);
		// The back label is inserted only before the first crumb, so add("A") on an empty strip
		// gives [back label, ">A"].
		if (arrayList.size() == 0) {
			arrayList.add("返回上一级");
		}
		arrayList.add(">" + pname);
		adapter.setData(arrayList);
		adapter.notifyDataSetChanged();
	}

}
