/*
 * Draws handwritten strokes over a page and keeps them in three lists: strokes that can no longer
 * be undone (mOldActionStack), strokes that can be undone (mUndoStack), and undone strokes that
 * can be redone (mRedoStack). Touch positions are divided by scale and onDraw multiplies back, so
 * strokes are stored in bitmap coordinates whatever the view size. A new or redone stroke is drawn
 * straight into the bitmap, and every other change rebuilds the bitmap from the lists through
 * redraw. Drawing and touch do nothing until setBitmapSize has created the bitmap, and
 * setPageAndScale must come before setmUndoStack() so the right page is looked up.
 */
package com.valtazo.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valtazo.paint.util.PaintConstants;
import com.valtazo.paint.util.PaintUndoStack;
import com.valtazo.paint.view.MyDataObject;

import java.util.ArrayList;

/**
 * 画板：盖在题目图片上的透明画布。笔迹以画布坐标记录，画在setBitmapSize给出大小的位图上，
 * 显示时按scale缩放（控件大小 = 位图大小 × scale），因此同一页在横竖屏下笔迹位置不变。
 * 笔的颜色、粗细和类型取自MyDataObject。
 * 撤销栈最多UNDO_STACK_SIZE笔，更早的笔移入mOldActionStack，不能再撤销。
 */
public class PaintView extends View {

    private Bitmap mBitmap;
    private Canvas mCanvas;
    private String page;
    /**
     * With the default of 1, touch coordinates and bitmap coordinates are the same until
     * setPageAndScale changes it.
     */
    private float scale = 1;
    /**
     * The stroke under the finger; it is null between strokes and when a touch started outside the
     * canvas.
     */
    private PlainPen mCurrentPen;

    private ArrayList<PlainPen> mUndoStack = new ArrayList<PlainPen>();
    private ArrayList<PlainPen> mRedoStack = new ArrayList<PlainPen>();
    /**
     * Painted by redraw before mUndoStack, oldest first, so strokes overlap on the bitmap in the
     * order they were drawn.
     */
    private ArrayList<PlainPen> mOldActionStack = new ArrayList<PlainPen>();

