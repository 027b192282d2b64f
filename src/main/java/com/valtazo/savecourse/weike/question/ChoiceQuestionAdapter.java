/*
 * Shows a question's options as list rows, each a checkbox plus text labelled with a letter taken
 * from the option's position. Options whose letter appears in the answer array are shown checked.
 * Type 0 uses a round checkbox background and any other value a square one. getView builds each
 * row from the list, answers and type fixed at construction.
 */
package com.valtazo.savecourse.weike.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;

import java.util.List;

public class ChoiceQuestionAdapter extends BaseAdapter {
	
	private List<String> list;
	private LayoutInflater inflater;
	private Context context;
	private String[] answer;
	private int type;

	public ChoiceQuestionAdapter(Context context,List<String> list,String[] answer,int type) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// A null answer becomes an empty array, so getView's loop simply checks nothing.
		this.answer = answer == null? new String[0] : answer;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so no checked state carries over from a reused
		// view.
		convertView = inflater.inflate(R.layout.item_radio, null);
		CheckBox boxCb = (CheckBox) convertView.findViewById(R.id.checkbox);
		TextView textTv = (TextView) convertView.findViewById(R.id.text);

		boxCb.setBackgroundResource(type == 0?R.drawable.sl_checkbox_cir:R.drawable.sl_checkbox_rec);
		// option letter: A, B, C, ...
		char c = (char) (65+position);
		// Position 2 gives 65+2 = 67, the letter C.
		String str = String.valueOf(c);
		for (String answ : answer) {
			// The match ignores case, so an answer of "c" also checks option C.
			if (str.equalsIgnoreCase(answ)) {
				boxCb.setChecked(true);
			}
		}
		textTv.setText(context.getResources().getString(R.string.weike_question, str, CommonUtils.getHtml(list.get(position))));
		return convertView;
	}
	
	
}
