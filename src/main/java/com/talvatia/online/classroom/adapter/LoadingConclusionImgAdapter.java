/*
 * Fills a grid with student answer images, labelling each cell with the caller's category name
 * plus a 1-based number. Tapping a cell builds the address list for all images and hands it, with
 * the tapped index, to CommonUtils.imageBrower.
 */
package com.talvatia.online.classroom.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.bean.entity.Resource;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业总结中学生答案图片的宫格：每格一张图，下面标注类别（优秀作业/典型错误）和序号，点击后浏览全部图片。
 */
public class LoadingConclusionImgAdapter extends BaseAdapter {
    private List<Resource> imglist;
    private Activity context;
    private String typename;

    public LoadingConclusionImgAdapter(List<Resource> imglist, Activity context, String typename) {
        this.imglist = imglist;
        this.context = context;
        this.typename = typename;
    }

    @Override
    public int getCount() {
        // The list must be non-null when the grid asks for its count.
        return imglist.size();
    }

    @Override
    public Object getItem(int position) {
        return imglist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_conclusion_img, null);
        }
        ImageView ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
        TextView tvType = (TextView) convertView.findViewById(R.id.tv_type);
        // The index is 0-based, so the first cell reads typename followed by 1 and the third
        // typename followed by 3.
        tvType.setText(typename + (position + 1));
        ImageLoader.getInstance().displayImage(CommonUtils.loadimg(imglist.get(position).getPath()), ivImg, HomeWorkOnlyLoadImgAdapter.OPTIONS);
        // The listener is replaced on every bind because convertView is reused; an old one would
        // open the image of the cell's previous position.
        ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> urls = new ArrayList<String>();
                for (Resource resource : imglist) {
                    urls.add(CommonUtils.loadimg(resource.getPath()));
                }
                CommonUtils.imageBrower(context, position, urls);
            }
        });
        return convertView;
    }
}
