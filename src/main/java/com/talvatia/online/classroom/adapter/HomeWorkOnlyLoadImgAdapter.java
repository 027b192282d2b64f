/*
 * Shows attachment images one per row and, on tap, opens ImagePagerActivity with the whole list,
 * starting at the tapped image. Its static OPTIONS is also used by the other image adapters here,
 * so changing it changes them too.
 */
package com.talvatia.online.classroom.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.valtazo.bean.entity.Resource;
import com.valtazo.ui.widget.LinearLayoutBaseAdapter;
import com.valtazo.ui.widget.imagepager.ImagePagerActivity;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 只显示图片的附件列表（题干图片、学生答案图片）：每行一张图，点击后从该图开始浏览全部图片。
 */
public class HomeWorkOnlyLoadImgAdapter extends LinearLayoutBaseAdapter {
    private Context context;
    private ArrayList<Resource> relist;
    /**
     * One drawable serves as loading and failure placeholder; IN_SAMPLE_INT decodes at an integer
     * downscale and RGB_565 uses 2 bytes per pixel instead of 4, without alpha, to keep memory
     * low; images are cached in memory and on disk.
     */
    public static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.xuanzekecheng_pic_n)
            .showImageOnFail(R.drawable.xuanzekecheng_pic_n)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public HomeWorkOnlyLoadImgAdapter(Context context, ArrayList<Resource> relist) {
        super(context, relist);
        this.context = context;
        this.relist = relist;
    }

    @Override
    public View getView(final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_only_img, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
        ImageLoader.getInstance().displayImage(CommonUtils.loadimg(relist.get(position).getPath()), imageView, OPTIONS);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address list is built from relist at tap time, so it reflects the list's
                // current contents; e.g. with 3 images, tapping the second sends 3 urls and
                // image_index 1.
                ArrayList<String> urls = new ArrayList<String>();
                for (Resource resource : relist) {
                    urls.add(CommonUtils.loadimg(resource.getPath()));
                }
                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putExtra("image_urls", urls);
                intent.putExtra("image_index", position);
                context.startActivity(intent);
            }
        });
        return view;
    }
}
