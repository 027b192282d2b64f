package com.valtazo.ui.widget.camera;

import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks picture and preview sizes from what the camera supports, and logs its parameters.
 */
public class CamParaUtil {
	private static final String TAG = "yanzi";
	private static CamParaUtil myCamPara = null;
	private CameraSizeComparator sizeComparator = new CameraSizeComparator();

	private CamParaUtil() {

	}

	public static synchronized CamParaUtil getInstance() {
		if (myCamPara == null) {
			myCamPara = new CamParaUtil();
		}
		return myCamPara;
	}

	/**
	 * The smallest size at least minWidth wide, or the largest when none is that wide. Sorts list
	 * by width.
	 */
	public Size getPropPictureSize(List<Size> list, int minWidth) {
		Collections.sort(list, sizeComparator);
		for (Size s : list) {
			if (s.width >= minWidth) {
				return s;
			}
		}
		return list.get(list.size() - 1);
	}

	/**
	 * The smallest size at least minWidth wide whose width/height ratio is within 0.03 of th, e.g.
	 * th 1.333 takes 800x600 but not 800x480. Without such a size, the choice of the two-argument
	 * method.
	 */
	public Size getPropPictureSize(List<Size> list, float th, int minWidth) {
		Collections.sort(list, sizeComparator);
		for (Size s : list) {
			if (s.width >= minWidth && equalRate(s, th)) {
				return s;
			}
		}
		return getPropPictureSize(list, minWidth);
	}

	private boolean equalRate(Size s, float rate) {
		float r = (float) s.width / (float) s.height;
		return Math.abs(r - rate) <= 0.03;
	}

	public void printSupportPreviewSize(Camera.Parameters params) {
		for (Size size : params.getSupportedPreviewSizes()) {
			Log.i(TAG, "previewSizes:width = " + size.width + " height = " + size.height);
		}
	}

	public void printSupportPictureSize(Camera.Parameters params) {
		for (Size size : params.getSupportedPictureSizes()) {
			Log.i(TAG, "pictureSizes:width = " + size.width + " height = " + size.height);
		}
	}

	public void printSupportFocusMode(Camera.Parameters params) {
		for (String mode : params.getSupportedFocusModes()) {
			Log.i(TAG, "focusModes--" + mode);
		}
	}

	/**
	 * 按宽度升序
	 */
	private class CameraSizeComparator implements Comparator<Size> {
		public int compare(Size lhs, Size rhs) {
			return lhs.width - rhs.width;
		}
	}
}
