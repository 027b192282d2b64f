package com.valtazo.bean.entity;

import android.graphics.Bitmap;

/**
 * A picture picked or taken for a homework report question.
 */
public class ImageItem {

	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
