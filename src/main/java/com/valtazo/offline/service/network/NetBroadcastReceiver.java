package com.valtazo.offline.service.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.valtazo.offline.service.PushService;

/**
 * Declared in the manifest for CONNECTIVITY_CHANGE. Reports the new NetUtil state to the running
 * PushService, which pauses the offline executor when wifi is lost.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			int netWorkState = NetUtil.getNetWorkState(context);
			// PushService sets evevt in onCreate; before that there is nobody to tell.
			if (PushService.evevt != null) {
				PushService.evevt.onNetChange(netWorkState);
			}
		}
	}

	public interface NetEvevt {
		/**
		 * @param netMobile NetUtil state: -1 none, 0 mobile, 1 wifi
		 */
		void onNetChange(int netMobile);
	}
}
