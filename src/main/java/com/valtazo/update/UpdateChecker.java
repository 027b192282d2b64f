package com.valtazo.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.content.FileProvider;

import com.valtazo.network.callback.Callback;
import com.valtazo.network.retrofit.RetrofitManger;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.permission.PermissionUtil;
import com.google.gson.JsonObject;

import java.io.File;

/**
 * 检查本应用的新版本。The version JSON {"versionCode":int,"url":apk url,"fileName":name} is read
 * from the update server; when its versionCode is above the installed one the user is asked to
 * download and install the APK. The server is the system property "update.server" (default
 * the address below), so a test can point it at this machine.
 */
public class UpdateChecker {

	private static final String BASE_URL = "http://www.update-server.example/";

	private static final String INFO_URL = "product/drawapp-latest.json";

	private Activity mActivity;

	private ProgressDialog mProgressDialog;

	private File apkFile;

	public UpdateChecker(Activity activity) {
		this.mActivity = activity;
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setMessage("正在下载");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(true);
	}

	/**
	 * 检查更新
	 */
	public void checkForUpdates() {
		RetrofitManger.getInstance().getJSON(System.getProperty("update.server", BASE_URL), INFO_URL, null,
				new Callback() {
					@Override
					public void success(Object object) {
						if (object instanceof JsonObject) {
							JsonObject obj = (JsonObject) object;
							// A JSON without versionCode offers no update.
							if (obj.has("versionCode") && obj.get("versionCode").getAsInt() > getVersionCode()
									&& !mActivity.isFinishing()) {
								updateDialog(obj.get("url").getAsString(),
										new File(obj.get("fileName").getAsString()).getName());
							}
						}
					}

					@Override
					public void fail() {
					}
				});
	}

	private int getVersionCode() {
		try {
			return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void updateDialog(final String apkURL, final String apkFileName) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
		builder.setTitle("发现新版本").setMessage("是否下载安装新版本？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (PermissionUtil.hasSDPermission(mActivity) || PermissionUtil.needSDPermission(mActivity)) {
							downLoadApk(apkURL, apkFileName);
						}
					}
				}).setNegativeButton("忽略", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create(null).show();
	}

	/**
	 * 下载APK文件到 files/apk，完成后安装
	 */
	private void downLoadApk(String apkURL, String apkFileName) {
		File dir = mActivity.getExternalFilesDir("apk");
		if (dir == null) {
			ToastUtil.showMessage(mActivity, "获取SD卡路径失败");
			return;
		}
		dir.mkdirs();
		apkFile = new File(dir, apkFileName);
		mProgressDialog.show();
		Intent intent = new Intent(mActivity, DownloadUpdateServiceManage.class);
		intent.putExtra("url", apkURL);
		intent.putExtra("dest", apkFile.getAbsolutePath());
		intent.putExtra("receiver", new DownloadReceiver(new Handler()));
		mActivity.startService(intent);
	}

	private class DownloadReceiver extends ResultReceiver {

		DownloadReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			if (resultCode == DownloadUpdateServiceManage.UPDATE_PROGRESS) {
				int progress = resultData.getInt("progress");
				mProgressDialog.setProgress(progress);
				if (progress == 100) {
					mProgressDialog.dismiss();
					install();
				}
			}
		}
	}

	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri data;
		// 适配7.0以上
		if (Build.VERSION.SDK_INT >= 24) {
			data = FileProvider.getUriForFile(mActivity, "com.talvatia.down.fileProvider", apkFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			data = Uri.fromFile(apkFile);
		}
		intent.setDataAndType(data, "application/vnd.android.package-archive");
		mActivity.startActivity(intent);
	}
}
