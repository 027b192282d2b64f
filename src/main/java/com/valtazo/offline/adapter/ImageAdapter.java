/*
 * RecyclerView adapter that shows each Resource as a square, centre-cropped image loaded with
 * Universal Image Loader. When hwid is non-empty, the address comes from
 * ResourceUtil.getImagePath; otherwise CommonUtils.loadimg turns the resource path into one.
 * Tapping any image opens ImagePagerActivity's offline viewer with the whole list and the tapped
 * position.
 */
package com.valtazo.offline.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valtazo.bean.entity.Resource;
import com.valtazo.offline.utils.ResourceUtil;
import com.valtazo.ui.widget.imagepager.ImagePagerActivity;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter {
	/**
	 * Images are cached in memory and on disk and downsampled by an integer factor; RGB_565 uses 2
	 * bytes per pixel instead of ARGB_8888's 4. The same drawable is shown while loading and on
	 * failure.
	 */
	DisplayImageOptions options;
	private final int IMAGEWIDTH = 128;
	private List<Resource> list;
	/**
	 * Null or empty selects the CommonUtils.loadimg path in onBindViewHolder; the two-argument
	 * constructor leaves it null.
	 */
	private String hwid;
	private Context context;

	public ImageAdapter(Context context, List<Resource> list, String hwid) {

		options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).showImageOnLoading(R.drawable.xuanzekecheng_pic_n)
				.showImageOnFail(R.drawable.xuanzekecheng_pic_n).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		this.context = context;
		this.list = list;
		this.hwid = hwid;
	}

	/**
	 * Builds the same display options as the other constructor but sets no hwid, so every image
	 * goes through CommonUtils.loadimg.
	 */
	public ImageAdapter(Context context, List<Resource> list) {

		options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).showImageOnLoading(R.drawable.xuanzekecheng_pic_n)
				.showImageOnFail(R.drawable.xuanzekecheng_pic_n).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		this.context = context;
		this.list = list;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ImageView img = new ImageView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The dimen value is read, converted from dip to pixels and used for both height and
		// width, which makes every cell square.
		int w = CommonUtils.dip2px(context,
				CommonUtils.getXmlDef(context, R.dimen.stu_answer_img_width_1));
		lp.height = w;
		lp.width = w;
		img.setLayoutParams(lp);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; its itemView is
		// the ImageView, which onBindViewHolder casts back.
		RecyclerView.ViewHolder holer = new RecyclerView.ViewHolder(img) {
		};
		return holer;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// The list may swap in its own params type, so only margin params are assumed.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
		// Every item except the last gets a 30dp right margin; with 3 items, positions 0 and 1 get
		// 30dp and position 2 gets 0.
		int margin = CommonUtils.dip2px(context, position + 1 < getItemCount() ? 30.0F : 0.0F);
		lp.setMargins(0, 0, margin, 0);

		ImageLoader.getInstance().displayImage(
				TextUtils.isEmpty(hwid) ? CommonUtils.loadimg(list.get(position).getPath())
						: ResourceUtil.getImagePath(list.get(position), hwid),
				(ImageView) holder.itemView, options);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pager receives the full list, so it can page from the tapped image to the
				// others.
				ImagePagerActivity.startOffLineActivity(context, list, position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

}
