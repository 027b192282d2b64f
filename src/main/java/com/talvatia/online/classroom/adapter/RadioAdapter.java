/*
 * Backs a single-choice list: each row shows an item's name with a check box, and tapping a row's
 * layout moves the check mark there. The chosen index is kept in current and the box that is
 * checked now in check. getSelectId maps that index back to the item's id.
 */
package com.talvatia.online.classroom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Id2Name;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;

/**
 * 单选列表适配器
 */
public class RadioAdapter extends BaseAdapter{
	private Context context;
	public LayoutInflater inflater;
	private CheckBox check;
	/**
	 * -1 means nothing is chosen yet, so getSelectId returns null until a row is tapped.
	 */
	private int current=-1;
	private ArrayList<Id2Name> lists;

	public RadioAdapter(Context context, ArrayList<Id2Name> lists) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Copies the given items into a list of its own, so later changes to the caller's list do
		// not reach this adapter.
		this.lists = new ArrayList<>();
		this.lists.addAll(lists);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Id2Name getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public String getSelectId(){
		return current==-1?null:lists.get(current).getId();
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_radio, null);
		final CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
		TextView tv = (TextView) view.findViewById(R.id.text);
		tv.setText(lists.get(position).getName());
		// Rebinding restores the mark from current, and check must point at that row's box so the
		// next tap can clear it.
		cb.setChecked(position==current);
		if(position==current)
			check=cb;
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the first tap nothing is checked yet, so check starts as the tapped box;
				// unchecking it and checking it again leaves it checked.
				if(check==null)
					check=cb;
				// Tapping the row that is already chosen does nothing, so a selection cannot be
				// cleared by tapping.
				if(current!=position)
				{
					current=position;
					check.setChecked(false);
					cb.setChecked(true);
					check=cb;
				}
			}   
		});
		return view;
	}

}
