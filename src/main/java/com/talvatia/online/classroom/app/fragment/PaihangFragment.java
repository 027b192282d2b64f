/*
 * Shows a server web page of records for one item within one course, loaded into an HTML5WebView
 * with the session cookie and JavaScript enabled. setInfo has to run before onCreateView, because
 * the ids are read only when the page address is built.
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

public class PaihangFragment extends Fragment {


    private HTML5WebView mWebView;
    /**
     * Both ids stay null until setInfo sets them, and Java string concatenation then writes them
     * as the text "null" in the URL.
     */
    String courseId = null;
    String itemId = null;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment PaihangFragment.
     */
    public static PaihangFragment newInstance() {
        PaihangFragment fragment = new PaihangFragment();

        return fragment;
    }

    public PaihangFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setInfo(String courseId, String itemId) {
        this.courseId = courseId;
        this.itemId = itemId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With itemId "7" and courseId "3", the query becomes srcid=7&srcid2=3 after the page
        // name. The values are concatenated as given, without encoding.
        String url = MySession.getInstance().getUrl() + "home_timu_record.html?srcid=" + itemId + "&srcid2=" + courseId;
        // The JSESSIONID cookie is synced before loadUrl so the request carries the current
        // session.
        CommonUtils.syncCookie(url, "JSESSIONID=" + MySession.getInstance().getSessionID(), getContext());
        mWebView = new HTML5WebView(getContext());
        mWebView.loadUrl(url);
        mWebView.getSettings().setJavaScriptEnabled(true);
        return mWebView.getLayout();
    }


}
