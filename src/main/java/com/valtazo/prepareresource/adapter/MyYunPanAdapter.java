/*
 * List adapter with two modes chosen by the constructor: a plain folder list (dirlist) or a
 * checkable resource list (resourcelist). A non-null dirlist always takes precedence in getCount,
 * getItem and getView. In resource mode each row shows an icon, name, size and a check mark that a
 * tap toggles. The checked state is stored on the Getchoosestudent items, and the collecting
 * methods read it back. After each toggle the adapter calls visibleView on the host activity
 * picked by gettype, so the context must be that activity.
 */
package com.valtazo.prepareresource.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Dir;
import com.valtazo.bean.entity.Getchoosestudent;
import com.valtazo.bean.entity.Resource;
import com.valtazo.prepareresource.activity.PreparesResourceActivity;
import com.valtazo.ui.view.ViedoImageView;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.MainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class MyYunPanAdapter extends BaseAdapter {

	private ArrayList<Getchoosestudent> resourcelist;
	private ArrayList<Dir> dirlist;
	private Activity mactivity;
	private LayoutInflater inflater;
	private int gettype = 0;

	/**
	 * Resource-mode constructor. The context is cast to Activity before the null check. The image
	 * options use no placeholders, exact scaling, memory and disk caching and RGB_565 bitmaps.
	 */
	public MyYunPanAdapter(Context context, ArrayList<Getchoosestudent> resourcelist, int type) {
		super();
		this.resourcelist = resourcelist;
		this.mactivity = (Activity) context;
		if (context != null) {
			inflater = LayoutInflater.from(context);
		}
		this.gettype = type;

		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder().showImageOnLoading(null).showImageForEmptyUri(null).showImageOnFail(null).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * Folder-mode constructor. It leaves mactivity, imageLoader and options null, and folder rows
	 * never use them.
	 */
	public MyYunPanAdapter(ArrayList<Dir> dirlist, Context context) {
		inflater = LayoutInflater.from(context);
		this.dirlist = dirlist;
	}

	/**
	 * Only the list reference is replaced; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setData(ArrayList<Getchoosestudent> resourcelist) {
		this.resourcelist = resourcelist;
	}

	@Override
	public int getCount() {
		// In resource mode, resourcelist must be non-null here.
		return dirlist != null ? dirlist.size() : resourcelist.size();
	}

	@Override
	public Object getItem(int position) {
		return dirlist != null ? dirlist.get(position) : resourcelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Rows are inflated once and then reused, with their child views cached in a ViewHolder
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_yunpan, parent, false);
			holder = new ViewHolder();
			holder.image = (ViedoImageView) convertView.findViewById(R.id.img);
			holder.tv_title = (TextView) convertView.findViewById(R.id.title);
			holder.image_delete = (ImageView) convertView.findViewById(R.id.img_choose);
			holder.liner_choose = (LinearLayout) convertView.findViewById(R.id.liner_choose);
			holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Folder rows hide the check mark and size and always show the folder icon.
		if (dirlist != null) {
			holder.image.setStatus(false);
			holder.image_delete.setVisibility(View.GONE);
			holder.tv_size.setVisibility(View.GONE);
			Dir dir = new Dir();
			dir = dirlist.get(position);
			holder.tv_title.setText(dir.getName());
			holder.image.setImageResource(R.drawable.icon_filetype_file);
		} else if (resourcelist != null) {
			holder.image.setStatus(false);
			Resource resource = resourcelist.get(position).getResource();
			if (resource.getSuffix() != null) {
				CommonUtils.isEcwOrEcx(holder.image, resource);
			}
			holder.image.setTag(position);
			holder.liner_choose.setTag(position);

			// Icon choice: type 0 gets the folder icon; an "ecx" file with a non-empty image path
			// loads a remote thumbnail; any other type 1 gets an icon chosen by suffix.
			if (resource.getType() == 0 && position == 0) {
				holder.image.setImageResource(R.drawable.icon_filetype_file);
			} else if (resource.getType() == 0) {
				holder.image.setImageResource(R.drawable.icon_filetype_file);
			} else if ("ecx".equals(resource.getSuffix()) && resource.getImgpath() != null && resource.getType() == 1 && !resource.getImgpath().equals("")) {
				imageLoader.displayImage(CommonUtils.loadimg(resource.getImgpath()), holder.image, options);
			} else if (resource.getType() == 1) {
				int type = CommonUtils.fileType(resource.getSuffix());
				holder.image.setImageResource(type);
			}

			holder.tv_title.setText(resource.getShowname());
			// Integer division of bytes: 512000 gives 500, so "500KB"; 5242880 gives 5120, which
			// is at least 1024, so 5242880/1024/1024 gives "5MB"; 1500000 truncates to "1MB".
			holder.tv_size.setText(resource.getSize() / 1024 < 1024 ? resource.getSize() / 1024 + "KB" : resource.getSize() / 1024 / 1024 + "MB");
			if (!resourcelist.get(position).isIscheck()) {
				holder.image_delete.setBackgroundResource(R.drawable.select_yunpan_choose_file);
			} else {
				holder.image_delete.setBackgroundResource(R.drawable.yunpan_move_p);
			}
			// The listener is set again on every bind, so a recycled row toggles the item at its
			// current position and updates its own holder.
			holder.liner_choose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resourcelist.get(position).setIscheck(!resourcelist.get(position).isIscheck());
					if (resourcelist.get(position).isIscheck()) {
						holder.image_delete.setBackgroundResource(R.drawable.yunpan_move_p);
					} else {
						holder.image_delete.setBackgroundResource(R.drawable.select_yunpan_choose_file);
					}
					if (gettype == 0) {
						MainActivity aty = (MainActivity) mactivity;
						aty.visibleView();
					}
					if (gettype == 1) {
						PreparesResourceActivity mActivity = (PreparesResourceActivity) mactivity;
						mActivity.visibleView();
						if (getChooseItem()) {
						}
					}
				}
			});

		}
		return convertView;
	}

	/**
	 * Returns the ids of checked resources in list order, or an empty list when none is checked.
	 */
	public ArrayList<String> getresourceuid() {
		ArrayList<String> stu_list = new ArrayList<String>();
		for (int i = 0; i < resourcelist.size(); i++) {
			if (resourcelist.get(i).isIscheck()) {
				stu_list.add(resourcelist.get(i).getResource().getId());
			}
		}
		return stu_list;
	}

	public void noOp() {
	}

	/**
	 * Returns the checked Resource objects in list order.
	 */
	public ArrayList<Resource> getresourceuname() {
		ArrayList<Resource> stu_list = new ArrayList<Resource>();
		for (int i = 0; i < resourcelist.size(); i++) {
			if (resourcelist.get(i).isIscheck()) {
				stu_list.add(resourcelist.get(i).getResource());
			}
		}
		return stu_list;
	}

	/**
	 * Same as getresourceuname: the checked Resource objects in list order.
	 */
	public ArrayList<Resource> getfileresourceuname() {
		ArrayList<Resource> stu_list = new ArrayList<Resource>();
		for (int i = 0; i < resourcelist.size(); i++) {
			if (resourcelist.get(i).isIscheck()) {
				stu_list.add(resourcelist.get(i).getResource());
			}
		}
		return stu_list;
	}

	public class ViewHolder {
		ViedoImageView image;
		TextView tv_title;
		ImageView image_delete;
		LinearLayout liner_choose;
		TextView tv_size;
	}

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * True when exactly one item is checked.
	 */
	private boolean getChooseItem() {
		int j = 0;
		for (int i = 0; i < resourcelist.size(); i++) {
			if (resourcelist.get(i).isIscheck()) {
				j++;
			}
		}
		if (j == 0) {
			return false;
		}
		if (j == 1) {
			return true;
		}
		return false;
	}

}
