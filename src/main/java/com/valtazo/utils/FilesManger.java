package com.valtazo.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.talvatia.online.classroom.R;

import java.io.File;

/**
 * Opens downloaded files with other apps.
 */
public class FilesManger {

    private static final String FILE_PROVIDER = "com.talvatia.down.fileProvider";
    /** 极课板，打开 ecx 文件的应用 */
    private static final String ECX_APP = "com.talvatia.cosdraw";

    private static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, FILE_PROVIDER, file);
        }
        return Uri.fromFile(file);
    }

    private static Intent viewIntent(Context context, File file) {
        String name = file.getName();
        String suffix = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(context, file), mime == null ? "*/*" : mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Opens a downloaded file with another app. Returns true when the file is missing or empty
     * (callers then report the error and delete the download), false once it is handed on.
     */
    public static boolean exists(Context context, String path) {
        File file = new File(path);
        if (!file.exists() || file.length() == 0) {
            return true;
        }
        try {
            context.startActivity(viewIntent(context, file));
        } catch (ActivityNotFoundException e) {
            ToastUtil.showMessage(context, "没有可以打开此文件的应用");
        }
        return false;
    }

    /**
     * Opens an ecx file in the 极课板 app. False when the file is missing or empty; when the app
     * is not installed it asks for it and returns true (the file is fine).
     */
    public static boolean openEcxFileByApp(Context context, String path) {
        File file = new File(path);
        if (!file.exists() || file.length() == 0) {
            return false;
        }
        if (context.getPackageManager().getLaunchIntentForPackage(ECX_APP) == null) {
            ToastUtil.showMessage(context, R.string.please_install_jkb_first);
            return true;
        }
        Intent intent = viewIntent(context, file);
        intent.setPackage(ECX_APP);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }
}
