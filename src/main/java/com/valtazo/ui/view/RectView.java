/*
 * Draws a small bar chart of three counts: right, error, and finish, which is the rest of the
 * total. Each is a 40-pixel-wide bar at a fixed x offset of 0, 60 or 120 on a white background.
 * refresh stores the counts, derives finish and triggers a redraw; onDraw scales each bar against
 * the configured height.
 */
package com.valtazo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valtazo.utils.CommonUtils;
import com.talvatia.online.classroom.R;

public class RectView extends View {
	/**
	 * Public fields read by drawRect; refresh is the call that keeps finish consistent with them.
	 */
	public int right ;
	public int error ;
	public int finish;
	public int total;
	
	/**
	 * Resource ids, one per bar in order, resolved to colors through getResources at draw time.
	 */
	private int[] color = new int[]{
			R.color.homework_a,
			R.color.homework_morea,
			R.color.light_green14,
	};
	private Paint mPaint = new Paint();
	private Paint rectpaint = new Paint();
	private int height;
	private int tvsize;
	private Context context;
	
	public RectView(Context context) {
		super(context);
		// Bar area height and label text size, both converted through CommonUtils.dip2px.
		height = CommonUtils.dip2px(context, CommonUtils.getXmlDef(context, R.dimen.rect_height));
		tvsize= CommonUtils.dip2px(context, CommonUtils.getXmlDef(context, R.dimen.text_size_10_12_12));
		this.context=context;
	}

	public RectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		height = CommonUtils.dip2px(context, CommonUtils.getXmlDef(context, R.dimen.rect_height));
		tvsize= CommonUtils.dip2px(context, CommonUtils.getXmlDef(context, R.dimen.text_size_10_12_12));
		this.context=context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawRect(canvas);
		
	}


	private void drawRect(Canvas canvas) {
		mPaint.setTextSize(tvsize);
		mPaint.setColor(Color.BLACK);
		canvas.drawColor(Color.WHITE);
		rectpaint.setColor(Color.WHITE);
		
		mPaint.setAntiAlias(true);
		// 柱高按数量占总数的比例计算，数字画在柱顶上方
		if(right==0){
			canvas.drawRect(0, 0, 40, height, rectpaint);
		}else{
			rectpaint.setColor(getResources().getColor(color[0]));
			// The bar top is height-10-(height-30)*count/total, with integer division after the
			// multiply. For example, height 130, total 10 and right 5 put the top at 70, and the
			// label baseline, computed with height-20, lands at 65, just above the bar.
			canvas.drawRect(0, height-10-(height-30)*right/total, 40, height, rectpaint);
			canvas.drawText(right+"", 10, height-10 - (height-20)*right/total, mPaint);
		}
		if(error==0){
			rectpaint.setColor(Color.WHITE);
			canvas.drawRect(60, 0, 100, height, rectpaint);
		}else{
			rectpaint.setColor(getResources().getColor(color[1]));
			canvas.drawRect(60, height-10-(height-30)*error/total, 100, height, rectpaint);
			canvas.drawText(error+"", 70, height-10 - (height-20)*error/total, mPaint);
		}
		if(finish==0){
			rectpaint.setColor(Color.WHITE);
			canvas.drawRect(120, 0, 160, height, rectpaint);
		}else{
			rectpaint.setColor(getResources().getColor(color[2]));
			canvas.drawRect(120, height-10-(height-30)*finish/total, 160, height, rectpaint);
			canvas.drawText(finish+"", 130, height-10 - (height-20)*finish/total, mPaint);
		}
	}


	public void refresh(int right, int error, int total) {
		this.right=right;
		this.error=error;
		this.total=total;
		// finish is whatever remains of total after right and error.
		finish = total-right-error;
		invalidate();
	}
	
}
