/*
 * Builds one row per homework attachment for a LinearLayoutBaseAdapter, with or without a delete
 * button depending on the constructor used. Each row shows the resource name, a size for video
 * files, a thumbnail or file-type icon, and a divider except on the last row. Tapping the image
 * opens the file. Tapping delete removes the item from the caller's list, then casts the context
 * to DoHomeworkActivity for students or ConclusionEditActivity for teachers and calls its
 * refreshAdapter, so with deletion enabled the context must be the matching activity.
 */
package com.talvatia.online.classroom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.Resource;
import com.valtazo.conclusion.activity.teacher.ConclusionEditActivity;
import com.valtazo.ui.view.ViedoImageView;
import com.valtazo.ui.widget.LinearLayoutBaseAdapter;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.student.DoHomeworkActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

/**
 * @filename:  HomeWorkResourceAdapter.java
 * @description:  作业附件的listview
 */
public class HomeWorkResourceAdapter extends LinearLayoutBaseAdapter {
	/**
	 * Holds the same list object the constructor receives, so a delete here also changes the
	 * caller's list.
	 */
	private ArrayList<Resource> relist = new ArrayList<Resource>();
	private Context context;
	/**
	 * Chooses between the two row layouts and decides whether a delete listener is attached; the
	 * two-argument constructor leaves it false.
	 */
	private boolean havedelete = false;// 是否有删除按钮
	private LayoutInflater inflater;
	/**
	 * Shared by every row: failed loads show the htm file-type icon, and images are cached in
	 * memory and on disk and decoded as RGB_565.
	 */
	private DisplayImageOptions options;// 相关DisplayImageOptions配置

	private ImageLoader imageLoader;

	public HomeWorkResourceAdapter(Context context, ArrayList<Resource> relist) {
		super(context, relist);
		this.context = context;
		this.relist = relist;
		this.inflater = LayoutInflater.from(context);

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(null)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(null)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_filetype_htm)
				// 设置图片加载/解码过程中错误时候显示的图片
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true) // 是否緩存都內存中
				.cacheOnDisk(true) // 是否緩存到sd卡上
				// 设置图片的解码类型//
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * Same setup as the two-argument constructor, but it also takes the delete flag.
	 */
	public HomeWorkResourceAdapter(Context context, ArrayList<Resource> relist,
			boolean havedelete) {
		super(context, relist);
		this.context = context;
		this.relist = relist;
		this.inflater = LayoutInflater.from(context);
		this.havedelete = havedelete;

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(null)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(null)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_filetype_htm)
				// 设置图片加载/解码过程中错误时候显示的图片
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true) // 是否緩存都內存中
				.cacheOnDisk(true) // 是否緩存到sd卡上
				// 设置图片的解码类型//
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public View getView(final int position) {

		// The resource may be null, which is why the steps below check it before reading its
		// fields.
		final Resource resource = relist.get(position);
		View view = null;

		TextView tvdelete = null;

		if (!havedelete) {
			view = LayoutInflater.from(context).inflate(
					R.layout.conclusion_homework_basinfonodlete_item, null);
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.conclusion_homework_basinfo_item, null);
		}
		if (havedelete) {
			tvdelete = (TextView) view.findViewById(R.id.tv_delete);
		}
		TextView textView = (TextView) view
				.findViewById(R.id.tv_add_yunpan_contetn);
		TextView tvsusess = (TextView) view.findViewById(R.id.tv_size);
		ViedoImageView image = (ViedoImageView) view
				.findViewById(R.id.img_word);
		View vline = view.findViewById(R.id.v_line); // 分割线
///////////////////////////////////显示里面的内容///////////////////////////////////////////////////////////////////////////////////////
		if (resource != null) {
			// A size is written only for suffixes CommonUtils treats as video; a null suffix is
			// passed as an empty string.
			if (CommonUtils.ISVideo(resource.getSuffix() == null ? "" : resource
					.getSuffix())) {

				tvsusess.setText(CommonUtils.FormetFileSize(resource.getSize()));
			}
		}
		// Hides the divider on the final row: with 3 resources, only position 2 loses it.
		if (relist.size() - 1 == position) {
			vline.setVisibility(View.GONE);
		}

		if (resource != null) {
			// 设置
			textView.setText(resource == null ? "" : CommonUtils
					.getResourceName(resource));

			if (resource != null) {

				if (resource != null) {
					CommonUtils.isEcwOrEcx(image, resource);

				}

				// An empty path or the literal text "null" counts as no thumbnail, and the icon is
				// then chosen from the suffix.
				if (resource != null && !TextUtils.isEmpty(resource.getImgpath())
						&& !resource.getImgpath().equals("null")) {
					// ImageLoader图片加载
					imageLoader.displayImage(CommonUtils.loadimg(resource.getImgpath()), image,options);
				} else {
					image.setImageResource(CommonUtils.fileType(resource.getSuffix()));
				}
			}
		}
		// The listener captures this row's resource and opens it through CommonUtils.
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.openFile(context, resource);
			}
		});
		if(tvdelete!=null)
		tvdelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes by the position captured when this row was built; other rows keep their
				// old captured positions after this shift.
				relist.remove(position);
				// A student session needs a DoHomeworkActivity context and a teacher session a
				// ConclusionEditActivity context; any other context throws ClassCastException.
				if(!MySession.getInstance().isTeacher()){
					DoHomeworkActivity aty = (DoHomeworkActivity)context;
					aty.refreshAdapter();
				}else{
					ConclusionEditActivity edity =(ConclusionEditActivity) context;
					edity.refreshAdapter();
				}
			}
		});
		return view;
	}

}
