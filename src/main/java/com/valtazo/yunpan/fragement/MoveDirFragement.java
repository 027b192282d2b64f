/*
 * Lists cloud-drive folders as targets for moving the chosen items, with one fragment per folder
 * level stacked in R.id.flyt. Each level asks ApiClient for the folders under the static parentid,
 * and listdirHandler drops the items being moved from the reply before filling the list. Tapping a
 * folder records its id in parentid and MainActivity.parentdirlist and pushes a new level onto the
 * back stack. moveDir sends one move request per id to the current parentid. moveHandler tears the
 * levels down and reloads MainActivity's drive list once the reply for the last index arrives.
 */
package com.valtazo.yunpan.fragement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valtazo.bean.entity.Dir;
import com.valtazo.network.ApiClient;
import com.valtazo.prepareresource.adapter.MyYunPanAdapter;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.MainActivity;

import java.util.ArrayList;

/**
 * 项目名称：移动文件夹
 */
public class MoveDirFragement extends Fragment implements AdapterView.OnItemClickListener {
	public static final String ARGUMENT = "argument";
	private View view;
	/**
	 * Static, so every instance shares one value: onCreate and onItemClick overwrite it, onDestroy
	 * puts back the level below, and moveDir sends the last value written as the move target.
	 */
	private static String parentid;
	private FragmentManager fmager;// fragment
	private ListView list_yun;
	private ArrayList<Dir> dirlist;
	private ArrayList<String> chooselist;
	/**
	 * Static and filled only while null, so the first instance that finds it empty sets it for all
	 * later ones.
	 */
	private static ArrayList<String> chooesid;
	/**
	 * Number of move requests sent by the latest moveDir call; moveHandler compares reply indexes
	 * against it.
	 */
	private int movesize = 0;

	Handler listdirHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dirlist = new ArrayList<Dir>();
				ArrayList<Dir> da = new ArrayList<Dir>();
				dirlist = (ArrayList<Dir>) msg.getData().getSerializable("key");
				if (chooselist != null && dirlist != null) {
					for (String choose : chooselist) {
						// Walks backwards so that removing an entry does not shift the ones still
						// to be checked. Every entry whose id matches is dropped: ids [a, b, c]
						// with chooselist [b] leave [a, c].
						for (int i = dirlist.size() - 1; i >= 0; i--) {
							if (dirlist.get(i).getId().equals(choose)) {
								dirlist.remove(i);
							}
						}
					}
				}
				addMoveAdapter();
			}
			super.handleMessage(msg);
		}

	};
	Handler moveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// moveDir hands ApiClient each request's loop index. Only a reply whose arg1
				// equals movesize - 1 runs the cleanup, for example the one carrying 2 when three
				// ids were sent; other replies change nothing.
				if (msg.arg1 == movesize - 1) {
					refresh();
					MainActivity ac = (MainActivity) getActivity();
					ac.visibleView();
					MainActivity.parentlist.clear();
					// Reloads the main list for the folder the items were moved into, after
					// MainActivity.parentlist has been emptied.
					ac.clearYunPan(parentid);
					hideTransation();
				}
			}
			super.handleMessage(msg);
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Filled only while still null, from the "choosedirlist" argument; listdirHandler skips
		// its filter while this is null.
		if (chooselist == null) {
			chooselist = new ArrayList<String>();
			chooselist = (ArrayList<String>) getArguments().getSerializable("choosedirlist");
		}
		if (chooesid == null) {
			chooesid = new ArrayList<String>();
			chooesid = (ArrayList<String>) getArguments().getSerializable("parentid");
		}
		view = inflater.inflate(R.layout.fragement_yunpan, null);
		initView();
		fmager = this.getActivity().getSupportFragmentManager();
		return view;

	}

	private void initView() {
		view.findViewById(R.id.liner_yun).setVisibility(View.GONE);
		list_yun = (ListView) view.findViewById(R.id.list_yunpan);
		list_yun.setVisibility(View.VISIBLE);
		list_yun.setOnItemClickListener(this);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads the folders under whatever parentid holds now, which is the value set by onCreate
		// or by the tap that opened this level.
		addListDir(parentid);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// A level closed by Back comes back once more without a container (the pop undoes its
		// remove as well as its add); that copy is never shown and leaves the target as it is.
		if (bundle != null && getId() != 0) {
			parentid = bundle.getString(ARGUMENT);
		}
	}

	/**
	 * A level closed by Back takes its folder off MainActivity.parentdirlist and hands the move
	 * target back to the level below it (null for the first level).
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getId() != 0 && getArguments().containsKey(ARGUMENT) && !MainActivity.parentdirlist.isEmpty()) {
			MainActivity.parentdirlist.remove(MainActivity.parentdirlist.size() - 1);
			parentid = MainActivity.parentdirlist.isEmpty() ? null : MainActivity.parentdirlist.get(MainActivity.parentdirlist.size() - 1);
		}
	}

	public void addListDir(String pid) {
		ApiClient.getYunpanDirList(pid, null, listdirHandler, getActivity());
	}

	public void refresh() {
		int num = fmager.getBackStackEntryCount();
		for (int i = 0; i < num; i++) {
			fmager.popBackStack();
		}
		fmager.beginTransaction();
	}

	private void addMoveAdapter() {
		MyYunPanAdapter diradapter = new MyYunPanAdapter(dirlist, this.getActivity());
		list_yun.setAdapter(diradapter);
	}

	public void moveDir(ArrayList<String> diridslist) {
		movesize = diridslist.size();
		for (int i = 0; i < diridslist.size(); i++) {
			// The index i travels with each request so moveHandler can spot the reply for the last
			// one. An empty list sends nothing, so moveHandler's cleanup never runs.
			ApiClient.moveResource(diridslist.get(i), parentid, moveHandler, getActivity(), i);
		}

	}

	public static MoveDirFragement newInstance(String argument) {
		Bundle bundle = new Bundle();
		bundle.putString(ARGUMENT, argument);
		MoveDirFragement f = new MoveDirFragement();
		f.setArguments(bundle);
		return f;
	}

	/**
	 * Records the level on the back stack, so Back removes it and shows the level below;
	 * newaFragement does the same without a back-stack entry.
	 */
	public void newFragement(MoveDirFragement move) {
		FragmentTransaction transaction = fmager.beginTransaction();
		transaction.remove(move);
		transaction.add(R.id.flyt, move);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public void newaFragement(MoveDirFragement move) {
		FragmentTransaction transaction = fmager.beginTransaction();
		transaction.remove(move);
		transaction.add(R.id.flyt, move);
		transaction.commit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (dirlist != null) {
			// Both branches do the same thing: the tapped folder becomes the move target and opens
			// as a new level whether or not it has children.
			if (dirlist.get(position).isHaschild() == true) {
				parentid = dirlist.get(position).getId();
				MainActivity.parentdirlist.add(parentid);
				newFragement(newInstance(parentid));
			} else {
				parentid = dirlist.get(position).getId();
				MainActivity.parentdirlist.add(parentid);
				newFragement(newInstance(parentid));
			}
		}
	}

	public void hideTransation() {
		int num = getActivity().getSupportFragmentManager().getBackStackEntryCount();
		for (int i = 0; i <= num; i++) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	public void remove() {
		getActivity().onBackPressed();
	}
}
