/*
 * Activity with two modes chosen by the "upload" and "msg" intent extras. Upload mode shows the
 * loading text and progress bar and hides the message and bottom bar; otherwise the message is
 * shown with the bottom bar. An UpLoadImgEvent posted on EventBus switches the mode while the
 * activity is open.
 */
package com.valtazo.paint.multi;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valtazo.paint.multi.model.UpLoadImgEvent;
import com.talvatia.online.classroom.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PigaiDialog extends Activity {
	private TextView msgTv,loadTv;
	private ProgressBar proBar;
	private String msg;
	private boolean isUpload;
	private View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_multi_tijiao);
		// Registered before initData so events can arrive from the start; onDestroy unregisters
		// it.
		EventBus.getDefault().register(this);
		isUpload=getIntent().getBooleanExtra("upload", false);
		msg=getIntent().getStringExtra("msg");
		initView();
		initData();
	}
	private void initView() {
		msgTv=(TextView) findViewById(R.id.alert_message);
		loadTv=(TextView) findViewById(R.id.tv_loading);
	 proBar=(ProgressBar) findViewById(R.id.progressBar2);
	 view=findViewById(R.id.llyt_bottom);
	}
	private void initData() {
		if(isUpload){
			msgTv.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			loadTv.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
		}else{
			loadTv.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			msgTv.setText(msg);
			msgTv.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UpLoadImgEvent event) {
		if(event!=null){
			// The event replaces both fields, and initData redraws the mode from them.
			isUpload=event.isUpload;
			msg=event.msg;
			initData();
		}
		
	}
	/**
	 * Only ok sets RESULT_OK; cancel, and any touch that no view consumes, finish without setting
	 * a result, so the caller gets the default cancelled result.
	 */
	public void ok(View v){
		setResult(RESULT_OK);
		finish();
	}
	public void cancel(View v){
		finish();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
