/*
 * Holds the screen size, read once from the system resources, and offers a dp-to-pixel conversion
 * and a connectivity check through the system ConnectivityManager.
 */
package com.valtazo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 系统信息：屏幕尺寸、版本号、网络状态
 */
public class SystemUtil {

    /**
     * Read when the class loads; this class never reads them again, so they keep the size seen at
     * that moment.
     */
    public static int ScreenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int ScreenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static int versionCode;
    /** 圆角头像的圆角半径（像素） */
    public static final int CORNERWIDTH = 10;

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
        // gives 5 instead of truncating to 4.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * True when there is NO usable network.
     */
    public static boolean noInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network and an active one that is not connected both count as no internet.
        return info == null || !info.isConnected();
    }
}
