/*
 * Binds each RecordBean to a list row that shows either a colored status label or live download
 * controls: state text, size text, a progress bar and a button. For rows with download controls,
 * each control is tagged with the record id plus a suffix from TAG. A LoadObserver is then
 * registered with the DownLoadManager singleton under that id. Its callbacks find the controls
 * again by searching the parent ViewGroup for those tags, so updates reach whichever recycled row
 * currently shows the record. When a download finishes, the row switches to the downloaded label
 * and an OffLineEvent is posted on the default EventBus.
 */
package com.valtazo.offline.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valtazo.offline.entity.bean.BaseBean;
import com.valtazo.offline.entity.bean.RecordBean;
import com.valtazo.offline.entity.offline.OffLineEvent;
import com.valtazo.offline.entity.offline.State;
import com.valtazo.offline.executors.LoadObserver;
import com.valtazo.offline.executors.down.DownLoadManager;
import com.valtazo.offline.service.network.NetUtil;
import com.valtazo.offline.utils.Util;
import com.valtazo.utils.MyTouchListener;
import com.talvatia.online.classroom.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 离线课程下载adapter
 */

public class OffLineRecordAdapter extends BaseAdapter {
    private Context context;
    private List<RecordBean> lists;
    private LayoutInflater inflater;


    /**
     * Suffixes appended to a record id to build view tags. Index 0 is the state text, 1 the size
     * text, 2 the progress bar, 3 the button and 4 the status label. getView sets these keys and
     * the observer callbacks rebuild the same ones, so the two sides must keep the same order.
     */
    private static String[] TAG = {"downstate", "downsize", "downbar", "downbtn", "status"};
    /**
     * Labels chosen by setState with an index from 0 to 2, not with a raw status value: 0 for
     * unsubmitted, 1 for returned, 2 for downloaded. Each entry pairs with the COLOR entry at the
     * same index.
     */
    private static final String STATE[] = {"未交", "退回", "已下载"};//-1:未交作业, 0:正在批改，1：待批改, 2:优秀, 3:已退回, 4:已批改
    /**
     * Color resource ids resolved through the context in setState; this array needs as many
     * entries as STATE.
     */
    private static final int[] COLOR = {R.color.red, R.color.yellow, R.color.grey};

    public OffLineRecordAdapter(Context context, List<RecordBean> lists) {
        this.context = context;
        this.lists = lists;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself and redraws, so later edits to that list appear only after
     * another notify.
     */
    public void setLists(List<RecordBean> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list given to the constructor or to setLists must not be null, or this throws.
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, final ViewGroup viewGroup) {
        ViewHolder vh;
        // A row is inflated only when no recycled view is offered. Its children are cached once in
        // a ViewHolder stored as the row's tag, so rebinding skips findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_offline_down, null);
            vh = new ViewHolder();
            vh.titleTv = (TextView) view.findViewById(R.id.tv_name);
            vh.idTv = (TextView) view.findViewById(R.id.tv_userid);

            vh.downstateTv = (TextView) view.findViewById(R.id.tv_down_state);
            vh.downsizeTv = (TextView) view.findViewById(R.id.tv_down_size);
            vh.statusTv = (TextView) view.findViewById(R.id.tv_status);
            vh.downBtn = (TextView) view.findViewById(R.id.btn_down);
            vh.downProbar = (ProgressBar) view.findViewById(R.id.probar_down);
            vh.downBtn.setOnTouchListener(new MyTouchListener());
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // Alternating stripes: position 3 gets plain white, and position 4 gets the white1
        // resource color.
        if (position % 2 == 1) {
            view.setBackgroundColor(Color.WHITE);

        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.white1));

        }

        // Declared final because the click listener and the observer below capture this bean.
        final RecordBean bean = lists.get(position);
        final int status = bean.status;//-1:未交作业, 0:正在批改，1：待批改, 2:优秀, 3:已退回, 4:已批改
        vh.titleTv.setText(bean.username);

        vh.idTv.setText(bean.userid);

