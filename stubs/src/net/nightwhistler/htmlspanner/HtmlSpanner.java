// Replaces net.nightwhistler.htmlspanner.HtmlSpanner (the app's build of the HtmlSpanner library,
// not served by any registry): turns question HTML into a Spannable with android.text.Html, loads
// the images (sized from their width/height attributes through htmlcleaner and Dimension) and
// reports every image url to the handler (what 1, obj url) in document order.
package net.nightwhistler.htmlspanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.nightwhistler.htmlspanner.custom.Dimension;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

import java.util.HashMap;
import java.util.Map;

public class HtmlSpanner {

    private Context context;
    private int width;
    private Handler handler;

    public HtmlSpanner(Context context, int width, Handler handler) {
        this.context = context;
        this.width = width;
        this.handler = handler;
    }

    /** Loads the images synchronously: call it off the main thread. */
    public Spannable fromHtml(String html) {
        // width and height attributes of each image, by src
        final Map<String, int[]> sizes = new HashMap<>();
        for (TagNode img : new HtmlCleaner().clean(html).getElementsByName("img", true)) {
            sizes.put(img.getAttributeByName("src"), new int[]{Dimension.getWidth(img), Dimension.getHeight(img)});
        }
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                handler.obtainMessage(1, source).sendToTarget();
                return loadImage(source, sizes.get(source));
            }
        }, null));
        for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new MyImageSpan(span.getDrawable(), span.getSource()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    private Drawable loadImage(String url, int[] size) {
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
        if (bitmap == null) {
            return null;
        }
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        float density = context.getResources().getDisplayMetrics().density;
        int w = size != null ? size[0] : 0;
        int h = size != null ? size[1] : 0;
        if (w <= 0 && h <= 0) {
            w = (int) (bitmap.getWidth() * density);
        }
        if (w <= 0) {
            w = h * bitmap.getWidth() / bitmap.getHeight();
        }
        if (h <= 0) {
            h = w * bitmap.getHeight() / bitmap.getWidth();
        }
        if (w > width) {
            h = h * width / w;
            w = width;
        }
        drawable.setBounds(0, 0, w, h);
        return drawable;
    }
}
