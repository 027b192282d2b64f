/*
 * Builds one row per audio or video Resource for a LinearLayoutBaseAdapter. Each row shows a
 * suffix-based type icon, a play icon for video suffixes and the resource name. A tap passes the
 * resource and hwid to ResourceUtil.openFile, and when that returns true, CommonUtils.openFile is
 * called as well.
 */
package com.valtazo.offline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.bean.entity.Resource;
import com.valtazo.offline.utils.ResourceUtil;
import com.valtazo.ui.widget.LinearLayoutBaseAdapter;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;

import java.util.List;

/**
 * 作业素材中视频音频的显示
 */
public class MaterailAdapter extends LinearLayoutBaseAdapter {
	private Context context;
	private List<Resource> list;
	private String hwid;

	public MaterailAdapter(Context context, List<Resource> list) {
		super(context, list);
		this.list = list;
		this.context = context;
	}

	/**
	 * Until this is called, hwid is null when a row is tapped.
	 */
	public void setHwid(String hwid) {
		this.hwid = hwid;
	}

	@Override
	public View getView(int position) {
		// A new row is inflated on every call with no parent and no recycling.
		View convertView = LayoutInflater.from(context).inflate(R.layout.list_item_video, null);
		View layout = convertView.findViewById(R.id.video_layout);
		TextView text_head = (TextView) convertView.findViewById(R.id.tv_add_yunpan_contetn);
		ImageView img = (ImageView) convertView.findViewById(R.id.img_word);
		View icon = convertView.findViewById(R.id.icon_play);
		final Resource resource = list.get(position);
		String suffix = resource.getSuffix();
		// CommonUtils.fileType maps the suffix to an icon drawable.
		img.setImageResource(CommonUtils.fileType(suffix));
		if (CommonUtils.isVIDEO(suffix)) {
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setVisibility(View.GONE);
		}
		text_head.setText(CommonUtils.getResourceName(resource));
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CommonUtils.openFile runs only when ResourceUtil.openFile returns true.
				if (ResourceUtil.openFile(context, resource, hwid)) {
					CommonUtils.openFile(context, resource);
				}

			}
		});
		return convertView;
	}
}
