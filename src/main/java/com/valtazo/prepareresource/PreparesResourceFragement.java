/*
 * Lists one folder level of a course's lesson-preparation resources. Each folder the user opens
 * becomes a new page of this same fragment, pushed onto the back stack. A page takes its folder id
 * from its arguments or from the activity's shared parentlist, asks the server for that listing,
 * and the reply handler wraps each Resource with an unchecked flag before building the adapter.
 * Bottom buttons and a more-popup start dialog activities, and onActivityResult sends their
 * results to the create, rename, delete, move, download or upload actions. The network replies for
 * those actions reach Handlers, which reload the page by popping it and pushing a fresh one.
 */
package com.valtazo.prepareresource;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valtazo.bean.entity.Getchoosestudent;
import com.valtazo.bean.entity.ItemInfo;
import com.valtazo.bean.entity.Resource;
import com.valtazo.network.ApiClient;
import com.valtazo.network.impl.ResourceDaoImpl;
import com.valtazo.prepareresource.activity.PreparesResourceActivity;
import com.valtazo.prepareresource.activity.YunPanPushActivity;
import com.valtazo.prepareresource.adapter.MyYunPanAdapter;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.UploadUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.PopuDialogActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 预备资源
 */
public class PreparesResourceFragement extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Bundle key under which newInstance stores the folder id; onCreate reads it back into
	 * parentid.
	 */
	public static final String ARGUMENT = "argument";
	FragmentManager fmager;
	private View view;// 布局view
	private ListView list_yun;// 主布局
	/**
	 * This is static so the static selection getters can reach it. It holds the adapter of the
	 * page that most recently built or acted on its list.
	 */
	private static MyYunPanAdapter yunadapter;
	private MyYunPanAdapter pageAdapter;// 本页的adapter
	/**
	 * Shared by every page. It is seeded once with the back label, and each folder entered appends
	 * ">" plus its show name.
	 */
	private static ArrayList<String> arrayList;// 箭头title
	/**
	 * Folder id this page lists. It is null when no argument was given and the activity's
	 * parentlist is empty.
	 */
	public String parentid;
	public String dirname;// 文件名称
	private LinearLayout lerbtn;// 底部btn
	private int i = 0;
	ArrayList<String> resourceid;// 选择的要删除的资源的id
	/**
	 * Counts delete replies so changeHandler can tell when the last one of a batch has arrived.
	 */
	private int deleteitem = 0;// 已完成的删除回调计数
	Resource re;// 选择的要修改的资源

	private ArrayList<Getchoosestudent> choose_list;
	private ArrayList<String> idlist;// 勾选的文件夹Id

	private ArrayList<Resource> resource_list;// 取到的数据
	private int positionitem;// 点击的position
	private boolean isfinish = false;
	private static UploadUtil util;// 上传文件用到的

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set here so that changeHandler, which reads resourceid.size() on every reply including
		// rename replies, always has a list to measure.
		resourceid = new ArrayList<String>();
		view = inflater.inflate(R.layout.fragement_yunpan, null);
		initView();
		// newFragement commits through fmager, so it must be set before any click or reply opens a
		// page.
		fmager = getActivity().getSupportFragmentManager();
		return view;
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		list_yun = (ListView) view.findViewById(R.id.list_yunpan);
		view.findViewById(R.id.yunpanshangchuan).setOnClickListener(this);
		view.findViewById(R.id.yunpanplush).setOnClickListener(this);
		view.findViewById(R.id.yunpanshare).setOnClickListener(this);
		view.findViewById(R.id.yunpannewdir).setOnClickListener(this);
		view.findViewById(R.id.yunpanmore).setOnClickListener(this);
		lerbtn = (LinearLayout) view.findViewById(R.id.liner_yun);
		list_yun.setVisibility(View.VISIBLE);
		list_yun.setOnItemClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page stays registered until onDestroy, so pages lower in the back stack also receive
		// ItemInfo events.
		EventBus.getDefault().register(this);
		if (arrayList == null || arrayList.size() == 0) {
			arrayList = new ArrayList<String>();
			arrayList.add("返回上一级");
		}
		// The default is the last id in the activity's static parentlist. A non-null argument
		// bundle overrides it, even with a null id, so pages made by newInstance use exactly the
		// id they were given.
		parentid = PreparesResourceActivity.parentlist.size() == 0 ? null
				: PreparesResourceActivity.parentlist.get(PreparesResourceActivity.parentlist.size() - 1);
		Bundle bundle = getArguments();
		if (bundle != null) {
			parentid = bundle.getString(ARGUMENT);
		}
		// The reply is handled by beikeHandler, whose addAdapter uses list_yun, which is assigned
		// in onCreateView.
		addBeiKe(parentid);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The page is added over frage_item rather than replacing it, so earlier pages stay
	 * underneath. The back-stack entry lets popBackStack remove it again.
	 */
	public void newFragement(PreparesResourceFragement yun, String name) {
		FragmentTransaction transaction = fmager.beginTransaction();
		transaction.add(R.id.frage_item, yun);
		transaction.addToBackStack(name);
		transaction.commit();
	}

	/**
	 * 在当前目录下新建文件夹
	 * 
	 * @param dirname
	 */
	public void addDir(String dirname) {
		// The target folder comes from the activity's parentlist rather than this page's field, so
		// the new folder goes under the most recently entered folder.
		if (PreparesResourceActivity.parentlist.size() > 0) {
			parentid = PreparesResourceActivity.parentlist.get(PreparesResourceActivity.parentlist.size() - 1);
		} else {
			parentid = null;
		}
		ApiClient.saveBeikeDir(parentid, dirname, dirHandler, getActivity());
	}

	/**
	 * 新建文件夹数据处理
	 */
	Handler dirHandler = new Handler() {
		// Only what == 1 is handled. The returned name is read from the "key" entry, then the
		// current page is swapped for a fresh page of the same folder so the listing reloads.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dirname = (String) msg.getData().getSerializable("key");
				getActivity().getSupportFragmentManager().popBackStack();
				newFragement(newInstance(parentid, ""), parentid);
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 重命名/删除处理
	 */
	Handler changeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				// Each reply raises deleteitem until it equals resourceid.size() - 1, and then the
				// page reloads. With three ids, the first two replies move it from 0 to 1 to 2,
				// and the third finds 2 == 2 and reloads. After a rename, resourceid is empty, so
				// the test compares against -1 and only increments.
				if (deleteitem == resourceid.size() - 1) {
					getActivity().getSupportFragmentManager().popBackStack();
					newFragement(newInstance(parentid, ""), parentid);
				} else {
					deleteitem++;
				}

				// isfinish is set only by changeResourceName, so this branch runs after a rename.
				// It pops the current page, pushes parentid onto the activity's parent list unless
				// it is already the last entry, and opens a fresh page for the same folder.
				if (isfinish) {
					PreparesResourceActivity aty = (PreparesResourceActivity) getActivity();
					aty.visibleView();
					getActivity().getSupportFragmentManager().popBackStack();
					if (PreparesResourceActivity.parentlist.isEmpty() || !TextUtils.equals(parentid,
							PreparesResourceActivity.parentlist.get(PreparesResourceActivity.parentlist.size() - 1))) {
						PreparesResourceActivity.parentlist.add(parentid);
					}
					newFragement(newInstance(parentid, ""), null);
				}
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 获取当前父目录id
	 * 
	 * @return
	 */
	public String getParentid() {
		return parentid;
	}

	/**
	 * 获取备课列表
	 * 
	 * @param parent_id
	 */
	public void addBeiKe(String parent_id) {
		// The listing is filtered by the static course id and the given parent id, and the reply
		// goes to beikeHandler.
		ApiClient.getBeikeResourceList(com.valtazo.utils.constants.Constants.courseid, parent_id, beikeHandler,
				getActivity());
	}

	/**
	 * 页面刷新
	 */
	Handler beikeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// choose_list is rebuilt from the reply in the same order as resource_list, so one
				// list position indexes both lists.
				choose_list = new ArrayList<Getchoosestudent>();
				resource_list = new ArrayList<Resource>();
				resource_list = (ArrayList<Resource>) msg.getData().getSerializable("key");
				for (int i = 0; i < resource_list.size(); i++) {
					Getchoosestudent stu = new Getchoosestudent();
					stu.setResource(resource_list.get(i));
					stu.setIscheck(false);
					choose_list.add(stu);
				}
				addAdapter(choose_list);
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 重命名
	 * 
	 * @param rsid
	 * @param newName
	 */
	public void changeResourceName(String rsid, String newName) {
		// Setting the flag before the request is what makes changeHandler reload the page once the
		// rename reply arrives.
		isfinish = true;
		ApiClient.changeResourceName(rsid, newName, changeHandler, getActivity());
	}

	/**
	 * 删除资源
	 */
	public void delResource() {
		// The ids are the adapter's checked items. One request is sent per id, and all of them
		// share changeHandler, whose counter decides when to reload.
		resourceid = getChooseDir();
		for (int i = 0; i < resourceid.size(); i++) {
			ApiClient.delResource(resourceid.get(i), changeHandler, getActivity());
		}
	}

	/**
	 * 适配器
	 * 
	 * @param resou
	 */
	private void addAdapter(ArrayList<Getchoosestudent> resou) {
		// The adapter is stored in both fields so that useOwnAdapter can later put this page's
		// adapter back into the static one.
		yunadapter = new MyYunPanAdapter(getActivity(), resou, 1);
		pageAdapter = yunadapter;
		list_yun.setAdapter(yunadapter);
	}

	/**
	 * Points the static adapter back at this page's own adapter, so the static selection getters
	 * read this page's checks rather than those of another page that built its list later.
	 * onItemClick, onClick and onActivityResult all call it first.
	 */
	private void useOwnAdapter() {
		if (pageAdapter != null) {
			yunadapter = pageAdapter;
		}
	}

	/**
	 * 新建文件夹
	 * 
	 * @param dirname
	 */
	public void addADir(String dirname) {
		addDir(dirname);
	}

	/**
	 * 获取选中的文件夹的id
	 */
	public ArrayList<String> getChooseDir() {
		idlist = new ArrayList<String>();
		// The list allocated on the previous line is discarded; the adapter's own list is
		// returned.
		idlist = yunadapter.getresourceuid();
		return idlist;
	}

	/**
	 * 重命名获取文件夹
	 * 
	 * @return
	 */
	public static Resource getChooseRsource() {
		// Returns the checked resource only when exactly one is checked, and null for zero or
		// several. reName therefore does nothing unless there is a single selection.
		Resource re = null;
		ArrayList<Resource> resource = new ArrayList<Resource>();
		resource = yunadapter.getresourceuname();
		if (resource.size() == 1) {
			re = resource.get(0);
		}
		return re;
	}

	/**
	 * 获取选择的文件
	 * 
	 * @return
	 */
	public static ArrayList<Resource> getfileChooseRsource() {
		ArrayList<Resource> resource = new ArrayList<Resource>();
		resource = yunadapter.getfileresourceuname();
		return resource;
	}

	/**
	 * 列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PreparesResourceActivity mainFunctionAty = (PreparesResourceActivity) getActivity();
		useOwnAdapter();
		// Clears every check before navigating, so this page shows no selection when the user
		// comes back to it.
		if (yunadapter != null && choose_list != null) {
			referAdapter();
		}
		positionitem = position;
		Resource resource = resource_list.get(position);
		// Type 0 entries are handled as folders. The name is recorded in the activity and in the
		// breadcrumb list, the id is pushed onto parentlist, and a child page is opened. Any other
		// type is opened as a file.
		if (resource_list.get(position).getType() == 0) {
			if (arrayList.size() == 0) {
				arrayList.add("返回上一级");
			}
			mainFunctionAty.add(resource_list.get(position).getShowname());
			arrayList.add(">" + resource_list.get(position).getShowname());
			parentid = resource_list.get(position).getId();
			mainFunctionAty.parentid = resource_list.get(position).getId();
			PreparesResourceActivity.parentlist.add(parentid);
			newFragement(newInstance(parentid, resource_list.get(position).getShowname()), resource.getShowname());
		} else {
			CommonUtils.openFile(getActivity(), resource);
		}
	}

	/**
	 * 参数传递
	 * 
	 * @param argument
	 * @param parentname
	 * @return
	 */
	public PreparesResourceFragement newInstance(String argument, String parentname) {
		Bundle bundle = new Bundle();
		bundle.putString(ARGUMENT, argument);
		// onCreate reads only ARGUMENT, so this value is stored but not used by the shown code.
		bundle.putString("parentname", parentname);
		PreparesResourceFragement fragment = new PreparesResourceFragement();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * 刷新界面选中状态重置
	 */
	public void refresh(FragmentActivity aty) {
		int num = aty.getSupportFragmentManager().getBackStackEntryCount();
		for (int i = 0; i < num; i++) {
			FragmentManager.BackStackEntry backstatck = aty.getSupportFragmentManager().getBackStackEntryAt(i);
			String name = backstatck.getName();
		}

		fmager.beginTransaction();
		if (aty != null) {
			// Removes the top page from the back stack.
			aty.getSupportFragmentManager().popBackStack();
		}

	}

	/**
	 * 选中状态重置
	 */
	public void referAdapter() {

		// Resets the flags on the existing wrappers and hands the same list back to the adapter to
		// redraw.
		for (Getchoosestudent getchoosestudent : choose_list) {
			getchoosestudent.setIscheck(false);
		}
		yunadapter.setData(choose_list);
		yunadapter.notifyDataSetChanged();
	}

	/**
	 * 界面替换(再次进入到当前的页面出现的)
	 */
	public Fragment reprelace() {
		// The fragment at the index equal to the back-stack count is shown and returned. For
		// example, with 2 entries this is getFragments().get(2).
		int num = getActivity().getSupportFragmentManager().getBackStackEntryCount();
		FragmentTransaction transaction = fmager.beginTransaction();
		transaction.show(getActivity().getSupportFragmentManager().getFragments().get(num));
		transaction.commit();
		Fragment fragement = getActivity().getSupportFragmentManager().getFragments().get(num);
		return fragement;
	}

	/**
	 * 再次进入当前的页面的需要刷新的adapter
	 * 
	 * @param parentiditem
	 */
	public void refreshAdapter(String parentiditem) {
		PreparesResourceActivity mainFunctionAty = (PreparesResourceActivity) getActivity();
		// Repeats onItemClick's navigation for the last clicked position. The new page gets this
		// page's parentid, while parentlist and the back-stack entry use parentiditem.
		mainFunctionAty.add(resource_list.get(positionitem).getShowname());
		arrayList.add(">" + resource_list.get(positionitem).getShowname());
		PreparesResourceActivity.parentlist.add(parentiditem);
		newFragement(newInstance(parentid, resource_list.get(positionitem).getShowname()), parentiditem);
	}

	/**
	 * 底部btn显示隐蔽处理
	 * 
	 * @param isshow
	 */
	public void buttomTab(boolean isshow) {
		if (isshow) {
			lerbtn.setVisibility(View.VISIBLE);
		} else {
			lerbtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断btn是否隐藏
	 */
	public boolean status() {
		// True whenever the bar is not GONE, which includes INVISIBLE.
		return lerbtn.getVisibility() == View.GONE ? false : true;
	}

	@Override
	public void onClick(View v) {
		useOwnAdapter();
		switch (v.getId()) {
		case R.id.yunpanshangchuan:
			addPlan();
			break;

		case R.id.yunpanplush:
			plush();
			break;
		case R.id.yunpanshare:
			share();
			break;
		case R.id.yunpannewdir:// 新建文件夹
			newDir();
			break;
		case R.id.yunpanmore: // 更多
			more();
			break;

		default:
			break;
		}

	}

	/**
	 * 上传文件添加方案
	 */
	private void addPlan() {
		// The uploader is kept in a static field so that onActivityResult can hand it the picked
		// file. After a successful upload the file is saved under the current folder and the list
		// is reloaded. A failed save is reported to the user.
		util = new UploadUtil(getActivity(), new UploadUtil.UploadListener() {

			@Override
			public void onSuccess(Resource resource) {
				new ResourceDaoImpl().saveBeikeFile(parentid, com.valtazo.utils.constants.Constants.courseid, resource,
						new com.valtazo.network.callback.Callback() {
							@Override
							public void success(Object data) {
								ApiClient.showToast(getActivity(), "上传成功");
								addBeiKe(parentid);
							}

							@Override
							public void fail() {
								ApiClient.showToast(getActivity(), "上传失败");
								addBeiKe(parentid);
							}
						});
			}
		}, parentid, null);
	}

	/**
	 * 新建文件夹
	 */
	private void newDir() {
		Intent intent = new Intent(getActivity(), AlertDialog.class);
		intent.putExtra("title", "新建文件夹");
		intent.putExtra("position", -1);
		intent.putExtra("titleIsCancel", false);
		intent.putExtra("cancel", true);
		intent.putExtra("editTextShow", true);
		// 自定义打开activity代码
		startActivityForResult(intent, 100);
	}

	/**
	 * 文件分享
	 */
	void share() {
		ArrayList<Resource> rss = getfileChooseRsource();
		CommonUtils.share(rss, getActivity());
	}

	/**
	 * 文件推送
	 */
	void plush() {
		ArrayList<Resource> resource = getfileChooseRsource();
		// pushHaveDir is false when any folder is checked, so a folder blocks the push. The
		// empty-selection check only runs after that, and the chosen files reach
		// YunPanPushActivity under "resource".
		if (!pushHaveDir(resource))// 判断是否有文件夹
		{
			ApiClient.showToast(getActivity(), getResources().getString(R.string.beike_havedir));
		} else {
			if (resource.size() == 0) // 没有选择推送的文件
			{
				ApiClient.showToast(getActivity(), "请选择推送文件");
			} else {
				Intent intent = new Intent(getActivity(), YunPanPushActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("resource", resource);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * 判断复选框选中的有没有文件夹(判断推送按钮的文件夹是否有效)
	 * 
	 * @param relist
	 * @return
	 */
	private boolean havaeDir(ArrayList<Resource> relist) {
		// Returns true at the first type 0 entry, which is the inverse of pushHaveDir for the same
		// list.
		boolean ishave = false;
		for (Resource resource : relist) {
			if (resource.getType() == 0) {
				ishave = true;
				break;
			}
		}
		return ishave;
	}

	/**
	 * 判断复选框选中的有没有文件夹
	 * 
	 * @param pushlist
	 * @return
	 */
	private boolean pushHaveDir(ArrayList<Resource> pushlist) {
		// True when no entry has type 0, and so also true for an empty list.
		boolean nohave = true;
		for (Resource resource : pushlist) {
			if (resource.getType() == 0) {
				nohave = false;
				break;
			}
		}
		return nohave;
	}

	/**
	 * 下载/打开选中的文件
	 */
	void download() {
		ArrayList<Resource> resource = getfileChooseRsource();
		// An empty selection is rejected first, then any checked folder. Otherwise each file is
		// opened in turn.
		if (resource == null || resource.size() <= 0) {
			ApiClient.showToast(getActivity(), getResources().getString(R.string.choose_download_file));
		} else {
			if (!pushHaveDir(resource))// 判断是否有文件夹
			{
				ApiClient.showToast(getActivity(), getResources().getString(R.string.beike_download_havedir));
			} else {
				for (Resource resource1 : resource) {
					CommonUtils.openFile(getActivity(), resource1);
				}
			}
		}
	}

	/**
	 * 文件夹移动
	 */
	void moveDir() {
		// The checked ids are handed to the activity's moveDirs, and the bottom bar is then
		// hidden.
		if (getChooseDir().size() == 0) {
			ApiClient.showToast(getActivity(), "请选择移动文件夹");
		} else {
			PreparesResourceActivity aty = (PreparesResourceActivity) getActivity();
			aty.moveDirs(getChooseDir());
			buttomTab(false);
		}
	}

	/**
	 * 删除
	 */
	private void deleteDir() {
		// The confirmation dialog returns under request 102, and onActivityResult then runs
		// delResource.
		if (getChooseDir().size() == 0) {
			ApiClient.showToast(getActivity(), "请选择要删除的文件");
		} else {
			Intent intent = new Intent(getActivity(), AlertDialog.class);
			intent.putExtra("title", "你确定要删除该文件吗？");
			intent.putExtra("cancel", true);
			// 自定义打开activity代码
			startActivityForResult(intent, 102);
		}
	}

	/**
	 * 重命名
	 */
	private void reName() {
		// re is kept so that the request-101 result can send its id along with the edited name,
		// which the dialog is prefilled with.
		if (getChooseRsource() != null) {
			re = getChooseRsource();
			// 冲命名弹框
			Intent intent = new Intent(getActivity(), AlertDialog.class);
			intent.putExtra("title", "云盘编辑");
			intent.putExtra("position", -1);
			intent.putExtra("titleIsCancel", false);
			intent.putExtra("cancel", true);
			intent.putExtra("edit_text", re.getShowname());
			intent.putExtra("editTextShow", true);
			// 自定义打开activity代码
			startActivityForResult(intent, 101);
		}
	}

	/**
	 * 底部更多事件
	 */
	void more() {
		// The popup's choice comes back as result codes 112 to 115, tested in onActivityResult,
		// and not as a request code.
		Intent moreintent = new Intent(getActivity(), PopuDialogActivity.class);
		startActivityForResult(moreintent, 1001);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		useOwnAdapter();

		// The first branches test requestCode and the later ones test resultCode. A popup result
		// under request 1001 matches no request branch and falls through to the result-code
		// branches. Delete only runs when the dialog returned data.
		if (requestCode == 319) { // 上传文件
			if (util != null)
				util.execute(requestCode, data);
		} else if (requestCode == 100) { // 新建文件
			if (data != null) {
				String get_title = data.getStringExtra("edittext");
				// A name that is empty after trimming is rejected with a toast and no request is
				// sent.
				if ("".equals(get_title.trim().toString())) {
					ApiClient.showToast(getActivity(), "请输入新建名称");
				} else {
					addDir(get_title);
				}
			}
		} else if (requestCode == 102 && null != data) // 删除处理
		{
			delResource();
		} else if (requestCode == 101) // 重命名
		{
			if (data != null) {
				String get_title = data.getStringExtra("edittext");
				// Uses the resource saved by reName when the dialog was opened.
				changeResourceName(re.getId(), get_title);
			}
		} else if (resultCode == 112) // 下载
		{
			download();
		} else if (resultCode == 113) // 重命名
		{
			reName();
		} else if (resultCode == 114) // 文件夹移动
		{
			moveDir();
		} else if (resultCode == 115) // 删除
		{
			deleteDir();
		}
	}

	// 云盘分享返回的respond

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ItemInfo event) {
		// Null events are ignored. Delivery happens on the main thread. Only the top page in the
		// frage_item container acts on it.
		Fragment top = fmager == null ? null : fmager.findFragmentById(R.id.frage_item);
		// When the top of frage_item is not a PreparesResourceFragement, or fmager is null, no
		// page returns early here.
		if (top instanceof PreparesResourceFragement && top != this)
			return;
		if (event != null)
			CommonUtils.doShareAction(event, getActivity());
	}

	/**
	 * 推送后恢复到正常界面
	 */
	public void clearChooseStatus() {
		// Rebuilds unchecked wrappers from the last listing without a network call. It does
		// nothing if no listing has arrived yet.
		if (resource_list != null) {
			choose_list = new ArrayList<Getchoosestudent>();
			for (int i = 0; i < resource_list.size(); i++) {
				Getchoosestudent stu = new Getchoosestudent();
				stu.setResource(resource_list.get(i));
				stu.setIscheck(false);
				choose_list.add(stu);
			}
			addAdapter(choose_list);
		}
	}
}
