/*
 * Shows a ranking of students' homework records in list order. Each row has a 1-based rank, name,
 * submission time or a not-submitted text, and an avatar. The first three ranks get their own
 * background colours. Every other row is first reset to the default colour, because rows are
 * recycled.
 */
package com.talvatia.online.classroom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class HomeWorkFinishedStudentAdapter extends BaseAdapter {
	private ArrayList<HomeworkRecord> recordlist = new ArrayList<>();
	private Context mcontext;

	/**
	 * The list is held by reference, so the caller must call notifyDataSetChanged after changing
	 * it.
	 */
	public HomeWorkFinishedStudentAdapter(ArrayList<HomeworkRecord> mlist,
			Context context) {
		this.recordlist = mlist;
		this.mcontext = context;
		imageLoader = ImageLoader.getInstance();
		// A placeholder is shown while loading, for an empty URI and on failure; loaded avatars
		// fade in over 388 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.xuanzekecheng_pic_n)
				.showImageForEmptyUri(R.drawable.xuanzekecheng_pic_n)
				.showImageOnFail(R.drawable.xuanzekecheng_pic_n)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(388)).build();
	}

	@Override
	public int getCount() {
		return recordlist.size();
	}

	@Override
	public Object getItem(int position) {
		return recordlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.adapter_rank_item, null);
			holder.tvorder = (TextView) convertView
					.findViewById(R.id.tv_order);
			holder.tvname = (TextView) convertView
					.findViewById(R.id.tv_stuname);
			holder.tvpbtime = (TextView) convertView
					.findViewById(R.id.tv_datatime);
			holder.ighead = (ImageView) convertView
					.findViewById(R.id.img_studenthead);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The default is set on every bind so that a recycled row that was once in the top three
		// loses its highlight.
		holder.tvorder.setBackgroundColor(mcontext.getResources().getColor(R.color.light_green22));
		if(position == 0)  //第一名
		holder.tvorder.setBackgroundColor(mcontext.getResources().getColor(R.color.green_color8));
		 
		if(position == 1)  //第2名
			holder.tvorder.setBackgroundColor(mcontext.getResources().getColor(R.color.green_color9));
		
		if(position == 2) //第3名
			holder.tvorder.setBackgroundColor(mcontext.getResources().getColor(R.color.green_color10));
		
		final HomeworkRecord hwrecord = recordlist.get(position);
		holder.tvname.setText(hwrecord.getUsername());
		// The time is shown when a date exists; statuses -1, 0 and 3 override it with the
		// not-submitted text, even if a date is present. getStatus must not return null.
		holder.tvpbtime.setText(hwrecord.getTijiaoDate() != null ? CommonUtils.Time(hwrecord.getTijiaoDate()) + "  提交" : "");
		if(hwrecord.getStatus().getValue() == -1 || hwrecord.getStatus().getValue() == 0 || hwrecord.getStatus().getValue() == 3)
			 holder.tvpbtime.setText("暂未提交");
		// Rank is position + 1, so the first record shows 1.
		holder.tvorder.setText((position + 1) + "");
		// A null or empty photo shows the empty-URI placeholder instead of loading.
		if(!TextUtils.isEmpty(hwrecord.getPhoto()))
		imageLoader.displayImage(CommonUtils.loadimg(hwrecord.getPhoto()), holder.ighead, options);
		else
		imageLoader.displayImage(null, holder.ighead, options);
		return convertView;
	}

	/**
	 * Caches the row's views in the tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tvorder, tvname, tvpbtime;
		ImageView ighead;
	}

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
}
