/*
 * Fetches a JSON descriptor for an app package, asks the user whether to download it, downloads it
 * through DownloadUpdateServiceManage and then opens the system install screen. checkForUpdates
 * stores the descriptor's url and file name in fields and shows a confirm dialog, while download()
 * takes them directly and skips the dialog. Both paths go through checkPermission to downLoadApk,
 * which sets apkFile and starts the service with a DownloadReceiver. The receiver drives the
 * shared progress dialog and installs apkFile once progress reaches 100.
 */
package com.valtazo.update;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.valtazo.network.callback.Callback;
import com.valtazo.network.retrofit.RetrofitManger;
import com.valtazo.utils.ToastUtil;
import com.valtazo.utils.permission.PermissionUtil;
import com.google.gson.JsonObject;

import java.io.File;

/**
 * check the version
 */

public class AppDownloader {

    
    /**
     * The update.server system property can override this root, and INFO_URL is resolved against
     * it.
     */
    private static final String BASE_URL = System.getProperty("update.server", "http://www.update-server.example/");
    
    private static final String INFO_URL = "product/drawapp-latest.json";
    
    private Context mContext;
    
    private Activity mActivity;
    
    /**
     * Created once in the constructor and reused; downLoadApk shows it and DownloadReceiver
     * updates and dismisses it.
     */
    private ProgressDialog mProgressDialog;  // 下载对话框
    
    /**
     * Set by checkForUpdates or download before checkPermission, and read by downLoadApk.
     */
    private String apkURL; // APK 地址
    
    private String apkFileName; // APK 文件名
    
    /**
     * Set in downLoadApk before the service starts, because DownloadReceiver reads it when
     * progress reaches 100.
     */
    private File apkFile; // apk文件存放地址
    
    public AppDownloader(Context context, Activity activity) {
        this.mContext = context;
        this.mActivity = activity;
        
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("正在下载");
        mProgressDialog.setIndeterminate(false);
        // A determinate horizontal style lets setProgress show the service's 0 to 100 values as a
        // bar; cancelling only hides the dialog, and nothing here stops the service.
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
    }
    
    /**
     * 检查更新
     */
    public void checkForUpdates() {
        RetrofitManger.getInstance()
                .getJSON(BASE_URL,
                        INFO_URL,
                        null, new Callback() {
                            @Override
                            public void success(Object object) {
                                // Any other result type is ignored without a toast.
                                if (object instanceof JsonObject) {
                                    JsonObject obj = (JsonObject) object;
                                    
                                    String url = obj.get("url").getAsString();
                                    // getName keeps only the last path segment, so "dir/app.apk"
                                    // becomes "app.apk"; empty, "." and ".." names are rejected
                                    // below.
                                    String filename = new File(obj.get("fileName").getAsString()).getName();
                                    
                                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(filename)
                                            && !".".equals(filename) && !"..".equals(filename)) {
                                        apkURL = url;
                                        apkFileName = filename;
                                        downloadDialog();
                                    } else {
                                        ToastUtil.showMessage(mContext, "获取下载地址失败");
                                    }
                                }
                            }
                            
                            @Override
                            public void fail() {
                                ToastUtil.showMessage(mContext, "获取下载地址失败");
                            }
                            
                        });
    }
    
    /**
     * Download dismisses the dialog and then runs the permission check; Ignore only dismisses it
     * and leaves the stored fields in place.
     */
    private void downloadDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("讲课宝APP下载").setMessage("是否下载安装讲课宝APP？")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        checkPermission();
                    }
                }).setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
        CustomDialog alertDialog = builder.create(null);
        alertDialog.show();
    }
    
    /**
     * 下载并安装给定的APK，版本已由调用方检查
     */
    void download(String apkURL, String apkFileName) {
        this.apkURL = apkURL;
        this.apkFileName = apkFileName;
        checkPermission();
    }
    
    /**
     * With the permission already held, the download starts at once; otherwise it starts only when
     * needSDPermission returns true.
     */
    private void checkPermission() {
        if (!PermissionUtil.hasSDPermission(mActivity)) {
            if (PermissionUtil.needSDPermission(mActivity)) {
                downLoadApk();
            }
        } else {
            downLoadApk();
        }
    }
    
    /**
     * 下载APK文件
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private void downLoadApk() {
        // getExternalFilesDir returns null when external storage is unavailable.
        File file = mContext.getExternalFilesDir("apk");
        if (file == null) {
            ToastUtil.showMessage(mContext, "获取SD卡路径失败");
        } else {
            String destDir = file.getAbsolutePath();
            File destDirFile = new File(destDir);
            if (!destDirFile.exists()) destDirFile.mkdirs();
            // For example, an "apk" directory plus "app.apk" gives ".../apk/app.apk", which is
            // passed to the service as "dest".
            String destinationFilePath = destDir + "/" + apkFileName;
            apkFile = new File(destinationFilePath);
            mProgressDialog.show();
            Intent intent = new Intent(mContext, DownloadUpdateServiceManage.class);
            intent.putExtra("url", apkURL);
            intent.putExtra("dest", destinationFilePath);
            // new Handler() binds to the calling thread's Looper, so onReceiveResult runs on that
            // thread and can touch the dialog.
            intent.putExtra("receiver", new DownloadReceiver(new Handler()));
            mContext.startService(intent);
        }
    }
    
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private class DownloadReceiver extends ResultReceiver {
        
        DownloadReceiver(Handler handler) {
            super(handler);
        }
        
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // 下载进度更新
            if (resultCode == DownloadUpdateServiceManage.UPDATE_PROGRESS) {
                // Progress is expected in 0 to 100, and installation starts only on exactly 100.
                int progress = resultData.getInt("progress");
                mProgressDialog.setProgress(progress);
                // 下载完成，安装
                if (progress == 100) {
                    mProgressDialog.dismiss();
                    /** 设备sdcard所有者有权限 */
                    String[] command = {"chmod", "777", apkFile.toString()};
                    try {
                        ProcessBuilder processBuilder = new ProcessBuilder(command);
                        processBuilder.start();
                        // apk文件夹目录下安装程序
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // NEW_TASK is needed because mContext may not be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri data;
                        // 适配7.0以上
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            data = FileProvider.getUriForFile(mContext, "com.talvatia.down.fileProvider", apkFile);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            data = Uri.fromFile(apkFile);
                        }
                        intent.setDataAndType(data, "application/vnd.android.package-archive");
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showMessage(mContext, "安装失败");
                    }
                }
            } else if (resultCode == DownloadUpdateServiceManage.UPDATE_FAILED) {
                mProgressDialog.dismiss();
                ToastUtil.showMessage(mContext, "下载失败");
            }
        }
    }
    
}
