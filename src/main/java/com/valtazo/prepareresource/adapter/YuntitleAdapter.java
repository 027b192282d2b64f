/*
 * RecyclerView adapter for the breadcrumb strip whose list the host activity owns and changes
 * before calling setData and notifyDataSetChanged. Position 0 is drawn red, and slightly larger
 * when it holds the back label; every other crumb is green. Tapping position 0 calls refreshTitle
 * on the host chosen by type, 0 for MainActivity and 1 for PreparesResourceActivity, so the
 * context must be that activity.
 */
package com.valtazo.prepareresource.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtazo.prepareresource.activity.PreparesResourceActivity;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.MainActivity;

import java.util.ArrayList;

public class YuntitleAdapter extends RecyclerView.Adapter<YuntitleAdapter.MyViewHolder> {
	private Context mcontext;
	private ArrayList<String> textlist;
	private int type;

	public YuntitleAdapter(ArrayList<String> textlist, Context mcontext, int type) {
		super();
		this.textlist = textlist;
		this.mcontext = mcontext;
		this.type = type;
	}

	public void setData(ArrayList<String> textlist) {
		this.textlist = textlist;
	}

	@Override
	public YuntitleAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Inflating with a null parent means the root's layout parameters from the XML are not
		// applied.
		View contentview = LayoutInflater.from(mcontext).inflate(R.layout.recycler_yuntitle, null);
		MyViewHolder holer = new MyViewHolder(contentview);
		return holer;
	}

	@Override
	public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
		// Color and size are reset on every bind because holders are recycled; otherwise a reused
		// first-item view would keep its red style.
		myViewHolder.tv.setTextColor(mcontext.getResources().getColor(R.color.light_green6));
		myViewHolder.tv.setTextSize(CommonUtils.px2sp(mcontext, mcontext.getResources().getDimension(R.dimen.text_size_16)));

		if (i == 0) {
			if (textlist.get(0).equals("返回上一级")) {
				// The back label gets the base size plus 2 sp.
				myViewHolder.tv.setTextSize(CommonUtils.px2sp(mcontext, mcontext.getResources().getDimension(R.dimen.text_size_16)) + 2);
			}
			myViewHolder.tv.setTextColor(mcontext.getResources().getColor(R.color.red));

		}
		myViewHolder.tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// i is the position captured at bind time. Taps on any other crumb do nothing.
				if (i == 0) {
					if (type == 0) {
						MainActivity aty = (MainActivity) mcontext;
						aty.refreshTitle();
					}
					if (type == 1) {
						PreparesResourceActivity resourceActivity = (PreparesResourceActivity) mcontext;
						resourceActivity.refreshTitle();
					}
					return;
				}

			}
		});
		myViewHolder.tv.setText(textlist.get(i));
	}

	@Override
	public int getItemCount() {
		// A null list is treated as empty.
		return textlist == null ? 0 : textlist.size();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView tv;

		public MyViewHolder(View itemView) {
			super(itemView);
			tv = (TextView) itemView.findViewById(R.id.tuntitle_text);
		}
	}

	public interface OnItemClickListener {
		void onItemClickListener(int position);
	}

	private OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
