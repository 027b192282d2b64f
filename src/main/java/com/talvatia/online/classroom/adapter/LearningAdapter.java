/*
 * Shows one row per map entry, each a date header with a nested list of that day's Daoxue content.
 * On every getView call the map is walked in its own iteration order: each key is turned into an
 * integer index into datalist (stored in polist) and the entry at the row's position gives the
 * Daoxue. The date string at that index is cut into year, month-day and a trailing part. The
 * nested ExpandListView gets a LearningItemAdapter and is sized by getTotalHeightofListView, whose
 * height is copied to the side layouts.
 */
package com.talvatia.online.classroom.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.bean.entity.Daoxue;
import com.valtazo.ui.widget.ExpandListView;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LearningAdapter extends BaseAdapter {

	private Activity context;
	private Map map;
	private ArrayList<String> datalist;
	private int daoxuetype;
	/**
	 * Rebuilt on each getView call; holds the map keys as ints in iteration order, so
	 * polist.get(position) is the datalist index of row position.
	 */
	private ArrayList<Integer> polist = new ArrayList<Integer>();

	public LearningAdapter(Activity context, Map map,ArrayList<String> datalist,int daoxuetype) {
		this.context = context;
		this.map = map;
		this.datalist = datalist;
		this.daoxuetype = daoxuetype;
	}

	/**
	 * Only replaces the map reference; the row count follows map.size().
	 */
	public void setData(Map map) {
		this.map = map;
	}

	@Override
	public int getCount() {
		return map.size();
	}

	@Override
	public Object getItem(int position) {
		return "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_learning_item, null);
			holer = new ViewHoler();
			holer.lisitem = (ExpandListView)convertView.findViewById(R.id.list_rightcontent);
			holer.lertime = (LinearLayout)convertView.findViewById(R.id.lertime);
			holer.lerview = (LinearLayout)convertView.findViewById(R.id.ler_view);
			holer.noview = convertView.findViewById(R.id.nobg);
			holer.tvmonth = (TextView)convertView.findViewById(R.id.tv_month);
			holer.tvweek = (TextView)convertView.findViewById(R.id.tv_week);
			holer.tvyear = (TextView)convertView.findViewById(R.id.tv_year);
			holer.igvideo = (ImageView)convertView.findViewById(R.id.img_video);
			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();

		}

		// A fresh Daoxue is the fallback when map is null or no entry has the row's index.
		Daoxue daoxue = new Daoxue();
		Map.Entry mappertry=null;
		if(map!=null){
			polist.clear();
			Set set = map.entrySet();
			Iterator iterator = set.iterator();
			int index = 0;
			while(iterator.hasNext()){
				mappertry = (Map.Entry)iterator.next();
				// Keys go through string concatenation and Integer.parseInt, so each key must
				// print as an integer or a NumberFormatException is thrown.
				String s = ""+mappertry.getKey();
				polist.add(Integer.parseInt(s));
				if(index == position){
					daoxue = (Daoxue) mappertry.getValue();
				}
				index++;
			}
		}
		// The datalist entry must be at least 10 characters long. Characters 5–6 give the month,
		// 8–9 the day, 0–3 the year, and everything from index 10 on goes to the week field.
		holer.tvmonth.setText(datalist.get(polist.get(position)).substring(5,7)+"月"+datalist.get(polist.get(position)).substring(8,10)+"日");
		holer.tvweek.setText((datalist.get(polist.get(position))).substring(10, datalist.get(polist.get(position)).length()));
		holer.tvyear.setText((datalist.get(polist.get(position))).substring(0,4)+"年");
		if(daoxue.getVideos().size()>0){
			holer.igvideo.setBackgroundResource(R.drawable.ic_learning_item_p);
		}else{
			holer.igvideo.setBackgroundResource(R.drawable.ic_learning_item_2_n);
		}
		ViewGroup.LayoutParams params;
		// With no announcements, files or videos, the nested list width is fixed in pixels (100 on
		// tablets, 240 otherwise) and the placeholder view is shown.
		if(daoxue.getAnnlist().size()==0 && daoxue.getFiles().size() ==0 && daoxue.getVideos().size() ==0){
			params = holer.lisitem.getLayoutParams();
			if(CommonUtils.isTabletDevice(context)){//是否平板
				params.width = 100;
			}else {
				params.width = 240;
			}
			holer.lisitem.setLayoutParams(params);
			holer.noview.setVisibility(View.VISIBLE);
		}else{
			holer.noview.setVisibility(View.GONE);
			holer.lisitem.setVisibility(View.VISIBLE);
			params = holer.lisitem.getLayoutParams();
			params.width = CommonUtils.getScreenWidth();
			holer.lisitem.setLayoutParams(params);
		}
		// A new item adapter is built on every bind, so the nested list always shows this row's
		// day index.
		LearningItemAdapter itemAdapter = new LearningItemAdapter(context,map,polist.get(position),daoxuetype,datalist.get(polist.get(position)));
		holer.lisitem.setAdapter(itemAdapter);
		// Must run after setAdapter, because the helper measures rows through the list's adapter.
		getTotalHeightofListView(holer.lisitem,holer.lertime,holer.lerview);
		params = holer.lisitem.getLayoutParams();
		ViewGroup.LayoutParams params1 = holer.lerview.getLayoutParams();
		params1.height = params.height;
		holer.lerview.setLayoutParams(params1);
		return convertView;
	}

	class ViewHoler {
		public ExpandListView lisitem; //内容信息
		public LinearLayout lertime;
		public LinearLayout lerview;
		public View noview;
		public TextView tvmonth;//月
		public TextView tvweek;//星期
		public TextView tvyear;//年
		public ImageView igvideo;//视频图标
	}

//	用于incluede的listView
	public static void getTotalHeightofListView(ListView listView,LinearLayout ly,LinearLayout ly1) {
		// Sets the list height to the sum of its rows so it can sit inside a scrolling parent.
		// Example: 3 rows of 50 px with a 2 px divider give 150 + 2×2 = 154 px.
		ListAdapter mAdapter = listView.getAdapter();
		ViewGroup.LayoutParams paramly1 = ly1.getLayoutParams();
		// Without an adapter nothing is measured and no layout params change.
		if (mAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Each row is built fresh and measured with UNSPECIFIED specs, so it reports its natural
		// height.
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View mView = mAdapter.getView(i, null, listView);
			mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
					.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += mView.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		ViewGroup.LayoutParams paramly = ly.getLayoutParams();
		// The same height is copied to both side layouts so they match the list.
		params.height = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
		paramly.height = params.height;
		paramly1.height = params.height;
		ly.setLayoutParams(paramly);
		ly1.setLayoutParams(paramly1);
	}


}
