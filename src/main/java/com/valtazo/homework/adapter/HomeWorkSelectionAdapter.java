/*
 * Shows selectable student rows in a RecyclerView through BaseRefreshAdapter, with each row's user
 * id, name and submission time. Tapping the check icon or the rechoose area flips the row's check
 * flag and redraws the whole list. The remark icon opens a comment dialog for result with code
 * 101, and that dialog carries the row position. The caller reads the selection back through
 * getChooseids or getcheck, which scan the same list the rows toggle.
 */
package com.valtazo.homework.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Getchoosestudent;
import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.Zhanping;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;

public class HomeWorkSelectionAdapter extends BaseRefreshAdapter {
	private Activity mactivity;
	/**
	 * The constructor replaces this initial list with the caller's list by reference, so check
	 * flags toggled here are visible to the caller.
	 */
	private ArrayList<Getchoosestudent> r_list = new ArrayList<Getchoosestudent>();

	public HomeWorkSelectionAdapter(Context context, ArrayList<Getchoosestudent> r_list) {
		this.r_list = r_list;
		// The context is cast to Activity, so anything else throws ClassCastException. The
		// Activity is needed for startActivityForResult.
		mactivity = (Activity) context;
	}

	/**
	 * Replaces the list without notifying, so the caller has to trigger the refresh.
	 */
	public void setData(ArrayList<Getchoosestudent> r_list) {
		this.r_list = r_list;
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
		// Inflating with the parent but without attaching lets the RecyclerView attach the row
		// itself while still using the parent's layout params.
		View convertView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.adapter_homework_selection, parent, false);
		return new ViewHolder(convertView);
	}

	public int getCount() {
		return r_list.size();
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {
		// The base class binds first. Only holders of this adapter's own ViewHolder type are
		// filled in below.
		super.onBindViewHolder(vh, position);
		if (vh instanceof ViewHolder) {
			ViewHolder holer = (ViewHolder) vh;
			final Zhanping record = r_list.get(position).getZhanping();
			// The check drawable is set on every bind from the flag, because a recycled holder
			// still shows the previous row's state.
			if (r_list.get(position).isIscheck()) {
				holer.check_person.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_p);
			} else {
				holer.check_person.setBackgroundResource(R.drawable.pigaizuoye_xuanze_btn_n);
			}
			holer.img_read.setImageResource(R.drawable.read_homework_icon);
			holer.img_delete.setImageResource(R.drawable.delete_homework_icon);
			// The user id goes into text_course_title and the name into text_status.
			holer.text_course_title.setText(record.getUserId());
			holer.text_status.setText(record.getUsername());
			holer.tvtijiaotime.setTextSize(10);
			// A null submission time shows "----". Otherwise the first 16 characters are kept,
			// which drops the seconds from a yyyy-MM-dd HH:mm:ss string.
			holer.tvtijiaotime.setText((record.getHwrtijiaodate()) == null ? "----"
					: record.getHwrtijiaodate().substring(0, 16));
			holer.img_remark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					reMarkDialog(position);
				}
			});
			holer.rechoose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flipping the flag and calling a full notifyDataSetChanged rebinds every row,
					// which redraws the check icon. The check_person listener below does the same.
					r_list.get(position).setIscheck(!r_list.get(position).isIscheck());
					notifyDataSetChanged();
				}
			});
			holer.img_read.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			holer.img_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			holer.check_person.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					r_list.get(position).setIscheck(!r_list.get(position).isIscheck());
					notifyDataSetChanged();
				}
			});
		}
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		ImageView check_person;
		TextView text_course_title;
		TextView text_status;
		TextView text_yingjiao;
		TextView text_tijiao;
		RelativeLayout re_info;
		ImageView img_remark;
		ImageView img_read;
		ImageView img_delete;
		RelativeLayout rechoose;
		TextView tvtijiaotime;

		public ViewHolder(View convertView) {
			super(convertView);
			check_person = (ImageView) convertView.findViewById(R.id.imgall_person);
			text_course_title = (TextView) convertView.findViewById(R.id.stunum);
			text_status = (TextView) convertView.findViewById(R.id.stuanmes);
			text_yingjiao = (TextView) convertView.findViewById(R.id.stuname);
			text_tijiao = (TextView) convertView.findViewById(R.id.stu_scord);
			re_info = (RelativeLayout) convertView.findViewById(R.id.re_info);
			img_remark = (ImageView) convertView.findViewById(R.id.img_remark);
			img_read = (ImageView) convertView.findViewById(R.id.img_homework_back);
			img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
			rechoose = (RelativeLayout) convertView.findViewById(R.id.rechoose);
			tvtijiaotime = (TextView) convertView.findViewById(R.id.pubdata);
		}
	}

	/**
	 * Collects the records of checked rows in list order. The result is an empty list when nothing
	 * is checked.
	 */
	public ArrayList<HomeworkRecord> getChooseids() {
		ArrayList<HomeworkRecord> ids = new ArrayList<HomeworkRecord>();
		for (int i = 0; i < r_list.size(); i++) {
			if (r_list.get(i).isIscheck()) {
				ids.add(r_list.get(i).getRecord());
			}
		}
		return ids;
	}

	/**
	 * Returns a one-record list in the same shape as getChooseids, for acting on a single row. The
	 * rows carry a Zhanping, not a record, so the record holds the student's usrId, the id a
	 * comment is written for.
	 */
	public ArrayList<HomeworkRecord> getOnlyChooseid(int poitem) {
		ArrayList<HomeworkRecord> ids = new ArrayList<HomeworkRecord>();
		HomeworkRecord record = new HomeworkRecord();
		record.setUsrId(r_list.get(poitem).getZhanping().getUserId());
		ids.add(record);
		return ids;
	}

	/**
	 * The dialog shows an edit box and a cancel button, and its title can't cancel. The row
	 * position goes along in the extras, and the result comes back to the Activity with code 101.
	 */
	public void reMarkDialog(int position) {
		Intent intent = new Intent(mactivity, AlertDialog.class);
		intent.putExtra("title", "学生评语");
		intent.putExtra("titleIsCancel", false);
		intent.putExtra("cancel", true);
		intent.putExtra("editTextShow", true);
		intent.putExtra("position", position);
		mactivity.startActivityForResult(intent, 101);
	}

	/**
	 * Collects the usrId of checked rows whose record status value is 3, 0 or -1. Checked rows
	 * with any other status are left out.
	 */
	public ArrayList<String> getcheck() {
		ArrayList<String> alist = new ArrayList<String>();
		for (int i = 0; i < r_list.size(); i++) {
			if (r_list.get(i).isIscheck()) {

				if (r_list.get(i).isIscheck()
						&& (r_list.get(i).getRecord().getStatus().getValue() == 3
								|| r_list.get(i).getRecord().getStatus().getValue() == 0 || r_list.get(i)
								.getRecord().getStatus().getValue() == -1))
									alist.add(r_list.get(i).getRecord().getUsrId());
			}
		}
		return alist;
	}

}
