/*
 * Runs a full-screen camera screen. onCreate binds the surface view and three buttons, then opens
 * the camera on a background thread after a 100 ms pause. Once CameraInterface has opened the
 * camera it calls cameraHasOpened, which starts the preview in the surface view's holder. The
 * buttons take a picture, toggle the light or close the screen, all through the shared
 * CameraInterface singleton.
 */
package com.valtazo.ui.widget.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.talvatia.online.classroom.R;

public class CameraActivity extends Activity  implements CameraInterface.CamOpenOverCallback {
	private final static String TAG = "camTest";
	CameraSurfaceView surfaceView = null;
	ImageButton shutterBtn;   //拍照
	ImageButton lightBtn; //灯光
	ImageButton closeBtn; //关闭

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cam_layout);  
		
		initUI();    
		surfaceView.init(this);
		// doOpenCamera invokes the callback on the calling thread, so cameraHasOpened and
		// doStartPreview also run on this background thread rather than the UI thread.
		Thread openThread = new Thread(){
			@Override
			public void run() {
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				CameraInterface.getInstance().doOpenCamera(CameraActivity.this);
			}
		};
		openThread.start();	
		
		BtnListeners listener = new BtnListeners();
		shutterBtn.setOnClickListener(listener);
		lightBtn.setOnClickListener(listener);
		closeBtn.setOnClickListener(listener);	
	}
	
	private void initUI(){
		surfaceView = (CameraSurfaceView)findViewById(R.id.mysurface);
		shutterBtn = (ImageButton)findViewById(R.id.comfirm);
		lightBtn = (ImageButton)findViewById(R.id.shanguang);
		closeBtn = (ImageButton)findViewById(R.id.cancel);		
	}
	
	private class BtnListeners implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.comfirm:
				CameraInterface.getInstance().doTakePicture();
				// Hiding the shutter after one press stops further clicks on it, since invisible
				// views get no clicks; nothing in this class shows it again.
				v.setVisibility(View.INVISIBLE);
				break;
			case R.id.shanguang:
				CameraInterface.getInstance().light();
				break;
			case R.id.cancel:
				CameraActivity.this.finish();
				break;
			default:break;
			}
		}
	}

	@Override
	public void cameraHasOpened() {
		SurfaceHolder holder = surfaceView.getSurfaceHolder();
		CameraInterface.getInstance().doStartPreview(this,holder);
	}
	public CameraSurfaceView getSurfaceView() {
		return surfaceView;
	}}
