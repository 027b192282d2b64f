/*
 * Reduces the active connection to one of three constants, used by NetBroadcastReceiver when
 * connectivity changes.
 */
package com.valtazo.offline.service.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtil {
	/** 没有网络 */
	public static final int NETWORK_NONE = -1;
	/** 移动网络 */
	public static final int NETWORK_MOBILE = 0;
	/** 无线网络 */
	public static final int NETWORK_WIFI = 1;

	/**
	 * -1 without a connected network, 0 on mobile data, 1 on wifi.
	 */
	public static int getNetWorkState(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// There is no active network info without a network, and a network that is still
		// connecting is not counted.
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return NETWORK_WIFI;
			} else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return NETWORK_MOBILE;
			}
		}
		return NETWORK_NONE;
	}
}
