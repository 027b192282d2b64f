/*
 * Lists resources as cards with a cover image, a name and a date, built on BaseRefreshAdapter. A
 * row flagged isCreateNew is an add tile: it shows the blueadd drawable at a fixed width with side
 * padding and hides the date. Other rows restore the cover's width and padding saved when the
 * holder was made, because holders are recycled and an earlier bind may have turned one into an
 * add tile. Covers come either from a local file or through the shared ImageLoader. setData swaps
 * the list and redraws.
 */
package com.talvatia.online.classroom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.bean.entity.ShortComment;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ShortCommentAdapter extends BaseRefreshAdapter {
    private List<ShortComment> list;
    private Context context;
    /**
     * Dates are shown to the minute in the device's default locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * Network covers show a transparent placeholder while loading and ic_pic_n when a load fails;
     * an empty address shows no image.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.bg_transparent)
            .showImageForEmptyUri(null)
            .showImageOnFail(R.drawable.ic_pic_n)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new FadeInBitmapDisplayer(388)).build();

    public ShortCommentAdapter(List<ShortComment> list, Context context) {
        this.list=list;
        this.context=context;
    }

    public void setData(List<ShortComment> list) {
        this.list=list;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_short_comment, parent, false);
        ViewHolder vh = new ViewHolder(convertView);
        return vh;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public ShortComment getItem(int i) {
        return list.get(i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        if (viewHolder instanceof ViewHolder) {
            ShortComment shortComment = list.get(position);
            ((ViewHolder) viewHolder).resourceName.setText(shortComment.getName());
            // Add tiles and items with no date hide the date view. Every other row sets it visible
            // again, because a recycled holder may still have it hidden.
            if (shortComment.isCreateNew() || shortComment.getDate()==null) {
                ((ViewHolder)viewHolder).resourceDate.setVisibility(View.GONE);
            }else {
                String data = "";
                ((ViewHolder)viewHolder).resourceDate.setVisibility(View.VISIBLE);
                // A formatting failure leaves data empty, and then the date text is not set.
                try{
                    data = sdf.format(shortComment.getDate());
                }catch (Exception e){
                }
                if (!TextUtils.isEmpty(data))
                    ((ViewHolder) viewHolder).resourceDate.setText(data);
            }

            // Cancels any pending network load for this recycled view, so it cannot land on top of
            // the image set below.
            ImageLoader.getInstance().cancelDisplayTask(((ViewHolder) viewHolder).imageView);
            if (shortComment.isCreateNew()){
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.blueadd);
                ((ViewHolder) viewHolder).imageView.setImageBitmap(bitmap);
                ViewGroup.LayoutParams layoutParams=((ViewHolder) viewHolder).imageView.getLayoutParams();
                // getDimension returns pixels, so the sixty_dp and ten_dp values are already
                // scaled for the screen density.
                float dp=context.getResources().getDimension(R.dimen.sixty_dp);
                layoutParams.width = (int)(dp);
                ((ViewHolder) viewHolder).imageView.setLayoutParams(layoutParams);
                int dp1=(int)context.getResources().getDimension(R.dimen.ten_dp);
                ((ViewHolder)viewHolder).imageView.setPadding(dp1,0,dp1,0);
                ((ViewHolder) viewHolder).imageView.requestLayout();
                // Returns early so the add tile's width and padding are not overwritten by the
                // restore step below.
                return;
            }
            ViewHolder holder = (ViewHolder) viewHolder;
            ViewGroup.LayoutParams coverParams = holder.imageView.getLayoutParams();
            // Restores the width saved when the holder was made, undoing an add-tile width left by
            // an earlier bind of this holder.
            if (coverParams.width != holder.coverWidth) {
                coverParams.width = holder.coverWidth;
                holder.imageView.setLayoutParams(coverParams);
            }
            holder.imageView.setPadding(holder.coverPaddingLeft, holder.coverPaddingTop,
                    holder.coverPaddingRight, holder.coverPaddingBottom);
            //本地图片
            if (shortComment.isLocalFile()){
                Bitmap bitmap;
                // A local item with no path shows ic_pic_n. Otherwise the file is decoded at full
                // size while the row is being bound.
                if (TextUtils.isEmpty(shortComment.getImg())){
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pic_n);
                }else {
                    bitmap = BitmapFactory.decodeFile(shortComment.getImg());
                }
                ((ViewHolder) viewHolder).imageView.setImageBitmap(bitmap);
            }else {
                // Remote paths pass through CommonUtils.loadimg before they are fetched.
                ImageLoader.getInstance().displayImage(CommonUtils.loadimg(shortComment.getImg()), ((ViewHolder) viewHolder).imageView, options);
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView  resourceName;
        TextView resourceDate;
        /**
         * Width and padding of the cover as inflated from the layout. They are saved once so each
         * bind can put them back.
         */
        int coverWidth;
        int coverPaddingLeft;
        int coverPaddingTop;
        int coverPaddingRight;
        int coverPaddingBottom;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.resource_cover);
            resourceName = (TextView) itemView.findViewById(R.id.resource_name);
            resourceDate=(TextView) itemView.findViewById(R.id.resource_date);
            coverWidth = imageView.getLayoutParams().width;
            coverPaddingLeft = imageView.getPaddingLeft();
            coverPaddingTop = imageView.getPaddingTop();
            coverPaddingRight = imageView.getPaddingRight();
            coverPaddingBottom = imageView.getPaddingBottom();
        }

    }
}
