/*
 * Supplies a dialog with one editable row per Id2Name entry, labelled from that entry's id. Each
 * edit writes the field's full text straight into the entry's name, so the caller's list always
 * holds the latest input. isConfirmation reports whether any name is still blank, so the dialog
 * can check it before accepting.
 */
package com.talvatia.online.classroom.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valtazo.bean.entity.Id2Name;
import com.valtazo.ui.dialog.MyDialogAdapter;
import com.talvatia.online.classroom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 姓名输入
 *
 */
public class InputAdapter extends MyDialogAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Id2Name> lists;

	public InputAdapter(Context context, List<Id2Name> data)
	{
		super(context, data);
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		// The data must be an ArrayList or this cast throws; the same list is kept, so names typed
		// in are visible to the caller.
		lists = (ArrayList<Id2Name>)data;
	}

	@Override
	public int getCount()
	{
		return lists.size();
	}

	@Override
	public Object getItem(int index)
	{
		return lists.get(index);
	}

	@Override
	public boolean isConfirmation()
	{
		// true while some name is still empty
		for (Id2Name id2Name : lists)
		{
			// Null and zero-length names count as missing; a name of only spaces counts as filled.
			if (id2Name.getName() == null || id2Name.getName().length() < 1)
				return true;
		}
		return false;
	}

	@Override
	public View getView(int position)
	{
		View convertView;
		convertView = inflater.inflate(R.layout.list_item_edittxt, null);
		
		EditText et = (EditText) convertView.findViewById(R.id.edit);
		TextView name = (TextView) convertView.findViewById(R.id.name);

		final Id2Name id2Name = lists.get(position);
		// The label comes from the input_name string resource, formatted with the entry's id.
		name.setText(context.getResources().getString(R.string.input_name, id2Name.getId()));

		// Each row's field starts empty, so an entry's name is overwritten only once the user
		// types in that row.
		et.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence str, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence str, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void afterTextChanged(Editable edi)
			{
				// Clearing the field stores an empty string, which makes isConfirmation return
				// true again.
				id2Name.setName(edi.toString());
			}
		});
		return convertView;
	}

	class ViewHolder
	{
		EditText et;
		TextView name;
	}

}
