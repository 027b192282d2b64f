/*
 * Lists homework notices for a teacher in a RecyclerView through BaseRefreshAdapter, one
 * Getchoosestudent per row wrapping an Announcement and a checked flag. Binding shows the
 * checkbox, attachment icon, title and a slice of the publish time. Tapping the row toggles the
 * model flag and the box. Tapping the edit area opens an editor with startActivityForResult.
 * getstusid later collects the ids of the checked announcements, so selection state is kept in the
 * list items and not in the views.
 */
package com.talvatia.online.classroom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Announcement;
import com.valtazo.bean.entity.Getchoosestudent;
import com.valtazo.paint.util.ViewUtil;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.utils.MyTouchListener;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.HomeWorkReleaseActivity;
import com.talvatia.online.classroom.activities.teacher.HomeWorkMsgEditActivity;

import java.util.ArrayList;

/**
 * 作业通知列表适配器
 * 
 */
public class HomeWorkTeacherMsgAdapter extends BaseRefreshAdapter {

	private LayoutInflater inflater;
	/**
	 * Request code passed to startActivityForResult, so the hosting activity gets the result under
	 * 100.
	 */
	private int HOMEWORK_EDIT_RELEASE = 100;
	// 发布类型（10——通知）
	private int release_type = 10;
	/**
	 * Shared with whoever passed it in; the checked flags set here are read back by getstusid.
	 */
	private ArrayList<Getchoosestudent> anlist = null;
	private Activity mcontext = null;

	/**
	 * 构造函数
	 * 
	 * @param anlist
	 * @param context
	 */
	public HomeWorkTeacherMsgAdapter(ArrayList<Getchoosestudent> anlist,
			Context context) {
		this.anlist = anlist;
		// The context must be an Activity, because editing starts a screen with
		// startActivityForResult; any other Context throws ClassCastException.
		this.mcontext = (Activity) context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the list reference; this method notifies nothing, so the view refreshes only when
	 * the caller triggers it.
	 */
	public void setData(ArrayList<Getchoosestudent> anlist) {
		this.anlist = anlist;
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
		View convertView = inflater.inflate(R.layout.homework_teacher_news_item, parent, false);
		return new ViewHolder(convertView);
	}

	@Override
	public int getCount() {
		return anlist.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever rows are inserted or removed.
		return position;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		super.onBindViewHolder(holder, position);
		if (holder instanceof ViewHolder) {
			final ViewHolder mholder = (ViewHolder) holder;
			// Every bind sets the box from the model flag, which is also mirrored into it
			// when the row is tapped.
			mholder.cb.setChecked(anlist.get(position).isIscheck());
			// The box is not focusable. Whether it takes clicks directly depends on
			// ViewUtil.isEmpty(), and the whole row area toggles it anyway.
			mholder.cb.setFocusable(false);
			mholder.cb.setClickable(ViewUtil.isEmpty());
			final Announcement announcement = anlist.get(position)
					.getAnnouncement();
			// The attachment icon is set only when the announcement has an attachment. Otherwise
			// the layout's own image is restored.
			if (announcement.isHasAttachentm()) {
				mholder.img_fujian.setImageResource(R.drawable.homework_news_addfujian_small);
			} else {
				mholder.img_fujian.setImageDrawable(mholder.img_fujian_default);
			}
			mholder.tv_title.setText(announcement.getName());
			// Shows characters 5 to 9 of the publish time, or nothing when there is none. A
			// non-empty string shorter than 10 characters throws StringIndexOutOfBoundsException.
			mholder.tv_time.setText(TextUtils.isEmpty(announcement.getPubtime()) ? "" : announcement.getPubtime()
					.substring(5, 10));

			mholder.liner_choose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the position captured at bind time, flipping the stored flag first so
					// the model stays the source of truth.
					anlist.get(position).setIscheck(!anlist.get(position).isIscheck());
					mholder.cb.setChecked(anlist.get(position).isIscheck());
				}
			});
			mholder.liner_edit.setOnTouchListener(new MyTouchListener());
			mholder.liner_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Announcements without a homework type open HomeWorkMsgEditActivity; those
					// with one open HomeWorkReleaseActivity.
					if (announcement.getIshwtype() == null) {
						intent.setClass(mcontext, HomeWorkMsgEditActivity.class);
					} else {
						intent.setClass(mcontext, HomeWorkReleaseActivity.class);
					}
					Bundle bundle = new Bundle();
					// The editor receives the announcement under "announcement" and release_type
					// 10, which marks a notice.
					bundle.putSerializable("announcement", announcement);
					// 编辑作业
					intent.putExtra("release_type", release_type);
					intent.putExtras(bundle);
					mcontext.startActivityForResult(
							intent, HOMEWORK_EDIT_RELEASE);
				}

			});
		}
	}

	/**
	 * Returns announcement ids, not student ids: with flags true, false, true it returns the ids
	 * of items 0 and 2, and an empty list when none are checked.
	 */
	public ArrayList<String> getstusid() {
		ArrayList<String> stu_list = new ArrayList<String>();
		for(int i = 0;i <anlist.size();i++){
			if(anlist.get(i).isIscheck()){
				stu_list.add(anlist.get(i).getAnnouncement().getId());
			}
		}
        return stu_list;
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		TextView tv_title, tv_time;
		CheckBox cb;				// 全选框
		ImageView img_fujian;
		Drawable img_fujian_default;
		LinearLayout liner_choose;		// 选择整个选择框
		View liner_edit;						// 编辑
		public ViewHolder(View itemView) {
			super(itemView);
			tv_title = (TextView) itemView.findViewById(R.id.msg_title);
			tv_time = (TextView) itemView.findViewById(R.id.msg_time);
			cb = (CheckBox) itemView.findViewById(R.id.imgall_person);
			img_fujian = (ImageView) itemView.findViewById(R.id.img_fujian);
			// Captured once when the holder is created, before any bind changes it, so rows
			// without an attachment get the layout's original image back when a holder is reused.
			img_fujian_default = img_fujian.getDrawable();
			liner_choose = (LinearLayout) itemView.findViewById(R.id.liner_choose);
			liner_edit = itemView.findViewById(R.id.img_remark);
		}
	}

}
