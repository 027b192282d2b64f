/*
 * Shows a server web page from the "url" extra in an HTML5WebView with JavaScript on, after
 * registering the session's JSESSIONID cookie for that url. The title bar follows each loaded
 * page's title, and Back steps through the page history before it closes the screen.
 */
package com.talvatia.online.classroom.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valtazo.bean.entity.MySession;
import com.valtazo.ui.view.HTML5WebView;
import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseTitleActivity;

/**
 * 打开服务器上的网页（extra "url"），例如资源的在线播放页。请求带会话cookie（JSESSIONID），
 * 标题栏显示网页标题。
 */
public class WebViewActivity extends BaseTitleActivity {

    protected HTML5WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate already finds this
        // layout in place.
        setContentView(R.layout.activity_webview);
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // Runs before loadUrl so the cookie is set up before the page is requested.
        CommonUtils.syncCookie(url, "JSESSIONID=" + MySession.getInstance().getSessionID(), this);
        mWebView = (HTML5WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                setTitle(view.getTitle());
            }
        });
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // 网页内有上一页时先回到上一页
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
