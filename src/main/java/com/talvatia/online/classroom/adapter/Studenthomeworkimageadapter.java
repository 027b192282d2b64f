/*
 * Shows homework images from Resource paths, each with a delete badge that the three-argument
 * constructor can hide. Tapping delete removes that item from the list passed in and redraws every
 * row. Tapping an image gathers all current paths and opens the image browser at that index. The
 * list is kept by reference, so removals also change the caller's list.
 */
package com.talvatia.online.classroom.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valtazo.bean.entity.Resource;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class Studenthomeworkimageadapter extends RecyclerView.Adapter {

    private Activity context;
    private List<Resource> list;
    /**
     * True by default, so the two-argument constructor shows the delete badge.
     */
    private boolean ishavedelete=true;
    /**
     * Images are decoded with a whole-number sample size to fit the view. xuanzekecheng_pic_n
     * shows while loading and when a load fails.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.xuanzekecheng_pic_n)
            .showImageOnFail(R.drawable.xuanzekecheng_pic_n)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    public Studenthomeworkimageadapter(Activity context, List<Resource>list) {
        this.context=context;
        this.list=list;
    }

    public Studenthomeworkimageadapter(Activity context, List<Resource>list, boolean ishavedelete) {
        this.context = context;
        this.list = list;
        this.ishavedelete=ishavedelete;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_student_img, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // With deletion turned off the badge is hidden on every bind; with it on, the badge keeps
        // the visibility set in the layout.
        if (!ishavedelete){
            ((ViewHolder)holder).igdelete.setVisibility(View.GONE);
        }
        if (holder instanceof ViewHolder){
            ImageLoader.getInstance().displayImage(CommonUtils.loadimg(list.get(position).getPath()),((ViewHolder) holder).iganswer,options);
            ((ViewHolder)holder).igdelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifyDataSetChanged rebinds every row, so each listener takes the new
                    // position of its item after the removal.
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });
            ((ViewHolder)holder).iganswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All paths are converted and passed along with the tapped index, so the
                    // browser opens on that image within the whole set.
                    ArrayList<String>imglis = new ArrayList<>();
                    for (Resource resource:list){
                        imglis.add(CommonUtils.loadimg(resource.getPath()));
                    }
                    CommonUtils.imageBrower(context,position,imglis);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iganswer;
        ImageView igdelete;
        public ViewHolder(View itemView) {
            super(itemView);
            iganswer=(ImageView) itemView.findViewById(R.id.ig_answer);
            igdelete=(ImageView) itemView.findViewById(R.id.iv_delete);
        }

    }
}
