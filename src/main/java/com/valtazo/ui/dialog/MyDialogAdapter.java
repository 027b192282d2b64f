/*
 * Base for the list adapters used by AlertDialog's list mode; when isConfirmation returns true, ok
 * stops and shows MSG_CONFIRMATION as a toast.
 */
package com.valtazo.ui.dialog;

import android.content.Context;

import com.valtazo.ui.widget.LinearLayoutBaseAdapter;

import java.util.List;

public abstract class MyDialogAdapter extends LinearLayoutBaseAdapter{
	
	public static String MSG_CONFIRMATION = "请确认信息是否完整！";
	
	public MyDialogAdapter(Context context,List<? extends Object> list) {
		super(context, list);		
	}

	public abstract boolean isConfirmation();
	
}
