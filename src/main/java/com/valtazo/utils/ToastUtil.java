/*
 * Shows centred toasts through one shared Toast reference, so a new message replaces the one on
 * screen instead of queuing behind it.
 */
package com.valtazo.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 避免重复弹出吐司
 */
public class ToastUtil {
	private static Toast mToast;

	public static void showMessage(Context act, String msg) {
		showMessage(act, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(Context act, int msg) {
		showMessage(act, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * Cancels the previous toast before creating the next; the int overload below does the same
	 * with a string resource id.
	 */
	public static void showMessage(Context act, String msg, int len) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(act, msg, len);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

	public static void showMessage(Context act, int msg, int len) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(act, msg, len);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

}
