/*
 * Shows each image path of a question as one row, inflating a fresh row per position and loading
 * the image with the shared HomeWorkOnlyLoadImgAdapter.OPTIONS. No click handling is attached
 * here.
 */
package com.talvatia.online.classroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.valtazo.ui.widget.LinearLayoutBaseAdapter;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 题目（提问）内容中的图片：每行一张图（path经CommonUtils.loadimg成为地址，与调用方打开图片浏览时相同），
 * 点击由调用方的OnItemClickListener处理。
 */
public class ContentimgQuestionAdapter extends LinearLayoutBaseAdapter {
    private Context context;
    private List<String> imgs;

    public ContentimgQuestionAdapter(Context context, List<String> imgs) {
        super(context, imgs);
        this.context = context;
        this.imgs = imgs;
    }

    @Override
    public View getView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_only_img, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
        // Using the shared options gives these rows the same placeholder, sampling and caching as
        // the other attachment image lists.
        ImageLoader.getInstance().displayImage(CommonUtils.loadimg(imgs.get(position)), imageView, HomeWorkOnlyLoadImgAdapter.OPTIONS);
        return view;
    }
}
