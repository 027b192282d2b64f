/*
 * Shows one row per resource, each with a file-type icon and a name, and opens the file when the
 * row is tapped. When built from lists of resource keys, each row fetches its Resource on a new
 * thread through ResourceDaoImpl. The result is posted to a Handler made in getView, which fills
 * the views and also inserts the resource into videolist. When built from a Resource list, rows
 * are filled from that list without any fetch. Rows below ecwCount are the ecw entries and are
 * opened with the "dayi" flag.
 */
package com.talvatia.online.classroom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.bean.entity.Resource;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.impl.ResourceDaoImpl;
import com.valtazo.ui.widget.LinearLayoutBaseAdapter;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.NetUtil;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 资料适配器
 */
public class MaterailAdapter extends LinearLayoutBaseAdapter {
	private Context context;
	private ArrayList<Resource> videolist=new ArrayList<>();
	private int ecwCount=0;//ecw列表的大小,用于区分在线大易资源
	/**
	 * Resource keys, one per row. When it is null, getView reads rows directly from videolist.
	 */
	private List<String> re_list;

	public MaterailAdapter(Context context, List<String> list ) {
		super(context, list);
		this.re_list=list;
		this.context=context;

		
	}
	
	/**
	 * @param ecwlist ecw列表
	 * @param ecxlist ecx列表
	 */
	public MaterailAdapter(Context context, List<String> ecwlist,  List<String> ecxlist) {
		// The merge puts ecw keys first, then ecx keys. With 3 ecw and 2 ecx, positions 0–2 are
		// ecw and 3–4 are ecx.
		this(context,mergeList(ecwlist,ecxlist));
		ecwCount=ecwlist==null?0:ecwlist.size();
	}

	/**
	 * re_list stays null here, which selects the direct path in getView. The list passed in must
	 * be an ArrayList.
	 */
	public MaterailAdapter(List<Resource> list,Context context) {
		super(context, list);
		videolist=(ArrayList<Resource>) list;
		this.context=context;
	}


	
	
	
	/**
	 * 合并成一个列表
	 * @param ecwlist ecw列表
	 * @param ecxlist ecx列表
	 * @return 合并后的列表
	 */
	private static List<String> mergeList(List<String> ecwlist,List<String> ecxlist) {
		List<String>list=new ArrayList<String>();
		list.addAll(ecwlist);
		list.addAll(ecxlist);
		return list;
	}
	
	public ArrayList<Resource> getVideoList(){
		return videolist;
	}

	@Override
	public View getView(final int position) {
		
         // A new view is inflated on every call, and no view is recycled.
         final View convertView= LayoutInflater.from(context).inflate(R.layout.list_item_video,null);
         final TextView text_head=(TextView) convertView.findViewById(R.id.tv_add_yunpan_contetn);
		 final ImageView img=(ImageView) convertView.findViewById(R.id.img_word);
		 @SuppressLint("HandlerLeak")
		 final  Handler handler=new Handler(){
			 public void handleMessage(Message msg) {
				 super.handleMessage(msg);
				 if (msg.what==1) {
					 final Resource resource=(Resource) msg.obj;
					 img.setImageResource(NetUtil.fileType(resource.getSuffix()));
					 text_head.setText(NetUtil.getResourceName(resource));
					 convertView.setOnClickListener(new View.OnClickListener() {
						 
						@Override
						public void onClick(View v) {
							// Rows in the ecw range pass "dayi" to openFile; all other rows pass
							// an empty string.
							CommonUtils.openFile(context, resource, position<ecwCount?"dayi":"");
						}
					});
				}
			};
		};
		if (re_list==null) {
			// Sending the message without a fetch still defers filling the row until the handler
			// runs.
			handler.sendMessage(handler.obtainMessage(1, videolist.get(position)));
			return convertView;
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The boolean tells the DAO whether this key comes from the ecw part of the merged
				// list.
				new ResourceDaoImpl().getDayiResource(re_list.get(position),position<ecwCount,new Callback() {
					
					@Override
					public void success(Object data) {
						Resource resource=(Resource) data;
						Message msg=new Message();
						msg.what=1;
						msg.obj=resource;
						handler.sendMessage(msg);
						// Inserts are serialized on the list itself, because each row's fetch runs
						// on its own thread.
						synchronized (videolist) {
							// The index is clamped to the current size. For example, position 4
							// arriving when 2 resources are saved is inserted at index 2, so the
							// list order follows arrival order.
							videolist.add(Math.min(position, videolist.size()), resource);//保存加载到的资源
						}
					}
					
					// On failure the row keeps its inflated defaults, and nothing is added to
					// videolist.
					@Override
					public void fail() {
						
					}
				});
			}
		}).start();
         return convertView;
	}

}
