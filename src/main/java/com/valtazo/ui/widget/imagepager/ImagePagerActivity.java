/*
 * Full-screen image viewer. Callers turn plain strings, server Resources (through
 * CommonUtils.loadimg) or offline Resources (through ResourceUtil.getImagePath) into a URL list
 * and start it with a first index. onCreate reads the extras, fills a ViewPager whose pages are
 * ImageViews loaded by Universal Image Loader, and keeps the position text in step through a
 * page-change listener.
 */
package com.valtazo.ui.widget.imagepager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.bean.entity.Resource;
import com.valtazo.offline.utils.ResourceUtil;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏查看图片：左右滑动切换，底部显示"当前/总数"，点击图片关闭。
 * Intent参数：image_urls 图片地址列表(ArrayList&lt;String&gt;)，image_index 首先显示的序号。
 */
public class ImagePagerActivity extends Activity {
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    private ArrayList<String> urls;
    private TextView indicator;

    /**
     * Images are cached in memory and on disk, rotated by their EXIF data and scaled EXACTLY.
     * RGB_565 takes 2 bytes per pixel instead of 4, halving bitmap memory.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * @param urls 图片地址
     */
    public static void startActivity(Context context, ArrayList<String> urls, int index) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra(EXTRA_IMAGE_URLS, urls);
        intent.putExtra(EXTRA_IMAGE_INDEX, index);
        context.startActivity(intent);
    }

    /**
     * 服务器上的图片资源
     */
    public static void startActivity(Context context, List<Resource> list, int index) {
        // One URL per resource, in list order, so index still points at the same picture.
        ArrayList<String> urls = new ArrayList<String>();
        for (Resource resource : list) {
            urls.add(CommonUtils.loadimg(resource.getPath()));
        }
        startActivity(context, urls, index);
    }

    /**
     * 离线作业的图片资源：已下载到本地的用本地文件，否则用服务器地址
     */
    public static void startOffLineActivity(Context context, List<Resource> list, int index) {
        ArrayList<String> urls = new ArrayList<String>();
        for (Resource resource : list) {
            // The path is chosen for the homework held in Constants.hwid at the time of the call.
            urls.add(ResourceUtil.getImagePath(resource, Constants.hwid));
        }
        startActivity(context, urls, index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_pager);
        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        // A missing extra becomes an empty list, so getCount and the indicator can still call
        // size.
        if (urls == null) {
            urls = new ArrayList<String>();
        }
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        indicator = (TextView) findViewById(R.id.indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // The pager limits the item to its page range. The text is then taken from getCurrentItem,
        // so index 9 with 4 URLs shows "4/4". onPageSelected fires only when the page changes, so
        // without this call index 0 would never set the text.
        pager.setCurrentItem(index);
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // Positions are zero-based and shown one-based: position 2 of 5 reads "3/5".
        indicator.setText((position + 1) + "/" + urls.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView per page. Pages the pager drops go through destroyItem, and one that
            // comes back is built again.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The loader fills the view asynchronously, so the page appears before its picture.
            ImageLoader.getInstance().displayImage(urls.get(position), imageView, options);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ImageView that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    }
}
