/*
 * Binds a list of Course entries into RecyclerView rows, using item_yunketang and
 * BaseRefreshAdapter for layout and item counting. Each row shows name, publish time, open flag,
 * status icon and image, and its labels depend on whether the session user is a teacher. The
 * delete or quit button opens the AlertDialog activity through the owning fragment's
 * startActivityForResult, with DELETE_COURCE as request code and the row position as an extra, so
 * the fragment's result handler does the removal. A teacher viewing a course with status value 1
 * also gets a share button that shows a progress dialog and sends
 * ApiClient.getCourseOpenNotification with the course id and PARENT_UNIQUE_ID. setData swaps the
 * list and redraws every row.
 */
package com.talvatia.online.classroom.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.bean.entity.Course;
import com.valtazo.bean.entity.MySession;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.AlertDialog;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class YunKeTangAdapter extends BaseRefreshAdapter {
    /**
     * The fragment, not an activity: it supplies resources and strings, and it starts the dialog
     * so that the result comes back to this fragment.
     */
    private Fragment context;
    /**
     * Not read while binding; it is passed unchanged as the second argument of the open-course
     * notification request.
     */
    private String PARENT_UNIQUE_ID;
    private List<Course> c_list;
    /**
     * Request code for the delete or quit confirmation; the fragment's onActivityResult receives
     * it back together with the position extra.
     */
    private int DELETE_COURCE = 110;
    /**
     * Shared by every row: ic_pic_n while loading and on failure, caching in memory and on disk,
     * RGB_565 bitmaps and a 388 ms fade-in.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_pic_n)
            .showImageForEmptyUri(null).showImageOnFail(R.drawable.ic_pic_n)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new FadeInBitmapDisplayer(388))
            .build(); // 创建配置过的DisplayImageOption对象

    public YunKeTangAdapter(Fragment context, List<Course> c_list, String PARENT_UNIQUE_ID) {
        this.context = context;
        this.c_list = c_list;
        this.PARENT_UNIQUE_ID = PARENT_UNIQUE_ID;
    }

    /**
     * Stores the given list reference itself and redraws all rows; the list must not be null,
     * because getCount calls size on it.
     */
    public void setData(List<Course> c_list) {
        this.c_list = c_list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yunketang, parent, false));
    }

    @Override
    public int getCount() {
        return c_list.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        super.onBindViewHolder(viewHolder, position);
        if (viewHolder instanceof ViewHolder) {
            String del;
            final String delHint;
            // Teachers get the "删  除" label and the visible course code; everyone else gets "退出课程"
            // and the code hidden, with a matching confirmation text.
            if (MySession.getInstance().isTeacher()) {
                del = "删  除";
                delHint = "确定要删除吗？";
                ((ViewHolder) viewHolder).tv_code.setVisibility(View.VISIBLE);
            } else {
                del = "退出课程";
                delHint = "确定要退出课程吗？";
                ((ViewHolder) viewHolder).tv_code.setVisibility(View.GONE);
            }
            ((ViewHolder) viewHolder).text_course_title.setText(c_list.get(position).getName());

            String time = "";
            // A missing publish time shows as an empty string rather than the text "null".
            if (c_list.get(position).getPubtime() == null) {
                time = "";
            } else {
                time = c_list.get(position).getPubtime();
            }
            ((ViewHolder) viewHolder).text_time.setText(time);
            // Open value 0 selects the course_public string; any other value selects
            // course_nopublic.
            if (c_list.get(position).getOpen().getValue() == 0) {
                ((ViewHolder) viewHolder).text_status.setText(context.getResources().getText(R.string.course_public));
            } else {
                ((ViewHolder) viewHolder).text_status.setText(context.getResources().getText(R.string.course_nopublic));
            }

            // Status value 1, value 0 and any other value pick one of three status drawables; only
            // value 1 also lets teachers see the share button.
            if (c_list.get(position).getStatus().getValue() == 1) {
                ((ViewHolder) viewHolder).img_status.setBackgroundResource(R.drawable.xuanzekecheng_kaikezhong_icon);
            } else if (c_list.get(position).getStatus().getValue() == 0) {
                ((ViewHolder) viewHolder).img_status.setBackgroundResource(R.drawable.xuanzekecheng_jsz_icon);
            } else {
                ((ViewHolder) viewHolder).img_status.setBackgroundResource(R.drawable.xuanzekecheng_yiguanbi_icon);
            }
            ((ViewHolder) viewHolder).tv_code.setText(context.getString(R.string.courseformcode, c_list.get(position).getCode() == null ? "" : c_list.get(position).getCode()));
            // The image path goes through CommonUtils.loadimg before ImageLoader displays it with
            // the shared options.
            ImageLoader.getInstance().displayImage(CommonUtils.loadimg(c_list.get(position).getImgpath()), ((ViewHolder) viewHolder).img_course, options);
            ((ViewHolder) viewHolder).tv_delete.setText(del);
            ((ViewHolder) viewHolder).tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time goes into the dialog intent, so the
                    // result handler knows which course row was confirmed.
                    reMarkDialog(delHint, DELETE_COURCE, position);
                }
            });

            /*发送通知*/
            if (c_list.get(position).getStatus().getValue() == 1 && MySession.getInstance().isTeacher()) {
                ((ViewHolder) viewHolder).tvShare.setVisibility(View.VISIBLE);
                ((ViewHolder) viewHolder).tvShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The progress dialog is shown first, then the request is sent for this
                        // row's course id; nothing in this listener dismisses the dialog.
                        MyProgressDialog.show(context.getContext());
                        ApiClient.getCourseOpenNotification(c_list.get(position).getId(), PARENT_UNIQUE_ID);
                    }
                });
            } else {
                ((ViewHolder) viewHolder).tvShare.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up and keeps the row's views once, so binding does not repeat findViewById for every
     * row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_course_title, text_status, text_time, tv_delete, tv_code, tvShare;
        ImageView img_course, img_status;

        public ViewHolder(View itemView) {
            super(itemView);
            text_course_title = (TextView) itemView.findViewById(R.id.selectcourse_item_tx1);
            text_status = (TextView) itemView.findViewById(R.id.selectcourse_item_tx2);
            img_status = (ImageView) itemView.findViewById(R.id.selectcourse_item_btn1);
            img_course = (ImageView) itemView.findViewById(R.id.selectcourse_item_iv1);
            text_time = (TextView) itemView.findViewById(R.id.text_time);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            tv_code = (TextView) itemView.findViewById(R.id.tv_code);
            tvShare = (TextView) itemView.findViewById(R.id.tv_share);
        }
    }


    /**
     * Builds the AlertDialog intent with the remark as title, a cancel button, no title-cancel
     * flag, no edit text and the row position. It then starts the dialog for a result, with type
     * as the request code. Inside this class type is always DELETE_COURCE.
     */
    public void reMarkDialog(String remark, int type, int position) {
        Intent intent = new Intent(context.getContext(), AlertDialog.class);
        intent.putExtra("title", remark);
        intent.putExtra("titleIsCancel", false);
        intent.putExtra("cancel", true);
        intent.putExtra("position", position);
        intent.putExtra("editTextShow", false);
        context.startActivityForResult(intent, type);
    }
}
