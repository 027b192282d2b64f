/*
 * Sets up a WebView for HTML5 pages and plays full-screen video by swapping views inside its own
 * parent. When the page asks for a custom view, the WebView hides itself and the video view is
 * added to the same parent, filling it. When the page ends full screen, that view is removed and
 * the WebView is shown again. mCustomView and mCustomViewCallback carry the one full-screen
 * request in progress from the show callback to the hide callback.
 */
package com.valtazo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * 支持HTML5的WebView：页面内链接在本控件中打开，视频全屏时全屏画面盖在页面上。
 * 代码创建时放在getLayout()返回的FrameLayout中，把该布局加到界面上。
 */
public class HTML5WebView extends WebView {

    /**
     * Set only by the Context constructor; the XML constructor leaves it null, so getLayout
     * returns null there.
     */
    private FrameLayout mLayout;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    public HTML5WebView(Context context) {
        super(context);
        init();
        mLayout = new FrameLayout(context);
        // The WebView gets a parent right away, so the full-screen callbacks always find a
        // ViewGroup to add to.
        mLayout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public HTML5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient makes the WebView load followed links itself instead of passing
        // the URL to another app.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only one full-screen view at a time; a second request is refused at once.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomView = view;
                mCustomViewCallback = callback;
                // The WebView is hidden, not removed, so it keeps its page; the video view then
                // covers the whole parent.
                setVisibility(View.GONE);
                ((ViewGroup) getParent()).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onHideCustomView() {
                if (mCustomView == null) {
                    return;
                }
                ((ViewGroup) getParent()).removeView(mCustomView);
                mCustomView = null;
                setVisibility(View.VISIBLE);
                // The page is told full screen has ended only after the WebView is visible again;
                // mCustomView being null stops a repeated hide from reaching here.
                mCustomViewCallback.onCustomViewHidden();
            }
        });
    }

    /**
     * 包含本WebView的布局（只对代码创建的控件有值）
     */
    public FrameLayout getLayout() {
        return mLayout;
    }
}
