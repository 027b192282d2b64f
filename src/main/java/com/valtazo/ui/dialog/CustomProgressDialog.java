/*
 * Shows a loading dialog with a spinning image and one line of text, without dimming the screen
 * behind it. onCreate sets the layout, turns off the dimming, fills in the text and registers a
 * show listener that starts the rotation once the dialog appears.
 */
package com.valtazo.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.paint.util.ViewUtil;
import com.talvatia.online.classroom.R;

public class CustomProgressDialog extends ProgressDialog {
	/**
	 * Static, so all instances share it; in this class it is only ever given the default text in
	 * onCreate, which later dialogs then reuse.
	 */
	private static String thisMessage;
	private TextView textView;

	public CustomProgressDialog(Context context) {
		super(context, R.style.Theme_Translucent);
	}

	public void close() {
		dismiss();
	}

	/**
	 * textView is assigned in onCreate, so calls made before the dialog is first created pass a
	 * null view.
	 */
	public void setMessages(String message) {
		ViewUtil.bindView(textView, message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_pro_dialog);
		setScreenBrightness();

		if (thisMessage == null || TextUtils.isEmpty(thisMessage)) {
			thisMessage = "请稍等...";
		}
		textView = (TextView) findViewById(R.id.loading_text);
		ViewUtil.bindView(textView, thisMessage);

		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				ImageView image = (ImageView) findViewById(R.id.loading_img);
				// Turns the image a full circle around its own centre every 1000 ms, forever and
				// at constant speed because of the linear interpolator.
				Animation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setRepeatCount(Animation.INFINITE);
				anim.setDuration(1000);
				anim.setInterpolator(new LinearInterpolator());
				image.startAnimation(anim);
			}
		});
	}

	/**
	 * 去掉弹窗打开后背景变暗的效果
	 */
	private void setScreenBrightness() {

		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.dimAmount = 0f;
			window.setAttributes(lp);
		}
	}
}
