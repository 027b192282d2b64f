/*
 * Shows comments in a RecyclerView, one row per Comment with avatar, user name, time, text and
 * star rating. Callers pass in data through setLists, which swaps the backing list and asks the
 * view to redraw. getCount reports that list's size, and onBindViewHolder reads the item at the
 * same position into the child views that ViewHolder looked up once.
 */
package com.valtazo.selectCourse.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valtazo.bean.entity.Comment;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseRefreshAdapter {
	/**
	 * Avatars are cached in memory and on disk, scaled down by an integer factor while decoding,
	 * and kept as RGB_565 (two bytes per pixel) to hold memory use down.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Starts empty, so getCount returns 0 until data arrives.
	 */
	private List<Comment> lists = new ArrayList<Comment>();
	
	/**
	 * Keeps the caller's list reference itself; it must not be null, because getCount calls size
	 * on it.
	 */
	public void setLists(List<Comment> lists){
		this.lists = lists;
		notifyDataSetChanged();
	}
	
	public CommentAdapter() {
		super();
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_comment, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		// Only holders built by this adapter's ViewHolder are filled; other holder types get only
		// the base call above.
		if (holder instanceof ViewHolder){
			Comment model =lists.get(position);
			ImageLoader.getInstance().displayImage(CommonUtils.getImgPath(model.getUrl()), ((ViewHolder)holder).img, options);
			((ViewHolder) holder).name.setText(model.getUsername());
			((ViewHolder) holder).time.setText(model.getTime());
			((ViewHolder) holder).comment.setText(model.getComment());
			((ViewHolder) holder).rank.setRating(model.getRank());

		}
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder{
		ImageView img;
		TextView name;
		TextView comment;
		TextView time;
		RatingBar rank;
		public ViewHolder(View view) {
			super(view);
			img = (ImageView) view.findViewById(R.id.comment_img);
			name = (TextView) view.findViewById(R.id.comment_name);
			comment = (TextView) view.findViewById(R.id.comment_comment);
			time = (TextView) view.findViewById(R.id.comment_time);
			rank = (RatingBar) view.findViewById(R.id.comment_ratingbar);
		}
	}
}
