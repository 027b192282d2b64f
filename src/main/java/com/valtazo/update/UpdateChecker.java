package com.valtazo.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.valtazo.network.callback.Callback;
import com.valtazo.network.retrofit.RetrofitManger;
import com.google.gson.JsonObject;

import java.io.File;

/**
 * 检查本应用的新版本。The version JSON {"versionCode":int,"url":apk url,"fileName":name} is read
 * from the update server; when its versionCode is above the installed one the user is asked to
 * download and install the APK. The server is the system property "update.server" (default
 * the address below).
 */
public class UpdateChecker {

	private static final String BASE_URL = "http://www.update-server.example/";

	private static final String INFO_URL = "product/drawapp-latest.json";

	private Activity mActivity;

	public UpdateChecker(Activity activity) {
		this.mActivity = activity;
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
						new AppDownloader(mActivity, mActivity).download(apkURL, apkFileName);
					}
				}).setNegativeButton("忽略", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create(null).show();
	}
}
