package com.valtazo.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the photos taken for a homework report on the SD card.
 */
public class FileUtils {

	/** Writes the bitmap as FileUtil.cachePath/picName.jpg. */
	public static void saveBitmap(Bitmap bm, String picName) {
		File dir = new File(FileUtil.cachePath);
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, picName + ".jpg"));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtil.closeQuietly(out);
		}
	}
}
