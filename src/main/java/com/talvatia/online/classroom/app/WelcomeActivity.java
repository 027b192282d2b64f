/*
 * Sets SystemUtil.versionCode to 1 and probes the server through ApiClient.getSchoolInfo. Whatever
 * the outcome, it then opens a login screen and closes itself. The saved DebugMode flag chooses
 * CustomLoginActivity or UnifiedLoginActivity. The "connection" extra is true only when the probe
 * succeeded.
 */
package com.talvatia.online.classroom.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valtazo.network.ApiClient;
import com.valtazo.network.callback.Callback;
import com.valtazo.utils.SystemUtil;
import com.talvatia.online.classroom.db.Myinfo;

public class WelcomeActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		SystemUtil.versionCode = 1;
		ApiClient.getSchoolInfo(new Callback() {
			@Override
			public void success(Object data) {
                handler.sendEmptyMessage(1);
			}
			@Override
			public void fail() {
                handler.sendEmptyMessage(2);
			}
		});
	}

    /**
     * Message 1 means the probe succeeded and message 2 means it failed; both lead to the same
     * navigation.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Intent intent;
            int isDebugMode = Myinfo.getInstance().getIntInfo("DebugMode", 0);//用户是否在debug模式下
            if (isDebugMode == 1) {//debug模式
                intent = new Intent(WelcomeActivity.this, CustomLoginActivity.class);
            }else{
                intent = new Intent(WelcomeActivity.this, UnifiedLoginActivity.class);
            }
            // Only message code 1 counts as connected. UnifiedLoginActivity reads this flag to
            // decide on auto-login or the connection alert.
            intent.putExtra("connection",1 == msg.what);
            startActivity(intent);
            finish();
            return false;
        }
    });

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
