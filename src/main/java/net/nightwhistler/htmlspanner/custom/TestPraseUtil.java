/*
 * Turns an HTML fragment into styled text for a TextView and lets a tap on an image open a pager
 * over all its images. Build makes relative image paths absolute, and the constructor parses on a
 * new thread, then sets the text on the UI thread. The shared handler collects image URLs in
 * arrival order and opens the pager at the tapped image.
 */
package net.nightwhistler.htmlspanner.custom;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.valtazo.ui.widget.imagepager.ImagePagerActivity;
import com.valtazo.utils.constants.Constants;

import java.util.ArrayList;

import net.nightwhistler.htmlspanner.HtmlSpanner;
import net.nightwhistler.htmlspanner.LinkMovementMethodExt;
import net.nightwhistler.htmlspanner.MyImageSpan;

public class TestPraseUtil {

    private TextView mTv;
    private String mContent;
    private int position;
    private Activity mActivity;
    private ArrayList<String> imglist;
    private static final String imgPath = Constants.img_url + "upload";

    /**
     * Empty or null content clears the view and yields null instead of an instance.
     */
    public static TestPraseUtil Build(TextView tv, String content, int position, Activity activity) {
        if (TextUtils.isEmpty(content)) {
            tv.setText("");
            return null;
        } else {
            // Single- and double-quoted src values that begin with upload both get the image root
            // as a prefix; other src values are left as they are.
            String path = "src='" + imgPath;
            path = content.replaceAll("src='upload", path);
            path = path.replaceAll("src=\"upload", "src=\"" + imgPath);
            return new TestPraseUtil(tv, path, position, activity);
        }
    }

    public TestPraseUtil(TextView tv, String content, int position, Activity activity) {
        mTv = tv;
        mContent = content;
        this.position = position;
        mActivity = activity;
        imglist = new ArrayList<>();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The handler is already set here because field initializers run before the constructor
        // body.
        htmlSpanner = new HtmlSpanner(activity, dm.widthPixels, handler);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Spannable spannable = htmlSpanner.fromHtml(mContent);
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTv.setText(spannable);
                            mTv.setMovementMethod(LinkMovementMethodExt.getInstance(handler, ImageSpan.class));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so instances must be
     * built on a thread that has one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while the activity is finishing are dropped, so no pager starts
            // from a closing screen.
            if (mActivity != null && !mActivity.isFinishing()) {
                switch (msg.what) {
                    case 1:
                        String url = (String) msg.obj;
                        imglist.add(url);
                        break;
                    case 2:
                        // The index stays 0 if the URL is not in the list, and with duplicates the
                        // first match wins: for a list [a, b, a], a tap on a gives 0.
                        int index = 0;
                        MyImageSpan span = (MyImageSpan) msg.obj;
                        for (int i = 0; i < imglist.size(); i++) {
                            if (span.getUrl().equals(imglist.get(i))) {
                                index = i;
                                break;
                            }
                        }
                        ImagePagerActivity.startActivity(mActivity, imglist, index);
                        break;
                    default:
                        break;
                }
            }

        }

    };

    HtmlSpanner htmlSpanner;

}
