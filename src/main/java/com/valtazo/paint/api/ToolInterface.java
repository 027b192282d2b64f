/*
 * Contract for a drawing tool that receives touch-down, move and up coordinates, renders into a
 * Canvas and reports whether it has drawn.
 */
package com.valtazo.paint.api;

import android.graphics.Canvas;

public interface ToolInterface {

    public void touchDown(float x, float y);

    public void touchUp(float x, float y);

    public void touchMove(float x, float y);

    public void draw(Canvas canvas);

    public boolean hasDraw();

    boolean arecanvas(float x0, float y0);

}
