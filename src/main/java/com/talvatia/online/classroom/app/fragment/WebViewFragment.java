/*
 * Builds an HTML5WebView in code, registers the session cookie for the "url" argument, loads it
 * with JavaScript on and returns the view's getLayout() container, not the WebView itself, as the
 * fragment's view.
 */
package com.talvatia.online.classroom.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtazo.bean.entity.MySession;
import com.valtazo.ui.view.HTML5WebView;
import com.valtazo.utils.CommonUtils;

/**
 * 显示服务器上的网页（参数"url"），带会话cookie，例如作业展评页pub_present_list.html。
 */
public class WebViewFragment extends Fragment {

    private HTML5WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments carrying "url" must be set before the fragment is added.
        String url = getArguments().getString("url");
        CommonUtils.syncCookie(url, "JSESSIONID=" + MySession.getInstance().getSessionID(), getContext());
        mWebView = new HTML5WebView(getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
        return mWebView.getLayout();
    }
}
