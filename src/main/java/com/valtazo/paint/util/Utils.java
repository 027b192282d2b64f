/*
 * Scales an image to fit inside a w by h box while keeping its aspect ratio.
 */
package com.valtazo.paint.util;

public class Utils {
    public static int[] getWidth(int imgW, int imgH, int w, int h) {
        float scaleW = (float) w / imgW;
        float scaleH = (float) h / imgH;
        int newImgW;
        int newImgH;
        // The smaller factor is used so both sides fit. For example, 400x200 into 100x100 gives
        // factors 0.25 and 0.5, so the result is 100x50.
        if (scaleW < scaleH) {
            newImgW = (int) (imgW * scaleW);
            newImgH = (int) (imgH * scaleW);
        } else {
            newImgW = (int) (imgW * scaleH);
            newImgH = (int) (imgH * scaleH);
        }
        int[] img = {newImgW, newImgH};
        return img;
    }
}
