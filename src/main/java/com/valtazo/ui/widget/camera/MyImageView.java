/*
 * Shows a bitmap fitted inside the view, lets the user drag a crop box over it, and cuts the boxed
 * region out of a bitmap. The image, rotation, box edges, fit scale, image offsets and view bounds
 * are static, so every instance and the static clip methods share one state. onDraw fits the
 * image, builds the box on the first draw after a reset, and paints the box, dimmed margins and
 * corner dots. onTouchEvent picks a handle on ACTION_DOWN and moves edges on ACTION_MOVE from the
 * box saved at touch-down. createClipImage maps the box back to bitmap pixels using the scale and
 * offsets from the latest draw.
 */
package com.valtazo.ui.widget.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class MyImageView extends View {

	public static ByteArrayOutputStream bo;
	/**
	 * When true, the next onDraw replaces img with a copy stretched to the view size and then
	 * clears this flag, so the stretch happens once.
	 */
	public static boolean needAdjust = false;
	public static Bitmap img = null;
	/**
	 * Degrees the image has been turned, kept in 0..359 by doRatotion; createClipImage(Bitmap)
	 * applies it to another bitmap.
	 */
	public static int rotation = 0;
	public static String arrimgpath[] = null;
	
	public static float lockRate = 2.0f; //大于0.05时锁定宽高比，否则可自由调整
	
	/**
	 * Crop box edges in view pixels; right and bottom both zero tells onDraw to rebuild the box.
	 */
	private static int left = 0;
	private static int right = 0;
	private static int top = 0;
	private static int bottom = 0;
	/**
	 * View pixels per bitmap pixel for the fitted image, recomputed on every draw.
	 */
	private static float scale = 1;
	/**
	 * Offset of the fitted image inside the view, nonzero on the axis with empty margins.
	 */
	private static float imgPosx =0;
	private static float imgPosy =0;
	
	
	//最小单位10dp
	private static int COM_UINT_WID = 10;
	/**
	 * View bounds; resetInitData sets it to null so the next draw takes it again from the canvas
	 * clip bounds.
	 */
	private static RectF rect = new RectF();
	
	
	private int dotWidth = 20;//把这个数放大一下，就可以更容易点中角的部分
	/**
	 * Touch tolerance outside an edge; inTag is the tolerance inside it.
	 */
	private int outTag = 10;
	private int inTag = 10;

	public Activity activity = null;

	public MyImageView(Context context) {
		super(context);
		init(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Uses a fixed factor instead of the display density, so 10 dp gives 16 px.
	 */
	public static int dip2px(float dpValue){
		return (int)(dpValue*1.6);
	}

	/**
	 * The context is cast to Activity, so the view must be created from an Activity. Sizes scale
	 * with density: at density 2, dotWidth is 80 px, outTag 40 px and inTag 100 px.
	 */
	public void init(Context context) {
		activity = (Activity) context;
		rotation = 0;
		resetInitData();
		dotWidth = dip2px( context, (float)COM_UINT_WID*4);
		outTag = dip2px( context,(float) COM_UINT_WID*2 );
		inTag = dip2px( context, (float)COM_UINT_WID*5 );
		
	}
	
	/**
	 * Zeroing right and bottom and clearing rect makes the next draw recompute the view bounds and
	 * a fresh box.
	 */
	private void resetInitData() {
		left = 0;
		right = 0;
		top = 0;
		bottom = 0;
		scale = 1;
		imgPosx = 0;
		imgPosy = 0;
		rect = null;
	}
	
	/**
	 * The corner hit area grows with the box, one sixth of its width, but never below dotWidth.
	 */
	private int getDotCtrWidth(){
		int dw = (right - left)/6;
		if (dw<dotWidth){
			dw = dotWidth;
		}
		//如果要把放大的矩形缩小，可以调这里的6
		return dw;
	}
	private int getDotCtrHeight(){
		int dh = (bottom - top)/6;
		if (dh<dotWidth){
			dh = dotWidth;
		}
		//如果要把放大的矩形缩小，可以调这里的6
		return dh;
	}
	/**
	 * A corner hit is a rectangle of half size getDotCtrWidth by getDotCtrHeight around that
	 * corner.
	 */
	public boolean isPosInTopLeft(int x, int y) {
		if (Math.abs(x - left) <= getDotCtrWidth() && Math.abs(y - top) <= getDotCtrHeight())
			return true;
		else
			return false;
	}

	public boolean isPosInTopRight(int x, int y) {
		if (Math.abs(x - right) <= getDotCtrWidth() && Math.abs(y - top) <= getDotCtrHeight())
			return true;
		else
			return false;
	}

	public boolean isPosInBottomLeft(int x, int y) {
		if (Math.abs(x - left) <= getDotCtrWidth() && Math.abs(y - bottom) <= getDotCtrHeight())
			return true;
		else
			return false;
	}

	public boolean isPosInBottomRight(int x, int y) {
		if (Math.abs(x - right) <= getDotCtrWidth() && Math.abs(y - bottom) <= getDotCtrHeight())
			return true;
		else
			return false;
	}

	/**
	 * An edge hit allows outTag pixels outside and inTag pixels inside the edge, and only within
	 * one third of the box height from its vertical middle.
	 */
	public boolean isPosInLeft(int x, int y) {
		if ( x - left <= inTag && x - left >= -outTag && 
				Math.abs(y - (bottom + top) / 2) <= (bottom - top) / 3)
			return true;
		else
			return false;
	}

	public boolean isPosInRight(int x, int y) {
		if ( x - right <= outTag && x - right >= -inTag
				&& Math.abs(y - (bottom + top) / 2) <= (bottom - top) / 3)
			return true;
		else
			return false;
	}

	public boolean isPosInTop(int x, int y) {
		if ( y - top <= inTag && y - top >=  -outTag
				&& Math.abs(x - (right + left) / 2) <= (right - left) / 3)
			return true;
		else
			return false;
	}

	public boolean isPosInBottom(int x, int y) {
		if (y - bottom <= outTag && y - bottom >= -inTag
				&& Math.abs(x - (right + left) / 2) <= (right - left) / 3)
			return true;
		else
			return false;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (rect == null) {
			rect = new RectF(canvas.getClipBounds());
		}

		// Aspect ratio of the view, compared with the image ratio to choose which axis gets
		// margins.
		float rate = rect.width() / rect.height();

		scale = 1;
		imgPosx = 0;
		imgPosy = 0;
		if (img != null) {
			float rateimage = rect.width() / rect.height();
			//需要调整时把图片拉伸到视图大小
			if (!needAdjust) {
				RectF imageRect = new RectF();
				imageRect.left = 0;
				imageRect.right = img.getWidth();
				imageRect.top = 0;
				imageRect.bottom = img.getHeight();
				rateimage = imageRect.width() / imageRect.height();
				
				// A wider view than image fits by height and centres horizontally. Example: view
				// 1000x800, image 2000x1500 gives rateimage 1.33 > 1.25, so the else branch sets
				// imgPosy (800 - 750)/2 = 25 and scale 0.5.
				if (rate > rateimage) {
					imgPosx = (rect.width() - rect.height() * rateimage) / 2;
					scale = rect.height() / imageRect.height();
				} else {
					imgPosy = (rect.height() - rect.width() / rateimage) / 2;
					scale = rect.width() / imageRect.width();
				}
				Matrix m = new Matrix();
				m.setScale(scale, scale);
				// A scaled copy is drawn each time; img itself keeps its original size here, so
				// scale still maps view pixels to img pixels.
				Bitmap bm = Bitmap.createBitmap(img, 0, 0, img.getWidth(),
						img.getHeight(), m, true);
				canvas.drawBitmap(bm, imgPosx, imgPosy, null);
			} else {
				// Stretching to the view leaves scale at 1 and offsets at 0, and rateimage stays
				// equal to the view ratio.
				Matrix m = new Matrix();
				m.setScale(
						rect.width()/ img.getWidth(),
						rect.height() / img.getHeight());
				img = Bitmap.createBitmap(img, 0, 0, img.getWidth(),
						img.getHeight(), m, true);
				canvas.drawBitmap(img, imgPosx, imgPosy, null);
				needAdjust = false;
			}
			
			// Only rebuilds the box after a reset, so user edits survive redraws.
			if (right == 0 && bottom == 0) {
				int div = 0;
				left = (int) (rect.left + imgPosx
						+ div);
				right = (int) (rect.right
						- imgPosx - div);
				top = (int) (rect.top + imgPosy
						+ div);
				bottom = (int) (rect.bottom
						- imgPosy - div);
				// With a locked ratio the box starts as the full image area and is trimmed on one
				// axis, centred. Example: area 1000x750 at top 25 with lockRate 2 sets bottom 25 +
				// 500 = 525, then tag 375 - 250 = 125 moves it to 150..650.
				if (lockRate > 0.05) {
					// The pre fields serve only as temporaries here; checkDrawDirect overwrites
					// them on the next touch.
					preleft = left;
					preright = right;
					pretop = top;
					prebottom = bottom;
					
					if (lockRate>rateimage){ //高度不够了，缩短
						bottom = (int) (top + (right - left) / lockRate);
						int tag = (int) ((prebottom - pretop )/2 - (bottom-top)/2);
						top = top + tag;
						bottom = bottom + tag;
					} else if (lockRate<rateimage){  //宽度不够了，缩窄边框
						right = (int) (left + (bottom - top) * lockRate);
						int tag = (int) ((preright - preleft )/2 - (right-left)/2);
						left = left + tag;
						right = right + tag;
					}
				} else {
					left = (int) (rect.left + imgPosx);
					right = (int) (rect.right - imgPosx);
					top = (int) (rect.top + imgPosy);
					bottom = (int) (rect.bottom - imgPosy);
				}
			}
		}

		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(2);
		p.setColor(Color.BLACK);
		p.setAlpha(200);
		PathEffect effects = new DashPathEffect(new float[] { 10, 10 }, 1);
		p.setPathEffect(effects); 
		canvas.drawRect(left, top, right, bottom, p);
		
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.WHITE);
		p.setAlpha(150);

		// Four strips dim everything outside the box: full-height left and right strips, and top
		// and bottom strips between left and right.
		canvas.drawRect(rect.left, rect.top, left, rect.bottom, p);
		canvas.drawRect(right, rect.top, rect.right, rect.bottom, p);
		canvas.drawRect(left, rect.top, right, top, p);
		canvas.drawRect(left, bottom, right, rect.bottom, p);

		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.BLACK);
		p.setAlpha(150);

		// Corner dots have a radius of a quarter of dotWidth.
		int dWid = dotWidth / 4;
		
		RectF drawRect = new RectF();
		drawRect.left = left - dWid;
		drawRect.top = top - dWid;
		drawRect.right = left + dWid;
		drawRect.bottom = top + dWid;
		canvas.drawOval(drawRect, p);

		RectF drawRect1 = new RectF();
		drawRect1.left = right - dWid;
		drawRect1.top = top - dWid;
		drawRect1.right = right + dWid;
		drawRect1.bottom = top + dWid;
		canvas.drawOval(drawRect1, p);

		RectF drawRect2 = new RectF();
		drawRect2.left = left - dWid;
		drawRect2.top = bottom - dWid;
		drawRect2.right = left + dWid;
		drawRect2.bottom = bottom + dWid;
		canvas.drawOval(drawRect2, p);

		RectF drawRect3 = new RectF();
		drawRect3.left = right - dWid;
		drawRect3.top = bottom - dWid;
		drawRect3.right = right + dWid;
		drawRect3.bottom = bottom + dWid;
		canvas.drawOval(drawRect3, p);
	}

	private boolean dragLeft = false;
	private boolean dragRight = false;
	private boolean dragTop = false;
	private boolean dragBottom = false;
	private boolean dragCenter = false;
	private boolean dragTL = false;
	private boolean dragTR = false;
	private boolean dragBL = false;
	private boolean dragBR = false;

	private float dragx = 0;
	private float dragy = 0;
	private float preleft = 0;
	private float preright = 0;
	private float pretop = 0;
	private float prebottom = 0;

	private void resetDrag() {
		dragLeft = false;
		dragRight = false;
		dragTop = false;
		dragBottom = false;
		dragTL = false;
		dragTR = false;
		dragBL = false;
		dragBR = false;
		dragCenter = false;
	}

	/**
	 * Only the first matching region is chosen, so corners win over edges, edges over the
	 * interior, and a touch outside all of them selects nothing.
	 */
	private void checkDrawDirect(int x, int y) {
		if (isPosInTopLeft(x, y)) {
			dragTL = true;
		} else if (isPosInTopRight(x, y)) {
			dragTR = true;
		} else if (isPosInBottomLeft(x, y)) {
			dragBL = true;
		} else if (isPosInBottomRight(x, y)) {
			dragBR = true;
		} else if (isPosInLeft(x, y)) {
			dragLeft = true;
		} else if (isPosInRight(x, y)) {
			dragRight = true;
		} else if (isPosInTop(x, y)) {
			dragTop = true;
		} else if (isPosInBottom(x, y)) {
			dragBottom = true;
		} else if (new RectF(left, top, right, bottom).contains(x, y)) {
			dragCenter = true;
		}
		//记录按下时的边框位置
		preleft = left;
		preright = right;
		pretop = top;
		prebottom = bottom;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			checkDrawDirect((int) x, (int) y);
			dragx = x;
			dragy = y;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - dragx;
			float dy = y - dragy;
			boolean isMvLeft = false;
			boolean isMvRight = false;
			boolean isMvTop = false;
			boolean isMvBottom = false;
			boolean isDrag = false;
			
			boolean isLockRate = false;
			if (lockRate>0.05){
				isLockRate = true;
			}
			// With a locked ratio each corner drives one edge: bottom-left moves left, top-right
			// moves right, top-left moves top, bottom-right moves bottom; without the lock a
			// corner moves its two edges.
			if (dragCenter){
				isDrag = true;
			} else if (dragLeft || ( dragBL && isLockRate) ){
				isMvLeft = true;
			} else if (dragRight  || ( dragTR && isLockRate) ){
				isMvRight = true;
			} else if (dragTop || ( dragTL && isLockRate)  ){
				isMvTop = true;
			} else if (dragBottom || ( dragBR && isLockRate)  ){
				isMvBottom = true;
			} else if (dragTL && !isLockRate){
				isMvTop = true;
				isMvLeft = true;
			} else if (dragTR && !isLockRate){
				isMvRight = true;
				isMvTop = true;
			} else if (dragBL && !isLockRate){
				isMvBottom = true;
				isMvLeft = true;
			} else if (dragBR && !isLockRate){
				isMvRight = true;
				isMvBottom = true;
			}
			
			if (isMvLeft){
				
				// The new left edge is clamped between the view's left bound and the current right
				// edge.
				float mx = preleft + dx;
				if (mx < rect.left) {
					mx = rect.left;
				} else if (mx > right) {
					mx = right;
				}
				left = (int) mx;
				if (lockRate > 0.05) {  //高度可能不够了，缩短
					// Keeps the ratio by moving bottom; the right, top and bottom cases below
					// adjust top, left and right in the same way.
					bottom = (int) (top + (right - left) / lockRate);
				}
			}
			if (isMvRight){
				
				float mx = preright + dx;
				if (mx > rect.right) {
					mx = rect.right;
				} else if (mx < left) {
					mx = left;
				}
				right = (int) mx;
				
				if (lockRate > 0.05) { //高度可能不够了，缩短
					top = (int) (bottom - (right - left) / lockRate);
				}
			}
			if (isMvTop){
				float my = pretop + dy;
				if (my < rect.top) {
					my = rect.top;
				} else if (my > bottom) {
					my = bottom;
				}
				top = (int) my;
				
				if (lockRate > 0.05) {
					//宽度不够了，缩窄边框
					left = (int) (right - (bottom - top)*lockRate)	;
				}
			}
			if (isMvBottom){
					float my = prebottom + dy;
					if (my > rect.bottom) {
						my = rect.bottom;
					} else if (my < top) {
						my = top;
					}
					bottom = (int) my;
					
					if (lockRate > 0.05) {
						right = (int) (left+ (bottom - top) * lockRate);
					}				
			}
			if (isDrag){
				// Shifts all four edges by the same offset from their touch-down positions,
				// keeping the box size.
				left = (int) (preleft + dx);
				right = (int) (preright + dx);
				top = (int) (pretop + dy);
				bottom = (int) (prebottom + dy);
			}

			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			resetDrag();
			break;
		}
		// Always consumes the event so later MOVE and UP events of the gesture reach this view.
		return true;
	}
	
	/**
	 * Clamps the box to the fitted image area, then divides by scale to get bitmap pixels.
	 * Example: left 100, imgPosx 0, scale 0.5 gives dx 200. The width and height are then cut back
	 * to fit inside bm.
	 */
	private static Bitmap getclipImage(Bitmap bm) {
		Bitmap retBm = null;
		if (bm != null) {
			if (left < imgPosx) {
				left = (int) imgPosx;
			}
			if (top < imgPosy) {
				top = (int) imgPosy;
			}
			if (right > rect.right - imgPosx) {
				right = (int) (rect.right - imgPosx);
			}
			if (bottom > rect.bottom - imgPosy) {
				bottom = (int) (rect.bottom - imgPosy);
			}

			int dx = (int) ((left - imgPosx) / scale);
			int wid = (int) ((right - left) / scale);
			int dy = (int) ((top - imgPosy) / scale);
			int hei = (int) ((bottom - top) / scale);

			if (dx < 0)
				dx = 0;
			if (dy < 0)
				dy = 0;
			if (dx + wid > bm.getWidth())
				wid = bm.getWidth() - dx;
			if (dy + hei > bm.getHeight())
				hei = bm.getHeight() - dy;

			// Bitmap.createBitmap needs wid and hei above zero; a box with no area gives null.
			if (wid > 0 && hei > 0) {
				retBm = Bitmap.createBitmap(bm, dx, dy, wid, hei);
			}
		}
		return retBm;
	}

	// 只需要获得当前图片
	public static Bitmap createClipImage() {
		return getclipImage(img);
	}

	// 根据当前的旋转角度，把旋转后的图片bm切成截图
	public static Bitmap createClipImage(Bitmap tmpimg) {
		Bitmap retBm = null;
		int degree = rotation % 360;
		Bitmap bm = tmpimg;
		if (degree != 0) {
			bm = adjustPhotoRotation(tmpimg, degree);
		}
		retBm = getclipImage(bm);
		return retBm;
	}

	/**
	 * Rotates about the centre with filtering; returns null if memory runs out.
	 */
	private static Bitmap adjustPhotoRotation(Bitmap bm,
			final int orientationDegree) {
		Matrix m = new Matrix();
		m.setRotate(orientationDegree, (float) bm.getWidth() / 2,
				(float) bm.getHeight() / 2);
		Bitmap bm1 = null;
		try {
			bm1 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
					m, true);
		} catch (OutOfMemoryError ex) {
		}
		return bm1;
	}

	/**
	 * On a null result img, rotation and the box stay unchanged; on success the reset makes the
	 * next draw fit the turned image and rebuild the box.
	 */
	public void doRatotion() {
		int degree = (rotation + 90) % 360;
		Bitmap bm = adjustPhotoRotation(img, 90);

		if (bm != null) {
			img = bm;
			rotation = degree;
			resetInitData();
			postInvalidate();
		}
	}

	/**
	 * Sets the box to the whole fitted image, using img size times the last draw's scale and
	 * offsets.
	 */
	public void doMaxsize() {
		left = (int) (imgPosx);
		top = (int) (imgPosy);
		right = (int) (left + img.getWidth() * scale);
		bottom = (int) (top + img.getHeight() * scale);
		postInvalidate();
	}


	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating so the result rounds to the nearest pixel; px2dip does the
		// same.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
