/*
 * Builds one view per pushed resource for LinearLayoutBaseAdapter, inflating a new row on every
 * getView call. A row shows the resource's display name, a count, and a thumbnail chosen by
 * daoxuetype: 2 gives a play icon, and 1 gives a loaded image or a file-type icon from the suffix.
 * Tapping the detail area opens PushDetailActivity with the whole record as a Serializable extra.
 * Tapping the video area hands the resource to CommonUtils.openFile. The last row hides its
 * view_bg.
 */
package com.talvatia.online.classroom.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.TuisongInfo;
import com.valtazo.ui.view.ViedoImageView;
import com.valtazo.ui.widget.LinearLayoutBaseAdapter;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.student.PushDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推送资源adapter
 *
 *
 */
public class PushitemAdapter extends LinearLayoutBaseAdapter {

	/**
	 * This is the same list passed to the super constructor, so both refer to one set of records.
	 */
	private ArrayList<TuisongInfo> videos = new ArrayList<TuisongInfo>();
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String answer;

	/**
	 * Thumbnail choice: 2 shows the play icon, and 1 loads an image or a file-type icon. Any other
	 * value leaves the layout's default image.
	 */
	private int daoxuetype;

	public PushitemAdapter(Context context, ArrayList<TuisongInfo> videos,
			int daoxuetype) {
		super(context, videos);
		this.context = context;
		this.videos = videos;

		this.daoxuetype = daoxuetype;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Same options as the image grid adapter: exact scaling, memory and disk caching, EXIF
		// rotation, RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(null)
				.showImageForEmptyUri(null)
				.showImageOnFail(null).imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public View getView(final int position) {
		// Inflated without a parent and never reused, so each call builds a new row.
		View view = LayoutInflater.from(context).inflate(
				R.layout.adapter_push_item, null);
		final TextView textView = (TextView) view.findViewById(R.id.t);
		TextView view1 = (TextView) view.findViewById(R.id.tv_detai);
		TextView textPerson = (TextView) view.findViewById(R.id.tv_numperson);
		ViedoImageView image = (ViedoImageView) view.findViewById(R.id.img);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.lertop);
		LinearLayout lervideo = (LinearLayout) view
				.findViewById(R.id.ler_video);
		View viewbg = view.findViewById(R.id.view_bg);

		RelativeLayout redetatil = (RelativeLayout) view
				.findViewById(R.id.re_detail);

		// A record with no resource keeps the layout's default text and image, but still gets both
		// click listeners.
		if (videos.get(position).getRs() != null) {

			textView.setText(videos.get(position).getRs() == null ? ""
									: videos.get(position).getRs().getShowname());
							textPerson.setText(videos.get(position).getNum() + "");
							if (daoxuetype == 2) {
								image.setStatus(false);
							image.setImageResource(R.drawable.ic_play);

						}
							// For type 1, CommonUtils.isEcwOrEcx gets the view and the resource
							// before the thumbnail is chosen.
							if (videos.get(position).getRs()!=null&&daoxuetype == 1) {
								
								if(videos.get(position).getRs() != null){
									CommonUtils.isEcwOrEcx(image, videos
											.get(position).getRs());
								}
								

							// A null or empty imgpath falls back to the icon CommonUtils.fileType
							// picks for the suffix. Otherwise the path becomes a URI and loads
							// asynchronously.
							if (videos.get(position).getRs().getImgpath() != null) {
								if (!videos.get(position).getRs().getImgpath()
										.equals("")) {
									imageLoader.displayImage(CommonUtils
											.loadimg(videos.get(position)
													.getRs().getImgpath()),
											image, options);
								} else {
									image.setImageResource(CommonUtils.fileType(videos
											.get(position).getRs().getSuffix()));
								}
							} else {
								image.setImageResource(CommonUtils.fileType(videos
										.get(position).getRs().getSuffix()));
							}

						}

					}
		redetatil.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PushDetailActivity.class);
				// The cast fails at runtime unless TuisongInfo implements Serializable.
				intent.putExtra("detail", (Serializable) videos.get(position));
				context.startActivity(intent);
			}
		});
		lervideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.openFile(context,
						videos.get(position).getRs());
			}
		});
			if (videos != null) {
				// For example, with 3 records only position 2 hides view_bg.
				if (videos.size() - 1 == position) {
					viewbg.setVisibility(View.GONE);
				}
			}


		return view;
	}

}
