/*
 * Backs a single-choice list of string labels, one row per item, each with a checkbox and text.
 * The chosen index lives in current, and callers read it through getSelectId. The three-argument
 * constructor presets that index from open; the other constructors start at 0, so the first row is
 * checked. A tap moves the tick from the box remembered in check to the tapped row's box.
 */
package com.valtazo.course.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.online.classroom.R;

import java.util.Arrays;
import java.util.List;

public class LargerRadioAdapter extends BaseAdapter {
	private Context context;
	private List<String> lists;
	public LayoutInflater inflater;
	private CheckBox check;
	/**
	 * Index of the chosen row; starts at 0, so the first row shows checked unless open is given.
	 */
	private int current = 0;
	private int open = 0;

	public LargerRadioAdapter(Context context, List<String> lists) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.lists = lists;
	}

	public LargerRadioAdapter(Context context, String[] lists) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Arrays.asList gives a fixed-size list backed by the caller's array.
		this.lists = Arrays.asList(lists);
	}

	public LargerRadioAdapter(Context context, String[] lists, int open) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.lists = Arrays.asList(lists);
		// For example, open = 2 draws row 2 checked and makes getSelectId return 2 until the user
		// taps another row.
		this.open = open;
		current = open;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public String getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getSelectId() {
		return current;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so a row's checked
		// state comes only from current and from taps.
		View view = inflater.inflate(R.layout.item_radio_larger, null);
		final CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
		TextView tv = (TextView) view.findViewById(R.id.text);
		tv.setText(lists.get(position));
		// Only the row at index current is drawn checked, and check then points at its box.
		if (current == position) {
			cb.setChecked(true);
			check = cb;
		}

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (current != position) {
					current = position;
					// Unchecks the box last recorded in check before ticking the tapped one, so
					// only one box appears checked at a time.
					check.setChecked(false);
					cb.setChecked(true);
					check = cb;
				} else {
					current = position;
					check.setChecked(false);
					cb.setChecked(true);
					check = cb;
				}
			}
		});

		return view;
	}

}
