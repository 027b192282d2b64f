/*
 * Wraps one android.hardware.Camera behind a lazily created singleton used by CameraActivity.
 * Calls must follow an order: doOpenCamera opens camera 0 and calls back, then doStartPreview sets
 * picture and preview sizes, focus mode and torch and starts previewing, and only then can
 * doTakePicture capture a JPEG. The JPEG callback decodes the bytes into MyImageView.img, sets the
 * activity's result and finishes it. The static isLightON and isPlayPhoto flags outlive each
 * activity, so the torch choice carries into the next preview and an unfinished capture blocks new
 * ones.
 */
package com.valtazo.ui.widget.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.os.StatFs;
import android.view.SurfaceHolder;

import com.valtazo.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraInterface {
	private static final String TAG = "yanzi";
	private Camera mCamera;
	private Camera.Parameters mParams;
	private boolean isPreviewing = false;
	private static CameraInterface mCameraInterface;
	private CameraActivity activity = null;
	public static boolean isLightON = false;
	public static boolean isPlayPhoto = false;

	private boolean isSupportContinousPicture = false;
	private boolean isSupportAuto = false;
	
	private CameraInterface(){
		
	}
	
	/**
	 * Synchronized, so concurrent first calls still create exactly one instance; later calls
	 * return it.
	 */
	public static synchronized CameraInterface getInstance(){
		if (mCameraInterface == null){
			mCameraInterface = new CameraInterface();
		}
		return mCameraInterface;
	}
	
	/** 打开Camera*/
	@SuppressLint("NewApi")
	public void doOpenCamera(CamOpenOverCallback callback){
		// Camera.open throws a RuntimeException when the camera cannot be opened, and then the
		// callback is skipped.
		try {
			mCamera = Camera.open(0);
		} catch (RuntimeException e) {
			e.printStackTrace();
			mCamera = null;
			return;
		}
		callback.cameraHasOpened();
	}
	
	/** 使用Surfaceview预览*/	
	public void doStartPreview(CameraActivity activity,SurfaceHolder holder){
		this.activity = activity;
		// With a preview already running the call only stops it; the camera is configured only
		// when not previewing and a camera is open.
		if (isPreviewing){			
			mCamera.stopPreview();
		} else if (mCamera != null){		
			mParams = mCamera.getParameters();			
		
			mParams.setPictureFormat(ImageFormat.JPEG);//设置图片格式
			
			//取适合当前分辨率的camera最高像素
			CamParaUtil.getInstance().printSupportPictureSize(mParams);
			CamParaUtil.getInstance().printSupportPreviewSize(mParams);
			Camera.Size pictrueSize = CamParaUtil.getInstance().getPropPictureSize(mParams.getSupportedPictureSizes(), 1200);
			mParams.setPictureSize(pictrueSize.width, pictrueSize.height);
			// The cast to float keeps the aspect ratio fractional: a 1600x1200 picture passes
			// 1600/1200f, about 1.333, where integer division would give 1.
			Camera.Size previewSize = CamParaUtil.getInstance().getPropPictureSize(mParams.getSupportedPreviewSizes(), pictrueSize.width/(float)pictrueSize.height, 600);
			mParams.setPreviewSize(previewSize.width, previewSize.height);
			
			CamParaUtil.getInstance().printSupportFocusMode(mParams);
			List<String> focusModes = mParams.getSupportedFocusModes();
			// Continuous-picture focus wins over auto; with neither supported no focus mode is
			// set, both flags stay false, and doTakePicture shoots without autoFocus.
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
				mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				isSupportContinousPicture = true;
			}
			else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)){				
				mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);//设置autofous
				isSupportAuto = true;
			}
			
			// Parameters are applied before the torch calls, since lightOn and lightOff each read
			// the parameters back from the camera and set them again.
			mCamera.setParameters(mParams);
			if (isLightON){
				lightOn();
			}
			else
				lightOff();
			
			try{
				mCamera.setPreviewDisplay(holder);
				try {
					// If startPreview throws, a toast is shown and the method returns before
					// isPreviewing is set, so doTakePicture does nothing afterwards.
					mCamera.startPreview();
				} catch (RuntimeException e) {
					ToastUtil.showMessage(activity, "相机出现故障");
					return;
				}
				
			}catch(IOException e){
				e.printStackTrace();
			}
			isPreviewing = true;
			// Re-read so mParams reflects the camera's state after the torch change.
			mParams = mCamera.getParameters();
		}
	}
	
	/**关闭Camera*/
	public void doStopCamera(){
		if(null != mCamera)
		{
			// The preview callback is cleared before stopping and releasing, and mCamera is nulled
			// so later null checks see no camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			isPreviewing = false;
			mCamera.release();
			mCamera = null;
		}
	}
	
	public void lightOn(){
		Camera.Parameters params = mCamera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	    mCamera.setParameters(params);	
	}
	
	public void lightOff(){
		Camera.Parameters params = mCamera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(params);		
	}
	
	/**
	 * The static flag is flipped before the torch call, so the next doStartPreview restores the
	 * same state.
	 */
	public void light(){
		if (isLightON){
			isLightON = false;
			lightOff();
		}else {
			isLightON = true;
			lightOn();
		}
	}
	
	/**拍照*/
	public void doTakePicture(){
		// isPlayPhoto blocks a second capture until the JPEG callback, or an exception in the
		// focus callback, clears it.
		if (isPlayPhoto)
			return;
		if (isPreviewing && (mCamera != null)){
			isPlayPhoto = true;
			if (isSupportContinousPicture || isSupportAuto){
				mCamera.autoFocus(new Camera.AutoFocusCallback() {
					
					@Override
					public void onAutoFocus(boolean success, Camera arg1) {
						try{
							// The preview is restarted inside the focus callback before
							// takePicture; any exception resets isPlayPhoto so a later
							// doTakePicture can proceed.
							mCamera.startPreview();
							mCamera.takePicture(null, null, mJpegPictureCallback);
						}catch(Exception e){
							e.printStackTrace();
							isPlayPhoto = false;
						}	
					}
				});
			}
			else
				mCamera.takePicture(null, null, mJpegPictureCallback);
		}
	}	
	
	Camera.PictureCallback mJpegPictureCallback = new Camera.PictureCallback() {
		
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Cleared first, so a null data array leaves MyImageView.img null.
			MyImageView.img = null;
			if (data != null){
				MyImageView.img = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (activity != null){
					Intent intent = activity.getIntent();
					intent.getData();
					Intent result = null;
					// Only an operation extra of "listview" makes the result carry position
					// (default 0) and phototype 2; otherwise RESULT_OK goes back with a null
					// intent.
					if (intent != null && "listview".equals(intent.getStringExtra("operation"))) {
						int position = intent.getIntExtra("position", 0);
						result = new Intent();
						result.putExtra("position",position);
						result.putExtra("phototype",2);
					} 
					activity.setResult(Activity.RESULT_OK,result);
				    activity.finish();
				    // Dropping the reference means another picture taken without a new
				    // doStartPreview sets no result.
				    activity = null;
				}					
			}
			isPlayPhoto = false;
		}
	};
	
	/**
	 * Writes the JPEG bytes to a millisecond-named file when external storage is mounted; returns
	 * null when free space is below the data length or any exception occurs.
	 */
	private String save(byte[] data){
		String path = "/sdcard/" + System.currentTimeMillis() + ".jpg";
		try{
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				String storage = Environment.getExternalStorageDirectory().toString();
				//先判断容量
				StatFs fs = new StatFs(storage);
				// Cast to long before multiplying so two ints cannot overflow: 1,000,000 blocks of
				// 4096 bytes is 4,096,000,000, beyond int's range.
				long available = (long) fs.getAvailableBlocks() * fs.getBlockSize();
				int length = data.length;				
				if (available < length){
					path = null;
				}
				else {
					File file = new File(path);
					if (!file.exists()){
						file.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(data);
					fos.close();
				}								
			}
		}catch (Exception e) {
			e.printStackTrace();
			path = null;
		}
		return path;
	}
	
	/**回调接口*/
	public interface CamOpenOverCallback{
		public void cameraHasOpened();
	}
}
