/*
 * Scans a QR code either from the live camera preview or from a picked gallery image, both ending
 * in decode and returnResult. The camera opens once the preview surface exists and camera
 * permission is granted, and closes when the surface goes away. Preview frames are taken one at a
 * time through a one-shot callback and decoded on a worker thread, and the callback is re-armed
 * only after a failed attempt. A picked image is downsampled and decoded on the main thread.
 */
package com.talvatia.online.classroom.code;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valtazo.utils.ToastUtil;
import com.talvatia.online.classroom.R;
import com.talvatia.online.classroom.app.BaseTitleActivity;

import java.io.InputStream;

/**
 * 扫描二维码：用相机预览帧或从相册选的图片解码，结果文字放在extra "key"中以RESULT_OK返回。
 */
public class CaptureActivity extends BaseTitleActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * REQUEST_CAMERA tags the permission request and REQUEST_PICK_IMAGE the gallery pick;
     * onRequestPermissionsResult and onActivityResult tell their callbacks apart by them.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PICK_IMAGE = 2;

    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * True while a frame is being decoded; it is read and written only on the main thread, and
     * makes extra frames be dropped.
     */
    private boolean decoding = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_capture);
        super.onCreate(savedInstanceState);
        setTitle("扫一扫");
        surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        surfaceHolder.addCallback(this);
        findViewById(R.id.tv_pick_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // When permission is still missing, starting the camera waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or cancelled request (empty grantResults) leaves the preview blank, with no
        // message shown.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    private void startCamera() {
        try {
            camera = Camera.open();
            // Rotates only the on-screen preview by 90 degrees for portrait; the preview frame
            // data keeps the sensor's orientation.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // One-shot: exactly one frame reaches onPreviewFrame, then the callback is dropped
            // until it is set again.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // Any failure, such as the camera being in use, releases whatever was opened before
            // showing the toast.
            stopCamera();
            ToastUtil.showMessage(this, "无法打开相机");
        }
    }

    private void stopCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 每次取一帧在后台线程解码，没有识别到就再取下一帧。
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (decoding) {
            return;
        }
        decoding = true;
        // The preview size is read here on the main thread, while the camera is still open, and
        // captured for the worker.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The frame's first width×height bytes are the luminance plane of the default NV21
                // preview format, which is what PlanarYUVLuminanceSource reads; the whole frame is
                // scanned, not mirrored.
                final String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height,
                        0, 0, size.width, size.height, false));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        decoding = false;
                        if (text != null) {
                            returnResult(text);
                        } else if (camera != null) {
                            camera.setOneShotPreviewCallback(CaptureActivity.this);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            String text = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Halves width and height, so a 4000×3000 photo decodes to 2000×1500 and the pixel
                // array holds 3,000,000 ints instead of 12,000,000.
                options.inSampleSize = 2;
                InputStream in = getContentResolver().openInputStream(data.getData());
                // If the stream isn't an image, decodeStream returns null, the getWidth call below
                // throws, and the catch leads to the toast shown when no text is found.
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                text = decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (text != null) {
                returnResult(text);
            } else {
                ToastUtil.showMessage(this, "未识别到二维码");
            }
        }
    }

    /**
     * 识别二维码，识别不到时返回null
     */
    private String decode(LuminanceSource source) {
        try {
            // HybridBinarizer turns luminance into black and white; QRCodeReader throws when no
            // code is found or it can't be read, and every such exception becomes null.
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    private void returnResult(String text) {
        // The caller gets the decoded text under "key" with RESULT_OK; leaving the screen without
        // a result gives the caller RESULT_CANCELED.
        Intent intent = new Intent();
        intent.putExtra("key", text);
        setResult(RESULT_OK, intent);
        finish();
    }
}
