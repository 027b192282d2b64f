/*
 * Receives PushService's OFFLINE_ACTION_VIEW broadcasts and routes each state update to the
 * manager that tracks it. A bean extra goes to QuestionLoadManager if it is a QuestionBean and to
 * DownLoadManager otherwise, and a downloaded RecordBean is also posted on EventBus. Without a
 * bean, the upload extras go to UpLoadManager and may trigger a stored record update. Only one
 * registered instance is kept, created by register and released by unregister.
 */
package com.valtazo.offline.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.valtazo.offline.dao.RecordStateDao;
import com.valtazo.offline.entity.bean.BaseBean;
import com.valtazo.offline.entity.bean.HomeworkBean;
import com.valtazo.offline.entity.bean.QuestionBean;
import com.valtazo.offline.entity.bean.RecordBean;
import com.valtazo.offline.entity.offline.State;
import com.valtazo.offline.executors.down.DownLoadManager;
import com.valtazo.offline.executors.question.QuestionLoadManager;
import com.valtazo.offline.executors.up.UpLoadManager;
import com.valtazo.offline.utils.OffLineUtils;

import org.greenrobot.eventbus.EventBus;

public class ContentReceiver extends BroadcastReceiver {
	private Context context;
	private static ContentReceiver instance;

	/**
	 * The constructor registers the receiver, so a second call while an instance exists registers
	 * nothing.
	 */
	public static void register(Context context) {
		if (instance == null) {
			instance = new ContentReceiver(context);
		}
	}

	/**
	 * Only the context held by the instance can unregister it. A call with any other context
	 * leaves the receiver in place.
	 */
	public static void unregister(Context context) {
		if (instance != null && context.equals(instance.context)) {
			context.unregisterReceiver(instance);
			instance = null;
		}
	}

	public ContentReceiver(Context context) {
		this.context = context;
		IntentFilter filter = new IntentFilter(PushService.OFFLINE_ACTION_VIEW);
		// From API 33 the receiver is registered as not exported, so other apps cannot deliver to
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, filter);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		BaseBean bean = (BaseBean) intent.getSerializableExtra(PushService.EXTRABEAN);

		if (bean != null) {
			if (bean instanceof QuestionBean) {// 题目下载
				QuestionLoadManager.getInstance().notifyDownloadStateChanged(bean);
			} else {
				DownLoadManager.getInstance().notifyDownloadStateChanged(bean);

				if (bean instanceof RecordBean && bean.downstate == State.STATE_DOWNLOADED) {
					EventBus.getDefault().post(bean);
				}
			}
		} else {
			String hwid = intent.getStringExtra(PushService.EXTRA_HWID);
			String hwrid = intent.getStringExtra(PushService.EXTRA_HWRID);
			int value = intent.getIntExtra(PushService.EXTRA_VALUE, -1);
			HomeworkBean hwbean = (HomeworkBean) intent.getSerializableExtra(PushService.EXTRA_UPBEAN);

			if (hwbean != null) {
				UpLoadManager.getInstance().notifyDownloadStateChanged(hwbean);
			}

			// All three extras must be present. PushService.sendBroadcast adds the value only when
			// it is not -1, so -1 here means the extra was absent. The record is then saved with
			// the fixed value 4 through both OffLineUtils and RecordStateDao.
			if (hwid != null && hwrid != null && value != -1) {
				OffLineUtils.getInstance().savePigaiHomework(hwid, hwrid, 4);
				new RecordStateDao().updatePigaiState(new RecordBean(hwrid, 4));
			}
		}
	}
}
