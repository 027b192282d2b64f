/*
 * ListView adapter for offline homework entries: each row shows homework details, download
 * progress and a selection mark. Selections live in checks, keyed by homework id; delete passes
 * the checked ids to DownLoadManager and refresh reloads the list from OffLineUtils. Each getView
 * registers a LoadObserver for the row's id, and its callbacks locate views by tags (id plus a TAG
 * suffix) inside the parent list. Updates therefore reach only rows currently attached, and a
 * recycled row follows its new id because tags are reset on every bind.
 */
package com.valtazo.offline.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Homework;
import com.valtazo.offline.OffLineRecordActivity;
import com.valtazo.offline.entity.bean.BaseBean;
import com.valtazo.offline.entity.bean.HomeworkBean;
import com.valtazo.offline.entity.offline.HomeworkEntity;
import com.valtazo.offline.entity.offline.State;
import com.valtazo.offline.executors.LoadObserver;
import com.valtazo.offline.executors.down.DownLoadManager;
import com.valtazo.offline.service.network.NetUtil;
import com.valtazo.offline.utils.OffLineUtils;
import com.valtazo.offline.utils.Util;
import com.valtazo.utils.ToastUtil;
import com.talvatia.online.classroom.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OffLineAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * An id is selected when it is present; unchecking removes the key rather than storing false.
	 */
	private Map<String, Boolean> checks;

	private List<HomeworkEntity> lists;
	/**
	 * Tag suffixes: 0 download button, 1 size text, 2 progress bar, 3 download area.
	 */
	private final static String[] TAG = {"downstate","downsize","downprobar","downlayout"};

	public OffLineAdapter(Context context, List<HomeworkEntity> lists) {
		this.context = context;
		this.lists = lists;
		inflater = LayoutInflater.from(context);
		checks=new HashMap<String, Boolean>();
	}

	/**
	 * Replaces the list with the one from OffLineUtils and drops all selections.
	 */
	public void refresh() {
		this.lists = OffLineUtils.getInstance().getOfflineList();
		checks.clear();
		notifyDataSetChanged();
	}

	/**
	 * Each checked id is handed to DownLoadManager.DestoryByid, then refresh rebuilds the list and
	 * clears checks.
	 */
	public void delete() {
		for (int i = 0; i < lists.size(); i++) {
			String id = lists.get(i).getHomework().getId();
			if(checks.get(id)!=null){
				DownLoadManager.getInstance().DestoryByid(id);
				i--;
			}
		}
		refresh();
	}

	/**
	 * Because unchecking removes keys, the map size is the number of selected rows.
	 */
	public boolean hasCheck() {
		return checks.size() > 0;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		// The row position serves as the id.
		return index;
	}



	
	class ViewHolder {
		TextView pigaiTv, downSizeTv, totleTv,
				tijiaoTv, startTv, endTv;
		TextView titleTv, typeTv, downBtn;
		FrameLayout downLlyt;
		ProgressBar downProbar;

		RelativeLayout rlyt;
		ImageView iv;
	}

	@Override
	public View getView(final int position, View convert, ViewGroup group) {
		final ViewHolder holder;
		if (convert == null) {
			convert = inflater.inflate(R.layout.list_item_off_line, null);
			holder = new ViewHolder();
			holder.typeTv = (TextView) convert.findViewById(R.id.tv_type);
			holder.titleTv = (TextView) convert.findViewById(R.id.tv_title);
			holder.downSizeTv = (TextView) convert.findViewById(R.id.tv_down_size);
			holder.totleTv = (TextView) convert.findViewById(R.id.tv_totle);
			holder.tijiaoTv = (TextView) convert.findViewById(R.id.tv_tijiaoed);
			holder.pigaiTv = (TextView) convert.findViewById(R.id.tv_pigaied);
			holder.downBtn = (TextView) convert.findViewById(R.id.btn_down);
			holder.startTv = (TextView) convert.findViewById(R.id.tv_tijiao);
			holder.endTv = (TextView) convert.findViewById(R.id.tv_jiezhi);
			holder.downLlyt = (FrameLayout) convert.findViewById(R.id.llyt_down);
			holder.downProbar = (ProgressBar) convert.findViewById(R.id.probar_down);

			holder.rlyt = (RelativeLayout) convert.findViewById(R.id.rlyt);
			holder.iv = (ImageView) convert.findViewById(R.id.iv_check);
			// Posting waits until the row is laid out so getHitRect returns real bounds; a hit
			// rect of (10,10,60,60) becomes (-40,-40,110,110). The delegate is set once, when the
			// row is inflated.
			holder.rlyt.post(new Runnable() {
				@Override
				public void run() {
					Rect rc = new Rect();
					holder.iv.getHitRect(rc);
					rc.bottom += 50;// 上下左右都增加50,相当于扩大了点击区域
					rc.top -= 50;
					rc.left -= 50;
					rc.right += 50;
					holder.rlyt.setTouchDelegate(new TouchDelegate(rc, holder.iv));
				}
			});
			convert.setTag(holder);
		} else {
			holder = (ViewHolder) convert.getTag();
		}
		
		final Homework homework = lists.get(position).getHomework();
		final HomeworkBean bean = lists.get(position).getBean();
		final String id = bean.id;
		// A recycled row may show another item's mark, so the image is reset from checks on every
		// bind.
		if (checks.get(id) != null) {
			holder.iv.setImageResource(R.drawable.yunpan_move_p);
		} else {
			holder.iv.setImageResource(R.drawable.select_yunpan_choose_file);
		}

		// Toggles presence in checks and swaps the image to match.
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checks.get(id) != null) {
					holder.iv.setImageResource(R.drawable.select_yunpan_choose_file);
					checks.remove(id);
				} else {
					holder.iv.setImageResource(R.drawable.yunpan_move_p);
					checks.put(id, true);
				}
			}
		});
		holder.typeTv.setText(homework.getType().getName());
		holder.titleTv.setText(homework.getName());
		holder.totleTv.setText(context.getResources().getString(R.string.offline_totle,
				bean.totle));
		holder.tijiaoTv.setText(context.getResources().getString(R.string.offline_tijiao,
				bean.downtotle));
		holder.pigaiTv.setText(context.getResources().getString(R.string.offline_pigai,
				bean.pigai));
		holder.startTv.setText(context.getResources().getString(R.string.offline_start,
				homework.getStartdate()));
		holder.endTv.setText(context.getResources().getString(R.string.offline_end,
				homework.getClosedate()));

		// STATE_DOWNLOADED hides the download area; onFinish does the same for a row on screen.
		if (bean.downstate == State.STATE_DOWNLOADED) {
			holder.downLlyt.setVisibility(View.GONE);
			holder.downSizeTv.setVisibility(View.GONE);
		} else {
			holder.downLlyt.setVisibility(View.VISIBLE);
			holder.downSizeTv.setVisibility(View.VISIBLE);
		}

		// Retagging on every bind is what lets observer callbacks find this row for its current
		// id.
		holder.downLlyt.setTag(id+TAG[3]);
		holder.downSizeTv.setText(context.getResources().getString(R.string.loading_size,
				bean.down, bean.downtotle));
		holder.downSizeTv.setTag(id+TAG[1]);
		// Util.getProgress turns the done and total counts into the bar position.
		holder.downProbar.setProgress(Util.getProgress(bean.downtotle, bean.down));
		holder.downProbar.setTag(id+TAG[2]);
		holder.downBtn.setText(State.getDownBtnText(bean));
		holder.downBtn.setTag(id+TAG[0]);
		
		holder.downBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only wifi starts a download; other states do nothing and show no message.
				if (NetUtil.getNetWorkState(context) == NetUtil.NETWORK_WIFI) {
					// Data not ready yet shows a wait message instead of starting the download.
					if (OffLineUtils.getInstance().isReadyById(id)) {
						DownLoadManager.getInstance().download(bean);
					} else {
						ToastUtil.showMessage(context, "数据加载中，请稍候...");
					}
				}
			}
		});
		final ViewGroup viewGroup = group;
		// A new observer is registered on every bind; viewGroup is the parent list, so lookups
		// search all attached rows and return null for rows off screen.
		DownLoadManager.getInstance().registerObserver(bean.id, new LoadObserver() {
			@Override
			public void onPrepare(BaseBean bean) {
				// Prepare and progress refresh the state text, bar and size; the other callbacks
				// refresh only the state text.
				OffLineAdapter.this.setText(viewGroup,bean);
				ProgressBar probar=(ProgressBar) viewGroup.findViewWithTag(bean.id + TAG[2]);
				if(probar!=null)
					probar.setProgress(Util.getProgress(bean.downtotle, bean.down));
				TextView tv=(TextView) viewGroup.findViewWithTag(bean.id + TAG[1]);
				if(tv!=null)
				tv.setText(context.getResources().getString(R.string.loading_size,
						bean.down, bean.downtotle));
			}

			@Override
			public void onStart(BaseBean bean) {
				OffLineAdapter.this.setText(viewGroup,bean);
			}

			@Override
			public void onProgress(BaseBean bean) {
				OffLineAdapter.this.setText(viewGroup,bean);
				ProgressBar probar=(ProgressBar) viewGroup.findViewWithTag(bean.id + TAG[2]);
				if(probar!=null)
					probar.setProgress(Util.getProgress(bean.downtotle, bean.down));
				TextView tv=(TextView) viewGroup.findViewWithTag(bean.id + TAG[1]);
				if(tv!=null)
				tv.setText(context.getResources().getString(R.string.loading_size,
						bean.down, bean.downtotle));
			}

			@Override
			public void onStop(BaseBean bean) {
				OffLineAdapter.this.setText(viewGroup,bean);
			}

			@Override
			public void onFinish(BaseBean bean) {
				// Finishing hides the size text and download area of an attached row, matching
				// what the next bind does for STATE_DOWNLOADED.
				OffLineAdapter.this.setText(viewGroup,bean);
				View tv=viewGroup.findViewWithTag(bean.id+TAG[1]);
				View lyt=viewGroup.findViewWithTag(bean.id+TAG[3]);
				if(tv!=null)
					tv.setVisibility(View.GONE);
				if(lyt!=null)
					lyt.setVisibility(View.GONE);
			}

			@Override
			public void onError(BaseBean bean) {
				OffLineAdapter.this.setText(viewGroup,bean);
			}

			@Override
			public void onDelete(BaseBean bean) {
				OffLineAdapter.this.setText(viewGroup,bean);
			}
		});

		convert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the record screen needs the same readiness check as downloading; it
				// passes the id and homework name.
				if (OffLineUtils.getInstance().isReadyById(id)) {
					context.startActivity(new Intent(context, OffLineRecordActivity.class)
							.putExtra("id", bean.id).putExtra("title", homework.getName()));
				} else {
					ToastUtil.showMessage(context, "数据加载中，请稍候...");
				}
			}
		});
		return convert;
	}

	/**
	 * Writes the download state text, not the button label, into the view tagged TAG[0], which is
	 * the download button; nothing happens when that row is not attached.
	 */
	private void setText(View viewGroup, BaseBean bean) {
		TextView tv = (TextView) viewGroup.findViewWithTag(bean.id + TAG[0]);
		if (tv != null)
			tv.setText(State.getDownState(bean));

	}
}
