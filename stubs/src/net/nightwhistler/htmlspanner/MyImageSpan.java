// Replaces net.nightwhistler.htmlspanner.MyImageSpan (the app's build of the HtmlSpanner library,
// not served by any registry): an image span that remembers the url of its image.
package net.nightwhistler.htmlspanner;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class MyImageSpan extends ImageSpan {

    private String url;

    public MyImageSpan(Drawable drawable, String url) {
        super(drawable, url);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
