/*
 * Lists comments with an avatar, user name, time, star rating and text, on top of
 * BaseRefreshAdapter. The base class gets its row holders from getViewHolder and its size from
 * getCount. onBindViewHolder fills only holders of this class's ViewHolder type, after the
 * superclass bind has run. Avatars load asynchronously through the shared ImageLoader, using the
 * options built once in the constructor.
 */
package com.talvatia.online.classroom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valtazo.bean.entity.Comment;
import com.valtazo.ui.view.BaseRefreshAdapter;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class RatedAdapter extends BaseRefreshAdapter {

    private Context mContext;
    private List<Comment> list;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    public RatedAdapter(Context applicationContext, List<Comment> list
    ) {
        mContext = applicationContext;
        this.list =list;
        imageLoader = ImageLoader.getInstance();
        // Rows with no avatar address, or whose load fails, show the student drawable. Loaded
        // images are cached in memory and on disk and decoded as RGB_565, which takes two bytes
        // per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(R.drawable.student)
                .showImageOnFail(R.drawable.student)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(388)).build();

    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_item_rated, parent, false);
        ViewHolder vh = new ViewHolder(convertView);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        // The instanceof check means only holders made by getViewHolder are filled here; any other
        // holder keeps just what the superclass bind did.
        if (viewHolder instanceof  ViewHolder){
            Comment teacherRated  = list.get(position);
            // The comment's url goes through CommonUtils.getImgPath before loading, and an empty
            // result falls back to the student drawable set in the options.
            imageLoader.displayImage(CommonUtils.getImgPath(teacherRated.getUrl()), ((ViewHolder) viewHolder).ivHead, options);
            ((ViewHolder) viewHolder).tvName.setText(teacherRated.getUsername());
            ((ViewHolder) viewHolder).tvTime.setText(teacherRated.getTime());
            ((ViewHolder) viewHolder).ratingBar.setRating(teacherRated.getRank());
            ((ViewHolder) viewHolder).tvContent.setText(teacherRated.getComment());
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Swaps only the list reference and asks for no refresh, so rows already on screen keep their
     * old content until the adapter is notified.
     */
    public void setData(List<Comment> list){
        this.list=list;
    }

    /**
     * Holds the five child views, looked up once when a row is inflated, so binding does not
     * search the layout again.
     */
    class ViewHolder  extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvName,tvTime, tvContent;
        RatingBar ratingBar;
        public ViewHolder(View convertView) {
            super(convertView);
            ivHead=(ImageView) convertView.findViewById(R.id.iv_head);
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            ratingBar=(RatingBar) convertView.findViewById(R.id.ratingbar);
            tvContent = (TextView) convertView.findViewById(R.id.tv_content);
        }

    }

}
