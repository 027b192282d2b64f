/*
 * An ImageButton that, after drawing its image, paints a white horizontal stroke as thick as the
 * stored pen size, then writes that size as a number beside it; setSize only stores the value that
 * later draws use.
 */
package com.valtazo.paint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.valtazo.paint.util.PaintConstants;

/**
 * 画笔
 */
public class MyLineWidButton extends ImageButton {

	/**
	 * Pen size, used both as the line's stroke width and as the label text.
	 */
	private int Size=PaintConstants.DEFAULT.PEN_SIZE;
	
	public MyLineWidButton(Context context) {
		super(context);
	}
	
	public MyLineWidButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyLineWidButton(Context context, AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint=new Paint();
		Rect rect=canvas.getClipBounds();//分割矩形
		
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(Size);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(12);
		
		// Worked example for an 80x60 clip at the origin: width_odd 20 and high_odd 20, so the
		// line runs from (20,13) to (60,13), centred in the middle half of the width.
		int width_odd=rect.width()/4;
		int high_odd=rect.height()/3;
		
		rect.left+=width_odd;
		rect.top+=high_odd*2/3;
		rect.right=rect.left+width_odd*2;
		rect.bottom=rect.top;
		
		Path lineP=new Path();
		lineP.moveTo(rect.left, rect.top);
		lineP.lineTo(rect.right, rect.bottom);
		canvas.drawPath(lineP, paint);
		
		// Text is drawn with the same STROKE paint, so the width must drop back to 1 or the digits
		// come out as thick outlines.
		paint.setStrokeWidth(1);//重置画笔，便于写字
		canvas.drawText(String.valueOf(Size), rect.right+1, rect.bottom, paint);
	}

	public int getSize() {
		return Size;
	}

	public void setSize(int size) {
		Size = size;
	}
}
