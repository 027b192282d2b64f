/*
 * Shows a server web page inside an HTML5WebView and lets that page trigger the app's share
 * action. The view is built on each onCreateView call: the session cookie is synced first, then
 * the page loads with JavaScript on and an object registered as "ShareClient" whose share method
 * builds an ItemInfo for CommonUtils.doShareAction.
 */
package com.talvatia.online.classroom.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.valtazo.bean.entity.ItemInfo;
import com.valtazo.bean.entity.MySession;
import com.valtazo.ui.view.HTML5WebView;
import com.valtazo.utils.CommonUtils;

public class ChannelFragment extends Fragment {

    private HTML5WebView mWebView;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ChannelFragment.
     */
    public static ChannelFragment newInstance() {
        ChannelFragment fragment = new ChannelFragment();

        return fragment;
    }

    public ChannelFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page address is the session's base URL with "rec_show.html" appended directly, so
        // the base is expected to end with a separator.
        String url = MySession.getInstance().getUrl() + "rec_show.html";
        // The JSESSIONID cookie is written for this URL before loadUrl so the page request carries
        // the current session id.
        CommonUtils.syncCookie(url, "JSESSIONID=" + MySession.getInstance().getSessionID(), getContext());
        mWebView = new HTML5WebView(getContext());
        mWebView.loadUrl(url);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach JsOperation as window.ShareClient, for example
        // ShareClient.share(name, imgpath, url).
        mWebView.addJavascriptInterface(new JsOperation(getActivity()), "ShareClient");
        return mWebView.getLayout();
    }

    class JsOperation {
        Activity mActivity;

        public JsOperation(Activity activity) {
            mActivity = activity;
        }

        @JavascriptInterface
        public void share(String name, String imgpath, String url) {
            // The three strings from the page are copied unchanged into a fresh ItemInfo, one per
            // call.
            ItemInfo info = new ItemInfo();
            info.url = url;
            info.showname = name;
            info.imgpath = imgpath;
            CommonUtils.doShareAction(info, getActivity());
        }
    }


}