        // Unsubmitted (-1) and returned (3) records, and those with downstate STATE_DOWNLOADED, show
        // only the status label. All download controls are hidden for them.
        if (status == -1 || status == 3 || bean.downstate == State.STATE_DOWNLOADED) {//-1:未交作业, 0:正在批改，1：待批改, 2:优秀, 3:已退回, 4:已批改
            vh.statusTv.setVisibility(View.VISIBLE);
            vh.downBtn.setVisibility(View.INVISIBLE);
            vh.downstateTv.setVisibility(View.GONE);
            vh.downsizeTv.setVisibility(View.GONE);
            vh.downProbar.setVisibility(View.GONE);
            // Maps onto a STATE/COLOR index: -1 becomes 0, 3 becomes 1, and anything else reaching
            // here (downstate STATE_DOWNLOADED) becomes 2.
            int statu;
            // status -1 gives index 0 and status 3 gives index 1. Any other status reaches here
            // only with downstate STATE_DOWNLOADED and gives index 2.
            if (status == -1) {
                statu = 0;
            } else if (status == 3) {
                statu = 1;
            } else {
                statu = 2;
            }
            setState(vh.statusTv, statu);
            // Clears tags a recycled row may still carry from another record. Otherwise that
            // record's observer could find and change this row.
            vh.statusTv.setTag(null);
            vh.downBtn.setTag(null);
            vh.downstateTv.setTag(null);
            vh.downsizeTv.setTag(null);
            vh.downProbar.setTag(null);
        } else {
            vh.statusTv.setVisibility(View.GONE);
            vh.downBtn.setVisibility(View.VISIBLE);
            vh.downstateTv.setVisibility(View.VISIBLE);
            vh.downsizeTv.setVisibility(View.VISIBLE);
            vh.downProbar.setVisibility(View.VISIBLE);

            String id = bean.id;
            // Each tag joins the record id with a TAG suffix; the observer callbacks search the
            // parent with these same strings.
            vh.statusTv.setTag(id + TAG[4]);
            vh.downBtn.setTag(id + TAG[3]);
            vh.downstateTv.setText(State.getDownState(bean));
            vh.downstateTv.setTag(id + TAG[0]);
            vh.downsizeTv.setText(context.getResources().getString(R.string.loading_size, bean.down, bean.downtotle));
            vh.downsizeTv.setTag(id + TAG[1]);
            // Progress comes from Util.getProgress using the total size and the downloaded amount,
            // the same call onProgress makes later.
            vh.downProbar.setProgress(Util.getProgress(bean.downtotle, bean.down));
            vh.downProbar.setTag(id + TAG[2]);

            vh.downBtn.setText(State.getDownBtnText(bean));

            // The holder is copied into a final local so the anonymous listener can use it.
            final ViewHolder holder = vh;

            vh.downBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The download starts only when NetUtil reports wifi. For any other value
                    // the click does nothing.
                    if (NetUtil.getNetWorkState(context) == NetUtil.NETWORK_WIFI) {
                        // The new button text is derived from the text currently shown, then
                        // DownLoadManager starts the download of this bean.
                        holder.downBtn.setText(State.getDownBtnText(holder.downBtn.getText().toString()));
                        DownLoadManager.getInstance().download(bean);
                    }

                }
            });

            // A new observer is registered for this record id on every bind of a downloadable row.
            // Callbacks ignore the row that created them and look up views by tag in viewGroup, so
            // they still update the right row after recycling.
            DownLoadManager.getInstance().registerRecordObserver(bean.id, new LoadObserver() {
                @Override
                public void onPrepare(BaseBean bean) {
                    setText(viewGroup, bean);
                }

                @Override
                public void onStart(BaseBean bean) {
                    setText(viewGroup, bean);
                }

                @Override
                public void onProgress(BaseBean bean) {
                    setText(viewGroup, bean);
                    // findViewWithTag returns null when no attached row carries this record's tag,
                    // and the update is then skipped.
                    ProgressBar downbar = (ProgressBar) viewGroup.findViewWithTag(bean.id + TAG[2]);
                    if (downbar != null) {
                        downbar.setProgress(Util.getProgress(bean.downtotle, bean.down));
                    }

                    TextView downsize = (TextView) viewGroup.findViewWithTag(bean.id + TAG[1]);
                    if (downsize != null) {
                        downsize.setText(context.getResources().getString(R.string.loading_size, bean.down, bean.downtotle));
                    }
                }

                @Override
                public void onStop(BaseBean bean) {
                    setText(viewGroup, bean);
                }

                @Override
                public void onFinish(BaseBean bean) {
                    setText(viewGroup, bean);
                    View downstatetv = viewGroup.findViewWithTag(bean.id + TAG[0]);
                    View downsizetv = viewGroup.findViewWithTag(bean.id + TAG[1]);
                    View downbar = viewGroup.findViewWithTag(bean.id + TAG[2]);
                    View downbtn = viewGroup.findViewWithTag(bean.id + TAG[3]);
                    TextView statustxv = (TextView) viewGroup.findViewWithTag(bean.id + TAG[4]);
                    // The download controls are hidden only when all four are found in the parent.
                    if (downstatetv != null && downsizetv != null && downbar != null && downbtn != null) {
                        downstatetv.setVisibility(View.GONE);
                        downsizetv.setVisibility(View.GONE);
                        downbar.setVisibility(View.GONE);
                        downbtn.setVisibility(View.INVISIBLE);
                    }
                    if (statustxv != null) {
                        statustxv.setVisibility(View.VISIBLE);
                        // Index 2 selects the downloaded label and its color.
                        setState(statustxv, 2);
                    }

                    // Posts OffLineEvent(true) on the default EventBus, whether or not the row was
                    // visible.
                    EventBus.getDefault().post(new OffLineEvent(true));
                }

                @Override
                public void onError(BaseBean bean) {
                    setText(viewGroup, bean);
                }

                @Override
                public void onDelete(BaseBean bean) {
                    setText(viewGroup, bean);
                }
            });
        }


        return view;
    }

    /**
     * Refreshes only the state text of the row tagged for this record, using State.getDownState.
     */
    private void setText(View parent, BaseBean bean) {
        TextView tv;
        tv = (TextView) parent.findViewWithTag(bean.id + TAG[0]);
        if (tv != null) {
            tv.setText(State.getDownState(bean));
        }
    }


    class ViewHolder {
        TextView titleTv;
        TextView idTv;
        TextView downstateTv;
        TextView downsizeTv;
        TextView downBtn;
        ProgressBar downProbar;
        TextView statusTv;
    }

    private void setUpText(View parent, BaseBean bean) {
        TextView tv;
        tv = (TextView) parent.findViewWithTag(bean.id + TAG[5]);
        if (tv != null) {
            tv.setText(State.getUpState(bean));
        }
    }

    /**
     * statu must be 0, 1 or 2 to index both STATE and COLOR.
     */
    private void setState(TextView statustxv, int statu) {
        statustxv.setText(STATE[statu]);
        statustxv.setTextColor(context.getResources().getColor(COLOR[statu]));
    }
}
