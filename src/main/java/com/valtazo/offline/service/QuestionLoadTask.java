/*
 * Downloads a question's resources one per pass. It works like PushService's DownLoadTask but
 * keeps no homework totals. It shares PushService's question map and reads the pause and delete
 * marks that commands set on its public bean. Each step is reported through
 * PushService.setContentBroadcast, and the task removes its own map entry when it finishes or is
 * deleted.
 */
package com.valtazo.offline.service;

import android.content.Context;

import com.valtazo.offline.entity.bean.QuestionBean;
import com.valtazo.offline.entity.offline.State;
import com.valtazo.offline.utils.OfflineServiceUtils;
import com.valtazo.offline.utils.ResourceUtil;

import java.util.Map;

public class QuestionLoadTask implements Runnable {

	public QuestionBean bean;
	private Map<String, QuestionLoadTask> mTaskMap;
	private Context context;

	public QuestionLoadTask(Context context, QuestionBean bean, Map<String, QuestionLoadTask> mTaskMap) {
		this.bean = bean;
		this.mTaskMap = mTaskMap;
		this.context=context;
	}

	@Override
	public void run() {
		// A task paused before it started only saves the paused state and returns, with no
		// broadcast. Its entry stays in the map.
		if (bean.downstate == State.STATE_PAUSED) {
			bean.downstate = State.STATE_PAUSED;
			OfflineServiceUtils.getInstance().updateStateInSqlite(bean);
			return;
		} else {

			if (bean.downstate != State.STATE_DELETE) {// 未删除任务
				bean.downstate = State.STATE_LOADING;

				// Resumes at bean.down. For example, with down 1 of 4 it fetches three files, and
				// each is followed by a broadcast.
				while (bean.down < bean.downtotle) {
					int code = ResourceUtil.downloadResource(bean);
					if (code == 0 || code == 200) {
						bean.downstate = State.STATE_PAUSED;
					}
					if (bean.downstate == State.STATE_PAUSED) {
						bean.downstate = State.STATE_PAUSED;
						PushService.setContentBroadcast(context, bean);
						return;
					}
					// 下载文件已删除
					if (bean.downstate == State.STATE_DELETE) {
						bean.downstate = State.STATE_DELETE;
						PushService.setContentBroadcast(context,bean);
					
						mTaskMap.remove(bean.id);
						return;
					}

					// The counter advances only after the pause and delete checks, so a paused run
					// later retries the same file.
					bean.down++;
					PushService.setContentBroadcast(context,bean);
				}
				bean.downstate = State.STATE_DOWNLOADED;
				PushService.setContentBroadcast(context,bean);
				// The entry is removed after the final broadcast, so later commands for this id
				// find nothing.
				mTaskMap.remove(bean.id);

			} else {

				// The task was deleted before it started, so it reports the deletion and frees its
				// id in the shared map.
				bean.downstate = State.STATE_DELETE;
				PushService.setContentBroadcast(context,bean);
				mTaskMap.remove(bean.id);
			}

		}
	}
}
