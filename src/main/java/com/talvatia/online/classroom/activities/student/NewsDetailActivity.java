/*
 * Loads one announcement by the id given in the starting intent and renders it once the network
 * reply arrives. requestAttachment passes mHandler to ApiClient.getSingleAnnouncement. A message
 * with what 1 carries the announcement under "key" and triggers initData, which fills in the
 * content, the publish time and an optional attachment row. The mDestroyed flag and the queue
 * clearing in onDestroy keep a late reply from touching the views of a finished screen.
 */
package com.talvatia.online.classroom.activities.student;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.bean.entity.Announcement;
import com.valtazo.bean.entity.Resource;
import com.valtazo.network.ApiClient;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseTitleActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import net.nightwhistler.htmlspanner.custom.TestPraseUtil;

public class NewsDetailActivity extends BaseTitleActivity {
    private TextView tvContent;
    private TextView tvTime;
    private TextView tvAttachmentName;
    private ImageView ivAttachment;
    private LinearLayout llAttachment;

    private Announcement announcement;
    private String annId = "";
    private boolean mDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_news_detail);
        super.onCreate(savedInstanceState);
        initView();
        // getStringExtra returns null when the extra is absent, so annId can be null here despite
        // its empty default.
        annId = getIntent().getStringExtra("id");
        requestAttachment();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the queue is cleared, so any message handled afterwards,
        // including one posted later by the request, is dropped by the check in handleMessage.
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvAttachmentName = (TextView) findViewById(R.id.tv_attachment_name);
        ivAttachment = (ImageView) findViewById(R.id.iv_attachment);
        llAttachment = (LinearLayout) findViewById(R.id.ll_attachment);

    }

    private void initData() {
        title.setText(R.string.detail_news);
        // A null announcement leaves only the title set, so a reply without data shows an
        // otherwise empty detail page.
        if (announcement != null) {
            TestPraseUtil.Build(tvContent, announcement.getContent(), 0, NewsDetailActivity.this);
            tvTime.setText(announcement.getPubtime());
            // The attachment row is made visible only when the announcement reports an attachment;
            // only then is its image loaded and a click handler attached.
            if (announcement.isHasAttachentm()) {
                llAttachment.setVisibility(View.VISIBLE);
                final Resource resource = announcement.getAttachment();
                tvAttachmentName.setText(CommonUtils.getResourceName(resource));
                ImageLoader imageLoader = ImageLoader.getInstance();
                // The same placeholder drawable is shown while loading, for an empty URI and on
                // failure. Images are cached in memory and on disk, decoded as RGB_565 (2 bytes
                // per pixel instead of ARGB_8888's 4) and faded in over 388 ms.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(getResources().getDrawable(R.drawable.xuanzekecheng_pic_n)) // resource or drawable
                        .showImageForEmptyUri(getResources().getDrawable(R.drawable.xuanzekecheng_pic_n)) // resource or drawable
                        .showImageOnFail(getResources().getDrawable(R.drawable.xuanzekecheng_pic_n)) // resource or drawable
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new FadeInBitmapDisplayer(388))
                        .build();
                imageLoader.displayImage(CommonUtils.getImgPath(resource), ivAttachment, options);
                // The resource is held in a final local so the listener opens the same attachment
                // whose name and image were shown.
                llAttachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.openFile(NewsDetailActivity.this, resource);
                    }
                });
            }
        }

    }

    private void requestAttachment() {
        ApiClient.getSingleAnnouncement(annId, mHandler, this);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDestroyed) {
                return;
            }
            // Only what 1 is acted on; any other code is ignored and leaves the page as it was.
            switch (msg.what) {
                case 1:
                    announcement = (Announcement) msg.getData().getSerializable("key");
                    initData();
                    break;
                default:
                    break;
            }
        }
    };
}
