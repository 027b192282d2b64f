/*
 * Holds the widgets of one group row so that each is looked up once per inflated view, not on
 * every bind. The constructor resolves every field from the given row view by resource id, and
 * callers then read and change the public fields directly. The fields cover a top area and a
 * bottom area, a title with edit and delete icons, and four child entries (local, yunpan,
 * material, link), each with its own layout. They also cover a divider and the reversal-test
 * option controls.
 */
package com.valtazo.savecourse.weike;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.online.classroom.R;

public class WeikeGroupHolder {

	public LinearLayout topView;
	public LinearLayout buttomView;
	public ImageView img;
	public ImageView icon;
	
	public TextView title;
	
	public ImageView edit;
	public ImageView delete;
	
	public ImageView local;
	public ImageView yunpan;
	public ImageView material;
	public ImageView link;
	
	public LinearLayout localLl;
	public LinearLayout yunpanLl;
	public LinearLayout materialLl;
	public LinearLayout linkLl;
	
	public TextView localTv;
	public TextView yunpanTv;
	public TextView materialTv;
	
	public View line;
	
	//逆序测试-----------逆序测试在每组进行设置
	public LinearLayout llWeikeTestOptions;
	/**
	 * Reversal setting row, paired with cbReversal, whose checked state records the reversal
	 * choice.
	 */
	public LinearLayout llSetReversal;
	public CheckedTextView cbReversal; 	//是否逆序
	
	
	/**
	 * Every lookup goes through convertView, so it must be the inflated group layout. findViewById
	 * returns null for an id outside that hierarchy, and a widget whose type differs from its cast
	 * throws ClassCastException.
	 */
	public WeikeGroupHolder(View convertView) {
		topView = (LinearLayout) convertView.findViewById(R.id.weike_topview);
		buttomView = (LinearLayout) convertView.findViewById(R.id.weike_buttomview);
		img = (ImageView) convertView.findViewById(R.id.weike_img);
		icon = (ImageView) convertView.findViewById(R.id.weike_icon);
		title = (TextView) convertView.findViewById(R.id.weike_title);
		edit = (ImageView) convertView.findViewById(R.id.weike_edit);
		delete = (ImageView) convertView.findViewById(R.id.weike_delete);
		local = (ImageView) convertView.findViewById(R.id.weike_child_local);
		yunpan = (ImageView) convertView.findViewById(R.id.weike_child_yunpan);
		material = (ImageView) convertView.findViewById(R.id.weike_child_material);
		link = (ImageView) convertView.findViewById(R.id.weike_child_link);
		localLl = (LinearLayout) convertView.findViewById(R.id.weike_child_local_layout);
		yunpanLl = (LinearLayout) convertView.findViewById(R.id.weike_child_yunpan_layout);
		materialLl = (LinearLayout) convertView.findViewById(R.id.weike_child_material_layout);
		linkLl = (LinearLayout) convertView.findViewById(R.id.weike_child_link_layout);
		localTv = (TextView) convertView.findViewById(R.id.weike_child_local_tv);
		yunpanTv = (TextView) convertView.findViewById(R.id.weike_child_yunpan_tv);
		materialTv = (TextView) convertView.findViewById(R.id.weike_child_material_tv);
		line = convertView.findViewById(R.id.weike_line);
		
		llWeikeTestOptions = (LinearLayout) convertView.findViewById(R.id.weike_test_options);
		llSetReversal = (LinearLayout) convertView.findViewById(R.id.set_reversal_test);
		cbReversal = (CheckedTextView) convertView.findViewById(R.id.cb_reversal_test);
	}
	
	
}
