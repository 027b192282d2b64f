/*
 * Bridges a page in a WebView to native code: the page reports its content width and height, and
 * the WebView's height and layer type are then changed on the UI thread.
 */
package com.valtazo.utils;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class JavaScriptInterface {
	private WebView wv;
	private Activity activity;
	private int position;

	public JavaScriptInterface(WebView wv, Activity activity, int pos) {
		this.wv = wv;
		this.activity = activity;
		this.position = pos;
	}

	// 由web端回调，传入内容宽高；界面修改在主线程操作
	@JavascriptInterface
	public void setContentHeight(int w, int h) {
		// h是web像素高度，按WebView宽度换算成屏幕中的高度
		final int height = (int) ((float) h * wv.getWidth() / w);
		final int windowH = (int) (CommonUtils.getScreenHeight() * 0.8);
		new CommonLog().e("w==" + w + "===" + CommonUtils.getScreenWidth()
				+ "===" + wv.getWidth() + "==h==" + h);
		// For any reported width other than 320, the scaled height is applied. For example, h=1000
		// and w=500 in a 1080-wide WebView gives 2160; content taller than 80% of the screen gets
		// no layer, and shorter content renders in software.
		if (w != 320) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					CommonUtils.setLayoutHeight(wv, height);
					if (height > windowH) {
						wv.setLayerType(View.LAYER_TYPE_NONE, null);
					} else {
						wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					}
				}
			});

		} else {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					wv.setLayerType(View.LAYER_TYPE_NONE, null);
				}
			});
		}
	}

}
