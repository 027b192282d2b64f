/*
 * Chooses, for one content string, whether to show it as a web page in a WebView or as plain text
 * in an optional TextView. getWebViewContent reads the WebView and Activity back from weak
 * references and tests the content for both '<' and '>'. HTML content gets a configured WebView
 * and a wrapped page, while other content hides the WebView and is flattened to text. The wrapped
 * page rewrites relative "upload" image sources against Constants.img_url and, once loaded, calls
 * setContentHeight on the object registered under the JavaScript name "Android".
 */
package com.valtazo.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valtazo.utils.constants.Constants;
import com.talvatia.online.classroom.R;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;

public class WebViewInList {

    /**
     * Weak references keep this helper from holding the Activity and WebView alive; get() returns
     * null once either has been collected.
     */
    private WeakReference<Activity> mActivity;
    private WeakReference<WebView> mWv;
    private String content;
    private TextView tv;
    /**
     * Passed to setJavaScriptEnabled, so false also stops the page's onload call into the
     * "Android" interface.
     */
    private boolean reuse = true;
    /**
     * Handed to the JavaScriptInterface; stays 0 when the TextView constructor is used.
     */
    private int positopn = 0;

    /**
     * No TextView here, so tv stays null and plain-text content only hides the WebView and returns
     * the text.
     */
    public WebViewInList(String content, WebView WebView,Activity activity,int positopn,boolean reuse) {
        this.positopn=positopn;
        this.reuse=reuse;
        mActivity=new WeakReference<>(activity);
        mWv= new WeakReference<>(WebView);
        this.content= content;
    }


    /**
     * positopn and reuse keep their defaults of 0 and true.
     */
    public WebViewInList(String content, WebView WebView, Activity activity, TextView tv) {
        mActivity=new WeakReference<>(activity);
        mWv=new WeakReference<>(WebView);
        this.content= content;
        this. tv= tv;

    }

    /**
     * Returns "" for HTML, since the WebView shows it, and returns the plain text otherwise. For
     * example, "a &amp; b" has no '<', so it takes the text branch and Html.fromHtml turns it into
     * "a & b".
     */
    public String getWebViewContent() {
        WebView wv = mWv.get();
        Activity context = mActivity.get();
        String con = "";
        if (isHtmlContent()) {
            wv.setVisibility(View.VISIBLE);
            if (tv!=null)
                tv.setVisibility(View.GONE);
            setWebSeting(wv, context,positopn,reuse);

            loadData(wv, content);
        } else {
            wv.setVisibility(View.GONE);
            // Null content is read as "", so the TextView is cleared and "" is returned.
            con = Html.fromHtml(content==null?"":content).toString();
            if (tv!=null){
                tv.setVisibility(View.VISIBLE);
                tv.setText(con);
            }
        }
        return con;
    }

    /**
     * Only needs both characters somewhere in a non-empty string, not a real tag: "1 < 2 > 0"
     * counts as HTML. Null fails the isEmpty check first, so contains is never reached.
     */
    private boolean isHtmlContent() {
        if (!TextUtils.isEmpty(content)&&content.contains("<")&&content.contains(">"))
            return true;
        return false;
    }

    @SuppressLint("JavascriptInterface")
    private void setWebSeting(WebView webView, Activity context, int positopn,boolean reuse) {
        WebSettings set = webView.getSettings();
        set.setUseWideViewPort(true); /**设置此属性，可任意比例缩放。*/
        set.setSupportZoom(true);/**设置可以支持缩放 */
        webView.setHorizontalScrollBarEnabled(false);/** 设置是否显示水平滚动条*/
        webView.setVerticalScrollBarEnabled(true);/** 设置是否显示垂直滚动条*/
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);/** 设置滚动条的样式*/
        set.setAllowFileAccess(true);/** 设置可以访问文件 */
        set.setBuiltInZoomControls(false); /**设置内置的缩放控件*/
        set.setDisplayZoomControls(false);/** 隐藏原生的缩放控件*/
        set.setLoadsImagesAutomatically(true);/** 支持自动加载图片*/
        set.setLoadWithOverviewMode(true);/** 设置是否使用预览模式加载界面 */
        set.setJavaScriptEnabled(reuse);/**设置可以使用js * */
        set.setDefaultTextEncodingName("UTF-8");

        /* 根据屏幕密度设置  */
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the screen density through the Activity, so the context must still be alive at
        // this point.
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        // The density picks the default zoom: up to 120 dpi gives CLOSE, up to 160 gives MEDIUM,
        // and anything higher, such as 480, gives FAR.
        if (mDensity <= DisplayMetrics.DENSITY_LOW) {
            set.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity <= DisplayMetrics.DENSITY_MEDIUM) {
            set.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else {
            set.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);/** 设置布局的算法。NARROW_COLUMNS尝试缩放内容以适应目标缩放。这是好的动态文字*/
        // The name "Android" must match the object that the onload script in loadData calls.
        webView.addJavascriptInterface(new JavaScriptInterface(webView, context, positopn), "Android");// 添加js交互接口类，别名 Android
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps link navigation inside this WebView instead of handing it
                // to another app.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.setBackgroundColor(Color.WHITE);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        // Consuming the long click stops the WebView's default long-press handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                return true;
            }
        });
        // Clears any touch listener left on a WebView that is being reused.
        webView.setOnTouchListener(null);
    }

    // 往webview中填充数据，即显示一个网页
    private void loadData(WebView webView, String content) {
        // img_url must be set through Constants.setImg_url first. With img_url X,
        // src='upload/a.png' becomes src='Xupload/a.png'.
        String imgPath = Constants.img_url + "upload";
        String font_size= webView.getResources().getString(R.string.font_size);
        String s="* {font-size:"+font_size+"rem},";
        // Fixes the viewport scale, breaks long words and caps image width at the page width. The
        // onload script reports the page's scrollWidth and scrollHeight to setContentHeight.
        String datas = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"" +
                "><html><head>\n" +
                " <meta charset=\"UTF-8\">" +
                "    <meta name=\"viewport\" content=\"maximum-scale=1.0,minimum-scale=1.0,width=device-width,initial-scale=1.0, user-scalable=no\"/>"+

                "<style type=\"text/css\">body {word-wrap: break-word; word-break:break-all; display:block;} img {max-width:100%;height: auto;}</style></head>\n" +
                "<body>"

                +

                (content.replaceAll("src='upload", "src='" + imgPath).replaceAll("src=\"upload", "src=\"" + imgPath)
                )+ "</body>\n" +
                "<script> window.onload=function(){Android.setContentHeight(document.getElementsByTagName('html')[0].scrollWidth,document.getElementsByTagName('html')[0].scrollHeight);} </script>" +
                "</html>";
        // Base64 with NO_WRAP keeps characters such as '#' and '%' from being read as URL syntax,
        // and the UTF-8 bytes match the declared charset.
        webView.loadData(Base64.encodeToString(datas.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP), "text/html; charset=UTF-8", "base64");
    }

}
