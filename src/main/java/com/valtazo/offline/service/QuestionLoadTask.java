package com.valtazo.offline.service;

import android.content.Context;

import com.valtazo.offline.entity.bean.QuestionBean;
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
		if (bean.downstate == 3) {
			bean.downstate = 3;
			OfflineServiceUtils.getInstance().updateStateInSqlite(bean);
			return;
		} else {

			if (bean.downstate != 6) {// 未删除任务
				bean.downstate = 2;

				while (bean.down < bean.downtotle) {
					int code = ResourceUtil.downloadResource(bean);
					if (code == 0 || code == 200) {
						bean.downstate = 3;
					}
					if (bean.downstate == 3) {
						bean.downstate = 3;
						PushService.setContentBroadcast(context, bean);
						return;
					}
					// 下载文件已删除
					if (bean.downstate == 6) {
						bean.downstate = 6;
						PushService.setContentBroadcast(context,bean);
					
						mTaskMap.remove(bean.id);
						return;
					}

					bean.down++;
					PushService.setContentBroadcast(context,bean);
				}
				bean.downstate = 4;
				PushService.setContentBroadcast(context,bean);
				mTaskMap.remove(bean.id);

			} else {

				bean.downstate = 6;
				PushService.setContentBroadcast(context,bean);
				mTaskMap.remove(bean.id);
			}

		}
	}
}
