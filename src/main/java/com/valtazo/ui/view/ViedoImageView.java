/*
 * ImageView that, when its status flag is set, draws a logo strip across the bottom and a square
 * play icon centered in the space above, over whatever image it shows. UpLoadVideoView turns the
 * flag on for loaded previews.
 */
package com.valtazo.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talvatia.online.classroom.R;

public class ViedoImageView extends ImageView {
	private boolean status = false;

	public ViedoImageView(Context context) {
		super(context);
	}
	
	public ViedoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ViedoImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (status) {
			int w = getWidth();
			int h = getHeight();
			float mBottomWidthApet = 4.567f;
			int mTopWidth = 2 * (h / 5);
			// For example, w 200 and h 150 give a strip 43 high starting at y 107, and a 60-pixel
			// icon from (70, 28) to (130, 88), pushed 5 pixels below center.
			int mBottomH = (int) (w / mBottomWidthApet); // 底部高度
			int mTotleH = h - mBottomH; // 顶部高度

			Rect bottomDest = new Rect(0, mTotleH, w, h);
			Rect imgDest = new Rect((w / 2) - (mTopWidth / 2), ((mTotleH / 2) - (mTopWidth / 2)) + 5, (w / 2) + (mTopWidth / 2), ((mTotleH / 2) + (mTopWidth / 2)) + 5);

			Bitmap bottomImg = BitmapFactory.decodeResource(getResources(), R.drawable.icon_weike_logo);
			Bitmap mTopImg =  BitmapFactory.decodeResource(getResources(), R.drawable.icon_weike_play);

			canvas.drawBitmap(bottomImg, null, bottomDest, null);
			canvas.drawBitmap(mTopImg, null, imgDest, null);
		}
	}

	public boolean isStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
		// postInvalidate lets the flag be changed from a non-UI thread as well; the redraw still
		// happens on the UI thread.
		postInvalidate();
	}

}
