/*
 * Shows one page for handwriting, either an image loaded from a URL or a blank canvas, and lays a
 * PaintView over it at the same size. onCreate reads the page URL from the arguments and
 * onCreateView chooses the image or blank path. Both paths end in setMessurement, which stores the
 * page size and sends message 1 to the handler. The handler then builds the PaintView, sizes the
 * layouts and restores the strokes. Undo stacks and orientation are kept in the shared
 * MyDataObject under the page URL, and saveStack writes or deletes the page's bitmap file.
 */
package com.valtazo.paint;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valtazo.offline.utils.ResourceUtil;
import com.valtazo.paint.util.PaintUndoStack;
import com.valtazo.paint.view.DrawPadding;
import com.valtazo.paint.view.Messurement;
import com.valtazo.paint.view.MyDataObject;
import com.valtazo.utils.BitmapDecodeTool;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.HandWrittenFilesManger;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

public class DrawFragment extends Fragment implements View.OnTouchListener {
    private View view;
    private PaintView mPaintView;
    private Messurement ment;
    private           int imgH;
    private           int imgW;
    private ProgressBar progressBar;

    private static final String IMGURL = "imgurl";
    private String imgurl;
    private RelativeLayout saveLayout;
    private ImageView bgimg;
    /**
     * Cached in memory and on disk and decoded as RGB_565, so each image uses two bytes per pixel.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE_SAFE).build();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_draw, null);
        bgimg = (ImageView) view.findViewById(R.id.bg_img);
        saveLayout = (RelativeLayout) view.findViewById(R.id.savelayout);
        progressBar = (ProgressBar) view.findViewById(R.id.loading);
        // A URL longer than ten characters loads an image; a null or shorter value gives a blank
        // page.
        if (imgurl != null && imgurl.length() > 10 ) {
            //普通图片或画布
            initData();

        }else{
            //空白页
            initSpaceData();

        }

        return view;
    }

    /*
    * 初始化空白页面
    * */
    private void initSpaceData(){
        PaintUndoStack paintUndoStack=MyDataObject.getInstance().getStackmap().get(imgurl);
        // The orientation is recorded the first time, or again whenever the page has no strokes,
        // so a page with drawing keeps the orientation it was started in.
        if(MyDataObject.getInstance().getOrientation().get(imgurl)==null||(paintUndoStack.getmUndoStack().size()==0&&paintUndoStack.getmOldActionStack().size()==0)){
            MyDataObject.getInstance().getOrientation().put(imgurl,CommonUtils.isScreenChange(getActivity()));
        }
        boolean isLand = MyDataObject.getInstance().getOrientation().get(imgurl);
        int ww=DrawPadding.getInstance().getWindowWidth();
        int wh=DrawPadding.getInstance().getWindiowHight();
        // Example: a 1080 by 1920 window gives 1920 by 1080 in landscape and 1080 by 1920 in
        // portrait.
        if(isLand){
            setMessurement(Math.max(ww,wh),Math.min(ww,wh));
        }else{
            setMessurement(Math.min(ww,wh),Math.max(ww,wh));
        }
    }
    /**
     * 加载图片
     */
    private void initData() {
        String url;
        if (((DrawActivity) getActivity()).ismulti() && new File(HandWrittenFilesManger.muli + imgurl.hashCode()).exists()) {
            url = "file://" + HandWrittenFilesManger.muli + imgurl.hashCode();
        } else {
            url = ResourceUtil.getImagePath(imgurl, Constants.hwid);
        }
        ImageLoader.getInstance().displayImage(url, bgimg, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                progressBar.setVisibility(View.VISIBLE);
                // Hidden until the handler has sized it and made it visible again.
                bgimg.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                String message = null;
                // A failure type not listed here leaves message null.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "下载错误";
                        break;
                    case DECODING_ERROR:
                        message = "图片无法显示";
                        break;
                    case NETWORK_DENIED:
                        message = "网络有问题，无法下载";
                        break;
                    case OUT_OF_MEMORY:
                        message = "图片太大无法显示";
                        break;
                    case UNKNOWN:
                        message = "未知的错误";
                        break;
                }
                ToastUtil.showMessage(getActivity(), message);

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                progressBar.setVisibility(View.GONE);
                // The page is measured from the size of the decoded bitmap.
                setMessurement(bitmap.getWidth(),bitmap.getHeight());
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                progressBar.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Stores the size and asks the handler to lay out the page. After onDestroy the handler is
     * null, so a late image callback lays out nothing.
     */
    private void setMessurement(int w, int h) {
        this.imgW = w;
        this.imgH = h;
        ment=new Messurement(imgW,imgH);
        if(handler!=null){
            handler.sendEmptyMessage(1);
        }

    }

    /**
     * Each message builds a new PaintView and adds it to saveLayout. saveLayout, the PaintView and
     * the background are all given the measured new size. At scale 1 the bitmap uses that size;
     * otherwise it uses the larger size. The saved strokes are restored last, after sizing.
     */
    Handler  handler = new Handler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            mPaintView = new PaintView(getActivity());
            CommonUtils.setLayout(saveLayout,ment.getNewW(),ment.getNewH());
            CommonUtils.setLayout(mPaintView,ment.getNewW(),ment.getNewH());
            CommonUtils.setLayout(bgimg,ment.getNewW(),ment.getNewH());
            bgimg.setVisibility(View.VISIBLE);
            saveLayout.addView(mPaintView);
            mPaintView.setPageAndScale(imgurl, ment.getScale());
            if (ment.getScale() == 1) {
                mPaintView.setBitmapSize(ment.getNewW(),ment.getNewH());
            } else {
                mPaintView.setBitmapSize(ment.getLargerW(),ment.getLargerH());
            }
            if (MyDataObject.getInstance().getmResIds().get(imgurl) != null) {
                setJudgeImageView(MyDataObject.getInstance().getmResIds().get(imgurl));
            }
            mPaintView.setmUndoStack();

            return false;
        }
    });


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            imgurl = bundle.getString(IMGURL);
        }

    }


    /**
     * Synchronized so only one save runs at a time; mPaintView must already exist. A page with
     * strokes is written as saveLayout's drawing cache, passed through BitmapDecodeTool.big at the
     * layout's width and height. A page with none has its file deleted, so an emptied page leaves
     * no file.
     */
    public synchronized void onSaveBitmap() {

        if (mPaintView.getmUndoStack().size() > 0 || mPaintView.getmOldActionStack().size() > 0) {

            saveLayout.setDrawingCacheEnabled(true);
            Bitmap savebitmap = BitmapDecodeTool.big(saveLayout.getDrawingCache(), saveLayout.getWidth(), saveLayout.getHeight());
            saveLayout.setDrawingCacheEnabled(false);
            if (savebitmap != null) {
                HandWrittenFilesManger.getInstance().saveFile(savebitmap, imgurl);

            }
            System.gc();

        } else if (mPaintView.getmUndoStack().size() == 0 && mPaintView.getmOldActionStack().size() == 0) {
            HandWrittenFilesManger.getInstance().deleteFile(imgurl);

        }
    }

    /**
     * True only when both bitmaps have the same size and match at every pixel on the diagonal (x,
     * x), up to the shorter side. Example: for 3 by 5 bitmaps the pixels (0,0), (1,1) and (2,2)
     * are checked.
     */
    private boolean compareImage(Bitmap bmp1, Bitmap bmp2) {
        boolean isTrue = false;
        int w1 = bmp1.getWidth();
        int h1 = bmp1.getHeight();
        int w2 = bmp2.getWidth();
        int h2 = bmp2.getHeight();
        if (w1 == w2 && h1 == h2) {
            int length = w1 < h1 ? w1 : h1;
            isTrue = true;
            for (int x = 0; x < length; x++) {
                if (bmp1.getPixel(x, x) != bmp2.getPixel(x, x)) {
                    isTrue = false;
                    break;
                }
            }
        }
        return isTrue;
    }

    public void setJudgeImageView(int resId) {
    }

    public PaintView getmPaintView() {
        return mPaintView;
    }



    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {


        // Passes touches to the PaintView, which exists only after the handler has run.
        return mPaintView.onTouchEvent(motionEvent);
    }

    /**
     * 通过url创建fragment实例
     */
    public static DrawFragment newInstance(String imgurl) {
        Bundle bundle = new Bundle();
        bundle.putString(IMGURL, imgurl);
        DrawFragment fragment = new DrawFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        // A pending layout message is dropped, and the handler is cleared so setMessurement sends
        // no more.
        handler.removeMessages(1);
        handler=null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        /*
        * 暂停时记录画板状态，不做保存操作
        * */
        if (mPaintView != null) {
            // The host must be a DrawActivity. The state is stored only while it is drawing, and
            // the lists are cloned so that later strokes do not change the stored copy.
            if (((DrawActivity) getActivity()).isDrawing) {
                PaintUndoStack stack = new PaintUndoStack((ArrayList) mPaintView.getmUndoStack().clone(), (ArrayList) mPaintView.getmRedoStack().clone(), (ArrayList) mPaintView.getmOldActionStack().clone());
                MyDataObject.getInstance().updataStackmap(imgurl, stack);
            }
        }
    }

    /**
     * 接收外界保存操作调用
     */
    public void saveStack() {
        if (mPaintView != null) {
            PaintUndoStack stack = new PaintUndoStack((ArrayList) mPaintView.getmUndoStack().clone(), (ArrayList) mPaintView.getmRedoStack().clone(), (ArrayList) mPaintView.getmOldActionStack().clone());
            MyDataObject.getInstance().updataStackmap(imgurl, stack);
            onSaveBitmap();

        }

    }

}
