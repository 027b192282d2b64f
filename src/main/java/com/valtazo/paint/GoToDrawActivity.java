/*
 * Sends its launching intent, extras included, on to the landscape or portrait drawing activity as
 * CommonUtils.isScreenChange decides, then finishes.
 */
package com.valtazo.paint;

import android.app.Activity;
import android.os.Bundle;

import com.valtazo.utils.CommonUtils;

public class GoToDrawActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(CommonUtils.isScreenChange(this)){
			//横屏加载
			startActivity(getIntent().setClass(this, DrawActivityLand.class));
		}else{
			//竖屏加载
			startActivity(getIntent().setClass(this, DrawActivityPort.class));
		}
		finish();
	}

}
