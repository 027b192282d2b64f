/*
 * Wraps View.postOnAnimation, available from API 16, so the Runnable runs on the view's next
 * animation frame.
 */
package com.valtazo.ui.widget.imagepager.dragimg;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
    
    /**
     * 在下一帧动画时执行 Runnable
     */
    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
    
}
