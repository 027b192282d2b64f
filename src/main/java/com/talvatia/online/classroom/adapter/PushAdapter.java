/*
 * Supplies RecyclerView rows for pushed resources through BaseRefreshAdapter, which gets holders
 * from getViewHolder and the row count from getCount. Each bound row shows the resource's
 * file-type icon, its name and its push date. Tapping the detail area opens PushDetailActivity
 * with the whole TuisongInfo as the "detail" extra. setData replaces the backing list.
 */
package com.talvatia.online.classroom.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.TuisongInfo;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.ui.view.ViedoImageView;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.activities.student.PushDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 推送Adapter
 */
public class PushAdapter extends BaseRefreshAdapter{

    private Context mContext;
    private List<TuisongInfo> list;
    private ImageLoader imageLoader;
    /**
     * Configured in the constructor but not read by any method here.
     */
    private DisplayImageOptions options;

    /**
     * The display options use one placeholder drawable while loading, for an empty URI and on
     * failure. They cache in memory and on disk, respect EXIF orientation, decode as RGB_565 and
     * fade in over 388 ms.
     */
    public PushAdapter(Context mContext, List<TuisongInfo> list) {
        super();
        this.mContext = mContext;
        this.list = list;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(mContext.getResources().getDrawable(R.drawable.xuanzekecheng_pic_n)) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(mContext.getResources()
                        .getDrawable(R.drawable.xuanzekecheng_pic_n))//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(mContext.getResources()
                        .getDrawable(R.drawable.xuanzekecheng_pic_n)) //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
                .displayer(new FadeInBitmapDisplayer(388)) //动画
                .build();//构建完成
    }

    /**
     * Only swaps the reference. getCount and onBindViewHolder read the new list from their next
     * call onward.
     */
    public void setData(List<TuisongInfo> listData) {
        list = listData;
    }

    /**
     * 借助这个方法拿到存在你的ViewsHolder，这里就可以return了. 你不需要关系类型是否复用
     * @param parent
     * @return
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        // Inflating with the parent and false applies the parent's layout params without attaching
        // the view, because RecyclerView attaches it itself.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_item_push, parent, false);
        ViewHolder vh = new ViewHolder(convertView);
        return vh;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because the count is read straight from it.
        return list.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The superclass binds first, then this method fills in the row.
        super.onBindViewHolder(holder, position);
        // Only holders built by getViewHolder are filled here. Any other holder type is left as
        // the superclass bound it.
        if (holder instanceof ViewHolder){
            final TuisongInfo tuisongInfo = list.get(position);
            String imgurl = tuisongInfo.getRs().getImgpath();
            //true:ecw false:ecx
            CommonUtils.isEcwOrEcx(((ViewHolder) holder).ivPush,tuisongInfo.getRs());
            ((ViewHolder) holder).ivPush.setImageResource(CommonUtils.fileType(tuisongInfo.getRs().getSuffix()));
            ((ViewHolder) holder).tvPushName.setText(tuisongInfo.getRs().getName());
            ((ViewHolder) holder).tvTime.setText(tuisongInfo.getTuisongDate());
            ((ViewHolder) holder).llDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PushDetailActivity.class);
                    intent.putExtra("detail",tuisongInfo);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Looks up the four child views once, when the holder is created, so binding does no lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViedoImageView ivPush;
        TextView tvPushName;
        TextView tvTime;
        LinearLayout llDetail;
        public ViewHolder(View itemView) {
            super(itemView);
            ivPush = (ViedoImageView) itemView.findViewById(R.id.iv_push);
            tvPushName = (TextView) itemView.findViewById(R.id.tv_push_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            llDetail = (LinearLayout) itemView.findViewById(R.id.ll_detail);
        }
    }
}