    public PaintView(Context context) {
        super(context);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param page  页面（图片url或空白页名），用于取保存的笔迹
     * @param scale 控件与位图的比例
     */
    public void setPageAndScale(String page, float scale) {
        this.page = page;
        this.scale = scale;
    }

    /**
     * 画布位图大小（画布坐标）
     */
    public void setBitmapSize(int w, int h) {
        // Math.max keeps both sides at least 1 because createBitmap rejects zero sizes; an
        // unmeasured 0 x 0 view gets a 1 x 1 bitmap. The new bitmap starts empty, so redraw
        // repaints the current strokes onto it.
        mBitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        redraw();
    }

    /**
     * 恢复本页在MyDataObject中保存的笔迹
     */
    public void setmUndoStack() {
        // A null lookup result clears the view, because setmUndoStack treats null as no saved
        // strokes.
        setmUndoStack(MyDataObject.getInstance().getStackmap().get(page));
    }

    /**
     * 用保存的笔迹替换当前笔迹；null时清空。列表内容被复制，之后的绘画不改动传入的栈。
     */
    public void setmUndoStack(PaintUndoStack stack) {
        // Cleared first so that the saved lists replace the current strokes instead of adding to
        // them.
        mUndoStack.clear();
        mRedoStack.clear();
        mOldActionStack.clear();
        if (stack != null) {
            mUndoStack.addAll(stack.getmUndoStack());
            mRedoStack.addAll(stack.getmRedoStack());
            mOldActionStack.addAll(stack.getmOldActionStack());
        }
        redraw();
    }

    /**
     * Returns the live list, not a copy; the same holds for the two getters below.
     */
    public ArrayList<PlainPen> getmUndoStack() {
        return mUndoStack;
    }

    public ArrayList<PlainPen> getmRedoStack() {
        return mRedoStack;
    }

    public ArrayList<PlainPen> getmOldActionStack() {
        return mOldActionStack;
    }

    /**
     * 撤销最后一笔
     */
    public void undo() {
        if (!mUndoStack.isEmpty()) {
            // The removed stroke is already painted into the bitmap, so the whole bitmap has to be
            // rebuilt from the remaining lists.
            mRedoStack.add(mUndoStack.remove(mUndoStack.size() - 1));
            redraw();
        }
    }

    /**
     * 恢复最后撤销的一笔
     */
    public void redo() {
        if (!mRedoStack.isEmpty()) {
            PlainPen pen = mRedoStack.remove(mRedoStack.size() - 1);
            // Goes back through pushUndo so the size cap still holds, and is drawn on top without
            // a rebuild because it is the newest stroke.
            pushUndo(pen);
            if (mCanvas != null) {
                pen.draw(mCanvas);
            }
            invalidate();
        }
    }

    /**
     * 清除全部笔迹和撤销记录
     */
    public void clearAll() {
        mUndoStack.clear();
        mRedoStack.clear();
        mOldActionStack.clear();
        // Dropping the stroke in progress stops onDraw from showing a half-drawn line after the
        // clear.
        mCurrentPen = null;
        redraw();
    }

    private void pushUndo(PlainPen pen) {
        mUndoStack.add(pen);
        // When a push takes the list one above UNDO_STACK_SIZE, the oldest stroke moves to
        // mOldActionStack; it stays on the page but can no longer be undone.
        if (mUndoStack.size() > PaintConstants.UNDO_STACK_SIZE) {
            mOldActionStack.add(mUndoStack.remove(0));
        }
    }

    private void redraw() {
        if (mCanvas != null) {
            // Clearing to transparent keeps the page image under the view visible wherever there
            // is no stroke.
            mBitmap.eraseColor(Color.TRANSPARENT);
            for (PlainPen pen : mOldActionStack) {
                pen.draw(mCanvas);
            }
            for (PlainPen pen : mUndoStack) {
                pen.draw(mCanvas);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap there is nowhere to draw, and returning false lets the touch go to the
        // views below.
        if (mCanvas == null) {
            return false;
        }
        // Touch positions are turned into canvas coordinates.
        float x = event.getX() / scale;
        float y = event.getY() / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                MyDataObject data = MyDataObject.getInstance();
                mCurrentPen = new PlainPen(mBitmap.getWidth(), mBitmap.getHeight(), data.getmPenColor(),
                        data.getmPenSize(), data.getmPaintType(), data.getmStyle());
                // A stroke must start inside the bitmap; returning false on ACTION_DOWN means this
                // view gets no further events of that gesture.
                if (!mCurrentPen.arecanvas(x, y)) {
                    mCurrentPen = null;
                    return false;
                }
                mCurrentPen.touchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentPen != null) {
                    // The points batched since the last event are fed in first, so a fast stroke
                    // is not reduced to long straight segments.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        mCurrentPen.touchMove(event.getHistoricalX(i) / scale, event.getHistoricalY(i) / scale);
                    }
                    mCurrentPen.touchMove(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mCurrentPen != null) {
                    mCurrentPen.touchUp(x, y);
                    // A finished stroke goes into the bitmap and the undo stack, and a new stroke
                    // drops whatever could still be redone.
                    if (mCurrentPen.hasDraw()) {
                        mCurrentPen.draw(mCanvas);
                        pushUndo(mCurrentPen);
                        mRedoStack.clear();
                    }
                    mCurrentPen = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is discarded without being drawn or saved.
                mCurrentPen = null;
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.save();
        // The canvas is scaled while the bitmap stays in its own coordinates; for example, a 500 x
        // 700 bitmap at scale 1.5 fills 750 x 1050 on screen.
        canvas.scale(scale, scale);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        // The stroke being drawn is shown on top until the finger lifts.
        if (mCurrentPen != null) {
            mCurrentPen.draw(canvas);
        }
        canvas.restore();
    }
}
