/*
 * Computes scale factors that fit a w by h page into the drawing area, both in landscape and in
 * portrait, using DrawPadding for the screen size and margins. The two-int constructor derives
 * newW/newH for the orientation chosen by CommonUtils.isScreenChange. It derives largerW/largerH
 * for the orientation that matches the page's own shape. The four-argument constructor also fits
 * the image into a w by h box and rewrites scale as imgW relative to one of those widths.
 */
package com.valtazo.paint.view;

import android.content.Context;

import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.constants.Constants;

public class Messurement {

    private int width;
    private int heigth;
    private Context context = Constants.applicationContext;
    private float portScale;
    private float landScale;
    private float scale;
    private int newW;
    private int newH;
    private int largerW;
    private int largerH;
    private int imgW;
    private int imgH;
    private DrawPadding dp;

    public Messurement(int w, int h) {
        this.width = w;
        this.heigth = h;
        dp = DrawPadding.getInstance();
        // landScale and portScale must both be set before isScale runs, because it divides one by
        // the other.
        landScale = initland(dp.getWindowWidth(), dp.getWindiowHight());
        portScale = initport(dp.getWindowWidth(), dp.getWindiowHight());
        scale = isScale();
        float f;
        if (CommonUtils.isScreenChange(context)) {
            f = landScale;
        } else {
            f = portScale;
        }
        this.newW = (int) (width * f);
        this.newH = (int) (heigth * f);
        if (w > h) {
            f = landScale;
        } else {
            f = portScale;
        }
        this.largerW = (int) (width * f);
        this.largerH = (int) (heigth * f);
    }

    public Messurement(float w, float h, int imgW, int imgH) {
        this(imgW, imgH);
        float scaleW = w / (float) imgW;
        float scaleH = h / (float) imgH;
        float s;
        s = Math.min(scaleW, scaleH);
        this.imgW = (int) (imgW * s);
        this.imgH = (int) (imgH * s);
        // scale is exactly 1 when isScale found no mismatch. In that case the fitted width is
        // compared with newW, otherwise with largerW.
        if (this.scale == 1) {
            this.scale = this.imgW / (float) newW;
        } else {
            this.scale = this.imgW / (float) largerW;
        }
    }

    /**
     * Takes the longer screen side as the width, minus the left and right paddings, and leaves the
     * height as is. For a 1920x1080 screen with paddings of 100 each and a 1000x500 page, the
     * factors are 1720/1000 = 1.72 and 1080/500 = 2.16, so the result is 1.72.
     */
    private float initland(int w, int h) {
        // 计算正常显示坐标位置和尺寸
        int windowWidth = Math.max(w, h);
        int windiowHight = Math.min(w, h);

        int oldW = windowWidth - dp.getPaddingLeft() - dp.getPaddingRight();
        int oldH = windiowHight;

        float scaleW = oldW / (float) width;
        float scaleH = oldH / (float) heigth;
        return Math.min(scaleW, scaleH);
    }

    private float initport(int w, int h) {
        // 计算正常显示坐标位置和尺寸
        int windowWidth = Math.min(w, h);
        int windiowHight = Math.max(w, h);


        int oldW = windowWidth;
        int oldH = windiowHight - dp.getPaddingTop() - dp.getPaddingBottomt();

        float scaleW = oldW / (float) width;
        float scaleH = oldH / (float) heigth;
        return Math.min(scaleW, scaleH);
    }

    /**
     * Returns 1 unless the page's shape and the isScreenChange flag disagree (XOR). In that case
     * it returns the smaller of the two ratios between the scales, which is at most 1 when both
     * are positive.
     */
    private float isScale() {
        boolean b = width > heigth ^ CommonUtils.isScreenChange(context);
        float scale = 1;
        if (b)
            scale = Math.min(landScale / portScale, portScale / landScale);
        return scale;

    }

    public int getNewW() {
        return newW;
    }

    public int getNewH() {
        return newH;
    }

    public float getScale() {
        return scale;
    }

    public int getLargerH() {
        return this.largerH;
    }

    public int getLargerW() {
        return this.largerW;
    }

    public int getImgW() {
        return imgW;
    }

    public int getImgH() {
        return imgH;
    }
}
