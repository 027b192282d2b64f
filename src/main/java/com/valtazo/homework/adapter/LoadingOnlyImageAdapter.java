/*
 * The adapter keeps the two lists it is given, not copies, so getCount and getView read their
 * current contents on every call. Every row uses the same layout, which holds both an image view
 * and an attachment container. getView shows one of the two and hides the other according to
 * whether the position falls inside imglist.
 */
package com.valtazo.homework.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valtazo.bean.entity.Resource;
import com.valtazo.ui.widget.MyLinearLayoutForListView;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.adapter.HomeWorkResourceAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talvatia.online.classroom.adapter.HomeWorkOnlyLoadImgAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 批改单题作业时学生答案图片的列表：前imglist.size()行每行一张答案图片（imglist是图片的path），
 * 题目有附件（relist）时最后再加一行显示这些附件。
 */
public class LoadingOnlyImageAdapter extends BaseAdapter {
    private ArrayList<String> imglist;
    private ArrayList<Resource> relist;
    private Activity context;
    /**
     * Display options are shared with HomeWorkOnlyLoadImgAdapter.
     */
    private DisplayImageOptions options = HomeWorkOnlyLoadImgAdapter.OPTIONS;

    public LoadingOnlyImageAdapter(ArrayList<String> imglist, ArrayList<Resource> relist, Activity context) {
        this.imglist = imglist;
        this.relist = relist;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Example: 3 image paths and 2 attachments give 4 rows, while 3 paths and no attachments
        // give 3; relist must not be null.
        return imglist.size() + (relist.size() > 0 ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The extra last row stands for the whole attachment list, so the list itself is returned.
        return position < imglist.size() ? imglist.get(position) : relist;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps the visibility from its last position, so both branches below set
        // both views explicitly.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_loading_only_image, null);
        }
        ImageView ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
        MyLinearLayoutForListView lerAttach = (MyLinearLayoutForListView) convertView.findViewById(R.id.ler_attach);
        if (position < imglist.size()) {
            ivImg.setVisibility(View.VISIBLE);
            lerAttach.setVisibility(View.GONE);
            // CommonUtils.loadimg turns the stored path into the address the image loader fetches.
            ImageLoader.getInstance().displayImage(CommonUtils.loadimg(imglist.get(position)), ivImg, options);
        } else {
            ivImg.setVisibility(View.GONE);
            lerAttach.setVisibility(View.VISIBLE);
            lerAttach.setOrientation(MyLinearLayoutForListView.VERTICAL);
            // A new HomeWorkResourceAdapter is created each time the attachment row is bound.
            lerAttach.setAdapter(new HomeWorkResourceAdapter(context, relist));
        }
        return convertView;
    }
}
