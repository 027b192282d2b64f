/*
 * Shows a removable list of file resources as rows in a LinearLayout, each with a name, size, type
 * icon and delete button. positions maps each row's original index to its current index in both
 * re_list and the parent layout, so a delete tapped after earlier deletions still removes the
 * right entry. Tapping the icon either downloads the file through a browser intent or opens a web
 * page in WebViewActivity.
 */
package com.talvatia.online.classroom.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Resource;
import com.valtazo.ui.widget.LinearLayoutBaseAdapter;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAdapter extends LinearLayoutBaseAdapter{
	
	private Context context;
	private Map<Integer,Integer> positions;
	private List<Resource> re_list;
	
	public VideoAdapter(Context context,List<Resource> re_list){
		super(context, re_list);
		this.re_list = re_list;
		this.context = context;
		// The mapping starts as identity, one key for each initial resource.
		positions = new HashMap<Integer, Integer>();
		for(int i=0;i<re_list.size();i++){			
			positions.put(i, i);	
		}
	}
	
	@Override
	public List<Resource> getList(){
		return re_list;
	}

	public VideoAdapter(Context context) {
		this(context, new ArrayList<Resource>());
	}
	
	public void add(Resource resource){
		re_list.add(resource);
		// A new row gets the next key, which points at the last index in the list.
		positions.put(positions.size(), re_list.size() - 1);
	}

	/**
	 * Every mapped index from key p onward shifts down by one. For example, with {0:0, 1:1, 2:2},
	 * deleting original row 1 leaves {0:0, 1:0, 2:1}, so a later delete of original row 2 removes
	 * index 1.
	 */
	private void setPositions(int p){
		for(int i=p;i<positions.size();i++){
			positions.put(i, positions.get(i)-1);
		}
	}
	
	@Override
	public View getView(final int position) {
		
		final View convertView = LayoutInflater.from(context).inflate(R.layout.list_item_materail, null);
		
		TextView title = (TextView) convertView.findViewById(R.id.tv_add_yunpan_contetn);
		ImageView img = (ImageView) convertView.findViewById(R.id.img_word);
		TextView delete = (TextView)convertView.findViewById(R.id.tv_delete);
		TextView size = (TextView) convertView.findViewById(R.id.tv_size);
		
		final Resource resource = re_list.get(position);

		title.setText(CommonUtils.getResourceName(resource));
		// Sizes under 1024 KB are shown in KB, larger ones in MB; for example, 512000 bytes gives
		// "500KB".
		size.setText(resource.getSize() / 1024 < 1024 ? resource.getSize() / 1024 + "KB" : resource.getSize() / 1024 / 1024 + "MB");
		
		delete.setText(Html.fromHtml("<font color=\"#CA0000\">X</font>"
				+ "删除文件"));
		
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//定位删除位置
				int p = positions.get(position);
				
				
				//源数据删除
				re_list.remove(p);
				
				//从父布局删除
				((LinearLayout)convertView.getParent()).removeViewAt(p);
				
				//其他项的位置改变
				setPositions(position);
				
			}
		});
		// The icon resource is chosen from the file suffix.
		img.setImageResource(CommonUtils.fileType(resource.getSuffix()));
		
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// When isVideo returns "", the file is fetched from the download action by
				// resource id in an external viewer. Otherwise the returned value forms the web
				// path, which is opened inside WebViewActivity.
				if("".equals(CommonUtils.isVideo(resource.getSuffix()))){
				
            		String url = Constants.img_url + "/web/download.action?rsid=" + resource.getId();
            		Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					context.startActivity(intent);
            	}else{
            		String url = Constants.img_url + "/web/" + CommonUtils.isVideo(resource.getSuffix()) + resource.getId();
            		Intent w_intent = new Intent(context,
							WebViewActivity.class);
					w_intent.putExtra("url", url);
					context.startActivity(w_intent);
            	}
			}
		});
		return convertView;
	}
}
