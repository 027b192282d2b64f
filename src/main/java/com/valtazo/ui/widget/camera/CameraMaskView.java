/*
 * Draws a translucent white overlay across the whole clip area: a centred rounded box and four
 * lines that split the canvas into a 3x3 grid.
 */
package com.valtazo.ui.widget.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CameraMaskView extends View {
	Context mContext;
	public void init(Context context){
		mContext = context;
	}
	public CameraMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
		Rect rect = canvas.getClipBounds();
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);// 设置白色
		paint.setStyle(Paint.Style.STROKE);
		paint.setAlpha(128);
		paint.setStrokeWidth(2);
		// Integer division happens before the float conversion, then each side is capped at
		// MyImageView.dip2px(50); a 1280x720 clip gives 213 by 120 before the cap.
		float wid = rect.width()/6;
		float hei = rect.height()/6;
		wid = Math.min(wid, MyImageView.dip2px(50));
		hei = Math.min(hei, MyImageView.dip2px(50));
		RectF rf = new RectF();
		rf.left = (rect.width() - wid) / 2;
		rf.right = rf.left + wid;
		rf.top = (rect.height() - hei) / 2;
		rf.bottom = rf.top + hei;
		// Corner radius is a sixth of the box's smaller side, e.g. 120/6 = 20 for a 213x120 box.
		float r = Math.min(wid, hei) / 6;
		canvas.drawRoundRect(rf, r, r, paint);
		canvas.drawLine(0, rect.height()/3, rect.width(), rect.height()/3, paint);
		canvas.drawLine(0, rect.height()*2/3, rect.width(), rect.height()*2/3, paint);
		canvas.drawLine(rect.width()/3, 0, rect.width()/3, rect.height(), paint);
		canvas.drawLine(rect.width()*2/3, 0, rect.width()*2/3, rect.height(), paint);
	}
	
}
