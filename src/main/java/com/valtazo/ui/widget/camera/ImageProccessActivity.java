/*
 * Shows the shared picture in MyImageView; the buttons call doRatotion, doMaxsize, cancel, or
 * confirm. Confirm clips the picture, stores it in the media store (or a file under
 * CommonUtils.cameraPath), compresses it with Luban when it is 200 KiB or more, and uploads it
 * base64-encoded through ApiClient. mHandler, which is passed to ApiClient, takes the outcome:
 * message 1 carries a Resource and finishes with RESULT_OK, while message 0 closes the progress
 * dialog and shows an error. The position and position_type extras shape the result and choose the
 * upload call. Landscape is requested on every resume.
 */
package com.valtazo.ui.widget.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.network.ApiClient;
import com.valtazo.ui.dialog.MyProgressDialog;
import com.valtazo.utils.BitmapDecodeTool;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ToastUtil;
import com.talvatia.online.classroom.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImageProccessActivity extends Activity
{
	ImageButton comfirm; // 确认
	ImageButton cancel;  //取消
	ImageButton rotation; //旋转
	ImageButton maxsize;

	MyImageView myImageView = null;
	int photo_type;
	int position_item;// 需要保存的开始position
	String po_type;
	QuestionRecord qr;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_layout);

		photo_type = getIntent().getIntExtra("isphoto", 0);
		position_item = getIntent().getIntExtra("position", 0);
		po_type=getIntent().getStringExtra("position_type");
		 comfirm = (ImageButton) findViewById(R.id.comfirm);
		 cancel = (ImageButton) findViewById(R.id.cancel);
		 rotation = (ImageButton) findViewById(R.id.rotation);
		 maxsize = (ImageButton) findViewById(R.id.maxsize);
		 myImageView = (MyImageView) findViewById(R.id.myimageview);

		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		comfirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The progress dialog opened here is closed only in mHandler, on message 0 or 1.
				MyProgressDialog.show(ImageProccessActivity.this, "保存中，请稍候...");
				loadingContent();
			}
		});
		rotation.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				myImageView.doRatotion();
			}
		});
		
		maxsize.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				myImageView.doMaxsize();
			}
		});
	}

	Bitmap bmap;

	private void loadingContent()
	{
		File file;
		// The serializable extra "qr" is read on every confirm and passed on only by the teacher
		// branch of the upload.
		qr=(QuestionRecord) getIntent().getSerializableExtra("qr");
		// The shared image is replaced by its clipped version before anything is saved.
		// A box with no area over the image clips nothing: the screen stays open with its message.
		Bitmap clip = MyImageView.createClipImage();
		if (clip == null)
		{
			mHandler.sendEmptyMessage(0);
			return;
		}
		MyImageView.img = clip;
		// insertImage returns the new content URI as a string, or null on failure; with a URI the
		// image is decoded back and its file path read from the DATA column, otherwise saveImage
		// writes the bitmap to disk.
		String insertedUri = MediaStore.Images.Media.insertImage(getContentResolver(), MyImageView.img, null, null);
		if (!TextUtils.isEmpty(insertedUri))
		{
			Uri uriImageData = Uri.parse(insertedUri);
			Bitmap bitmap = decodeImage(uriImageData);

			String[] proj =
			{ MediaStore.Images.Media.DATA };
			Cursor actualimagecursor = managedQuery(uriImageData, proj, null, null, null);
			int actual_image_column_index = (actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			// Only the first row is read, as the URI names a single image.
			actualimagecursor.moveToFirst();
			final String img_path = actualimagecursor.getString(actual_image_column_index);
			bmap = bitmap;
			MyImageView.img = bmap;
			file = new File(img_path);
		} else
		{
			file = saveImage(this, MyImageView.img);
		}

		// Size is in whole KiB, so files up to 204,799 bytes (under 200) are uploaded as they are
		// and larger ones go through Luban first.
		long length = file.length() / 1024;
		if (length < 200)
		{
			upLoad(file);
		} else
		{
			compressWithLs(file);
		}
	}

	@Override
	protected void onResume()
	{
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}

	private Bitmap repicture()
	{

		// Replaces the shared image with its clip and returns CommonUtils.comp applied to it with
		// the screen height and width.
		MyImageView.img = MyImageView.createClipImage();

		Bitmap bitmap = CommonUtils.comp(MyImageView.img, CommonUtils.getScreenHeight(), CommonUtils.getScreenWidth());
		return bitmap;
	}

	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					// Message 1 must carry a Serializable Resource under "key" in its data bundle;
					// position is read again from the intent with default 0.
					Resource resource = (Resource) msg.getData().getSerializable("key");
					int position = getIntent().getIntExtra("position", 0);
					Intent intent = new Intent();
					String po_type1=po_type==null?"":po_type;
					// A po_type of "a" adds phototype 3 to the result; any other value, including
					// a missing extra mapped to "", sends only resource and position.
					if (po_type1.equals("a"))
					{
						intent.putExtra("resource", resource);
						intent.putExtra("position", position);
						intent.putExtra("phototype", 3);
						setResult(RESULT_OK, intent);
					} else
					{
						intent.putExtra("position", position);
						intent.putExtra("resource", resource);
						setResult(RESULT_OK, intent);
					}
					MyProgressDialog.close();
					ToastUtil.showMessage(ImageProccessActivity.this, getResources().getString(R.string.hand_success));
					finish();
					break;
				// On failure the activity stays open, so the user can confirm again.
				case 0:
					MyProgressDialog.close();
					ToastUtil.showMessage(ImageProccessActivity.this, getResources().getString(R.string.hand_error));
					break;
				default:
					break;
			}
		}
	};

	// 图片上传
	private void upLoad(File file)
	{
		try
		{
			// The whole file becomes one base64 string; an IOException while encoding is reported
			// as message 0.
			String base64String = CommonUtils.encodeBase64File(file);
			String po_type1=po_type==null?"":po_type;
			// Routing: "a" calls getYuanbijiOnlyImg, otherwise teachers pass qr to getYuanbijiImg
			// and everyone else passes null.
			if(po_type1.equals("a"))
			{
				ApiClient.getYuanbijiOnlyImg(base64String, mHandler, ImageProccessActivity.this);
			}
			else
			if (MySession.getInstance().isTeacher())
			{
				ApiClient.getYuanbijiImg(qr,base64String, mHandler, ImageProccessActivity.this);
			}
			else
			{
				ApiClient.getYuanbijiImg(null,base64String, mHandler, ImageProccessActivity.this);
			}
			
		} catch (IOException e)
		{
			e.printStackTrace();
			mHandler.sendEmptyMessage(0);
		}
	}

	// 图片压缩
	private void compressWithLs(File file)
	{
		// Luban compresses at THIRD_GEAR; onSuccess repeats upLoad's routing on the compressed
		// file, and onError reports message 0.
		Luban.get(this).load(file).putGear(Luban.THIRD_GEAR).setCompressListener(new OnCompressListener()
		{
			@Override
			public void onStart()
			{
			}

			@Override
			public void onSuccess(File file)
			{
				try
				{
					String base64String = CommonUtils.encodeBase64File(file);
					String po_type1=po_type==null?"":po_type;
					if(po_type1.equals("a"))
					{
						ApiClient.getYuanbijiOnlyImg(base64String, mHandler, ImageProccessActivity.this);
					}
					else
					if (MySession.getInstance().isTeacher())
					{
							ApiClient.getYuanbijiImg(qr,base64String, mHandler, ImageProccessActivity.this);
					}
					else
					{
						ApiClient.getYuanbijiImg(null,base64String, mHandler, ImageProccessActivity.this);
					}
						

				} catch (IOException e)
				{
					e.printStackTrace();
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onError(Throwable e)
			{
				mHandler.sendEmptyMessage(0);
			}
		}).launch();
	}

	// 由图片Uri解码位图
	private Bitmap decodeImage(Uri imageCaptureUri)
	{
		// Returns null for a null URI; otherwise CommonUtils turns the URI into a string that
		// BitmapDecodeTool decodes.
		Bitmap bitmap = null;
		if (imageCaptureUri != null)
		{
			String originalstring = CommonUtils.getoriginalString(imageCaptureUri, ImageProccessActivity.this);
			bitmap = decodeBitmap(originalstring);
		}
		return bitmap;
	}

	private Bitmap decodeBitmap(String filePath)
	{
		Bitmap bitmap = null;
		bitmap = BitmapDecodeTool.decodeBitmap(filePath);

		return bitmap;
	}

	// 保存图片
	public static File saveImage(Context context, Bitmap bmp)
	{
		// mkdir creates only the last directory level, so the parent of cameraPath must already
		// exist. Write and media-store failures are only logged, and the File is returned either
		// way.
		File appDir = new File(CommonUtils.cameraPath);
		if (!appDir.exists())
		{
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try
		{
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			// The written file is also inserted into the media store under its file name, besides
			// the scan broadcast below.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		// 最后通知图库更新
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		// The shared image is reloaded from the written file, so it matches what was saved.
		MyImageView.img = BitmapFactory.decodeFile(file.toString());
		return file;
	}
}
