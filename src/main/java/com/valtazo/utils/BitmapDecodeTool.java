package com.valtazo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapDecodeTool {

    /**
     * Decodes a picture file, halving it while it is more than twice the screen in both
     * directions, so large photos do not run out of memory. Null when the file is no picture.
     */
    public static Bitmap decodeBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int maxW = Math.max(SystemUtil.ScreenWidth, SystemUtil.ScreenHeight);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxW && options.outHeight / (sample * 2) >= maxW) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * A new bitmap of the source scaled to width x height (the source, e.g. a drawing cache, may
     * be recycled afterwards). Null for a null source.
     */
    public static Bitmap big(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (scaled == bitmap) {
            scaled = bitmap.copy(bitmap.getConfig(), false);
        }
        return scaled;
    }
}
