/*
 * Lists per-student homework statistics from a TongjiInfo. Each row shows the student's user id,
 * name, submission date and score. The records are copied into the adapter's own list once, at
 * construction. The layout is inflated and the rows are filled only when num is 0. All four texts
 * use the theme color, except that a missing submission shows "未完成" in red.
 */
package com.valtazo.homework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.TongjiInfo;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;

public class HomeWorkStatisticalAdapter extends BaseAdapter {
	private Context context;
	private TongjiInfo tongjiinfo;
	private ArrayList<HomeworkRecord> h_list;
	private int num;

	/**
	 * The list is filled once here, so records added to the TongjiInfo later don't appear.
	 */
	public HomeWorkStatisticalAdapter(Context context, TongjiInfo tongjiinfo, int num) {
		this.context = context;
		this.tongjiinfo = tongjiinfo;
		this.num = num;
		h_list = new ArrayList<HomeworkRecord>();
		addcontent();
	}

	/**
	 * Copies the record references in order. A new list is made, but the records themselves are
	 * not copied.
	 */
	private void addcontent() {
		for (int i = 0; i < tongjiinfo.getHwrlist().size(); i++) {
			h_list.add(tongjiinfo.getHwrlist().get(i));
		}
	}

	public int getCount() {
		return h_list.size();
	}

	public Object getItem(int position) {
		return h_list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHelper vhelper;

		if (convertView == null) {
			vhelper = new ViewHelper();
			// Only mode 0 inflates homework_statistical and looks up its views.
			if (num == 0) {
				convertView = LayoutInflater.from(context).inflate(R.layout.homework_statistical, null);
				vhelper.text_stu_name = (TextView) convertView.findViewById(R.id.stu_name);
				vhelper.text_stu_num = (TextView) convertView.findViewById(R.id.stu_num);
				vhelper.text_homework = (TextView) convertView.findViewById(R.id.stu_data);
				vhelper.text_stu_secord = (TextView) convertView.findViewById(R.id.stu_secord);
			}
			convertView.setTag(vhelper);
		} else {
			vhelper = (ViewHelper) convertView.getTag();
		}
		// Colors are reset to the theme on every bind, because a recycled row may still be red
		// from an unsubmitted record shown before.
		vhelper.text_stu_name.setTextColor(context.getResources().getColor(R.color.theme_color));
		vhelper.text_stu_num.setTextColor(context.getResources().getColor(R.color.theme_color));
		vhelper.text_homework.setTextColor(context.getResources().getColor(R.color.theme_color));
		vhelper.text_stu_secord.setTextColor(context.getResources().getColor(R.color.theme_color));
		if (num == 0) {
			vhelper.text_stu_num.setText(h_list.get(position).getUsrId() + "");
			vhelper.text_stu_name.setText(h_list.get(position).getUsername());
			vhelper.text_homework.setTextSize(10);
			if (TextUtils.isEmpty(h_list.get(position).getTijiaoDate())) {

				vhelper.text_homework.setText("未完成");
			} else {
				// The submission date is cut to at most its first 16 characters.
				String tijiaoDate = h_list.get(position).getTijiaoDate();
				// A 19-character timestamp is cut to 16, while a 10-character value is shown
				// whole.
				vhelper.text_homework.setText(tijiaoDate.substring(0, Math.min(16, tijiaoDate.length())));
			}
			// A null score shows as an empty string.
			vhelper.text_stu_secord
					.setText((h_list.get(position).getScore() == null) ? "" 
							: h_list.get(position).getScore());
			// This runs after the theme reset, so only rows with an empty or null date end up red.
			if(TextUtils.isEmpty(h_list.get(position).getTijiaoDate())){
				vhelper.text_homework.setTextColor(context.getResources().getColor(R.color.red));
			}
			
		}
		return convertView;
	}

	class ViewHelper {
		TextView text_stu_num;
		TextView text_stu_name;
		TextView text_homework;
		TextView text_stu_secord;
	}
}
