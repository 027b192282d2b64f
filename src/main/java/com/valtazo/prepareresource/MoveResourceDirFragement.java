/*
 * Shows one level of cloud-disk folders as the target for moving resources, and opens a new
 * instance of itself on the back stack for each folder clicked. addListDir asks ApiClient for the
 * folders under the static parentid; listdirHandler drops the chosen items and fills the list.
 * Because parentid is static, every level shares it: onCreate sets it from the arguments, a click
 * sets it to the clicked folder, and onDestroy of a child restores the parent's id. moveDir sends
 * each chosen id to the current parentid and resets the activity after the last reply.
 */
package com.valtazo.prepareresource;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.valtazo.bean.entity.Dir;
import com.valtazo.network.ApiClient;
import com.valtazo.prepareresource.activity.PreparesResourceActivity;
import com.valtazo.prepareresource.adapter.MyYunPanAdapter;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;

/**
 * 移动资料
 */
@SuppressLint("HandlerLeak") public class MoveResourceDirFragement extends Fragment implements
AdapterView.OnItemClickListener{
	/**
	 * Static, so only the first instance that finds it null reads it from its arguments; later
	 * instances keep that value.
	 */
	private  static ArrayList<String> chooesid;
	/**
	 * This field is static. Each onCreate with arguments overwrites it (but for the containerless
	 * copy of a closed level), and so does an item click. moveDir sends to the latest value.
	 */
	private static String parentid;
	public  static final String ARGUMENT="argument";
	private View view;
	private TextView tv_back;
	
	private ArrayList<Dir> dirlist;
	private FragmentManager fmager;
	private ArrayList<String> chooselist;
	private ListView list_yun;
	private String dirid;
	private MoveResourceDirFragement parentfrag;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root level reads the chosen items from its arguments; child levels already have
		// chooselist set by newChild before they are created.
		if(chooselist==null){
			chooselist=new ArrayList<String>();
			chooselist=(ArrayList<String>) getArguments().getSerializable("choosedirlist");
		}
		if(chooesid==null){
			chooesid=new ArrayList<String>();
			chooesid=(ArrayList<String>) getArguments().getSerializable("parentid");
		}
		view=inflater.inflate(R.layout.fragement_yunpan, null);
		initView();
		fmager=getActivity().getSupportFragmentManager();
		return view;
	}
	private void initView(){
		list_yun=(ListView)view.findViewById(R.id.list_yunpan);
		view.findViewById(R.id.liner_yun).setVisibility(View.GONE);
		list_yun.setVisibility(View.VISIBLE);
		list_yun.setOnItemClickListener(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Uses the static parentid, which onCreate has just set for this level.
		addListDir(parentid);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle=getArguments();
		// A level closed by Back comes back once more without a container (the pop undoes its
		// remove as well as its add); that copy is never shown and leaves the target as it is.
		if (bundle != null && getId() != 0) {
			parentid=bundle.getString(ARGUMENT);
		}
		// Keeps this level's own folder id so a child's onDestroy can restore it as the move
		// target.
		dirid=parentid;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (parentfrag != null) {
			// Closing a child level makes the parent's folder the target again.
			parentid=parentfrag.dirid;
		}
	}
	
	private MoveResourceDirFragement newChild(String childid){
		MoveResourceDirFragement child=newInstance(childid);
		child.chooselist=chooselist;
		child.parentfrag=this;
		return child;
	}
	
	/**
	 * Handles the folder list: message 1 carries it under "key".
	 */
	Handler listdirHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dirlist=new ArrayList<Dir>();
				ArrayList<String> resourceid;
				
				resourceid=new ArrayList<String>();
				dirlist=(ArrayList<Dir>) msg.getData().getSerializable("key");

				if(chooselist!=null&&dirlist!=null){
					for(String id:chooselist){
						// Walks backwards so removing an entry does not shift the ones still to be
						// checked; e.g. folders a, b, c with b chosen leave a, c.
						for(int i=dirlist.size()-1;i>=0;i--){
							if(dirlist.get(i).getId().equals(id))
								dirlist.remove(i);
						}
					}
				}
					addMoveAdapter();
				break;
			}
			super.handleMessage(msg);
		}
    };
	
    /**
     * 获取目录列表
     * @param parentid
     */
	public void addListDir(String parentid){
		ApiClient.getYunpanDirList(parentid,Constants.courseid,listdirHandler, getActivity());// 添加列表
	}
	
	/**
	 * 显示适配器
	 */
	private void addMoveAdapter(){
		MyYunPanAdapter diradapter=new MyYunPanAdapter(dirlist, getActivity());
		list_yun.setAdapter(diradapter);
	}
	
	/**
	 * 移动资料到当前目录
	 */
	public void moveDir(ArrayList<String> diridslist){
		// Stored so moveHandler can tell which reply belongs to the last request.
		movesize=diridslist.size();
		for(int i=0;i<diridslist.size();i++){
			// The loop index is passed with each request so its reply can be matched to the last
			// one.
			ApiClient.moveResource(diridslist.get(i),parentid,moveHandler,getActivity(),i);// 移动资料
		}
	}
	private int movesize=0;
    Handler moveHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// arg1 is treated as the request index; the reply with index movesize-1 clears the
				// activity's parent list and calls clearYunPan(null).
				if(msg.arg1==movesize-1){
					final PreparesResourceActivity activity=(PreparesResourceActivity)getActivity();
					PreparesResourceActivity.parentlist.clear();
					activity.clearYunPan(null);
				}
				break;
				
			}
			super.handleMessage(msg);
		}
    };
	
	
	
	/**
	 * The folder id goes under ARGUMENT, where onCreate reads it as the new target.
	 */
	public static MoveResourceDirFragement newInstance(String argument){
        Bundle bundle=new Bundle();
        bundle.putString(ARGUMENT, argument);
        MoveResourceDirFragement fragement =new MoveResourceDirFragement();
        fragement.setArguments(bundle);
		return fragement;
        
	}
	/**
	 * Added with a back-stack entry, so Back pops this level and its onDestroy restores the
	 * parent's target.
	 */
	public void newFragement(MoveResourceDirFragement mov){
		FragmentTransaction beginTransaction = fmager.beginTransaction();
		beginTransaction.remove(mov);
		beginTransaction.add(R.id.frage_item, mov);
		beginTransaction.addToBackStack(null); // 记录fragment的事务历史
		
		beginTransaction.commit();
	}
	
	/**
	 * Same as newFragement but without a back-stack entry, so Back cannot return from it.
	 */
	public void newaFragement(MoveResourceDirFragement mov){
		FragmentTransaction beginTransaction = fmager.beginTransaction();
		beginTransaction.remove(mov);
		beginTransaction.add(R.id.frage_item, mov);
		beginTransaction.commit();
	}
	
	/**
	 * Whether or not the entry has children, the clicked folder becomes the target and a child
	 * level opens for it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		if(dirlist!=null){
			if(dirlist.get(position).isHaschild()){
				 parentid=dirlist.get(position).getId();
				 newFragement(newChild(parentid));
			}else{
				parentid=dirlist.get(position).getId();
				newFragement(newChild(parentid));
			}
		}
	}

}
