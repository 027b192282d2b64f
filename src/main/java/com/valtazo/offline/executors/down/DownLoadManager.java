/*
 * Starts and pauses homework downloads and their record downloads, keeping separate listener maps
 * for homeworks and for records. Each map is shared with its own DownLoadUtil, so state changes
 * sent through notifyDownloadStateChanged reach the listeners registered here. Starting or pausing
 * a homework stores its new state and then walks its submitted records, starting or pausing each
 * one. Record tasks are handed to PushService as command messages.
 */
package com.valtazo.offline.executors.down;

import com.valtazo.offline.entity.bean.BaseBean;
import com.valtazo.offline.entity.bean.HomeworkBean;
import com.valtazo.offline.entity.bean.RecordBean;
import com.valtazo.offline.entity.offline.State;
import com.valtazo.offline.executors.LoadExecutor;
import com.valtazo.offline.executors.LoadObserver;
import com.valtazo.offline.executors.LoadUtil;
import com.valtazo.offline.service.PushService;
import com.valtazo.offline.utils.OffLineUtils;
import com.valtazo.offline.utils.Util;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownLoadManager {
	private static DownLoadManager instance;
	private Map<String, LoadObserver> mObservers = new ConcurrentHashMap<String, LoadObserver>();
	private Map<String, LoadObserver> mRecordObservers = new ConcurrentHashMap<>();
	private LoadUtil loadUtil = new DownLoadUtil(mObservers);
	private LoadUtil downLoadrecordUtil = new DownLoadUtil(mRecordObservers);

	public static DownLoadManager getInstance() {
		if (instance == null) {
			instance = new DownLoadManager();
		}
		return instance;
	}

	/**
	 * The first listener for an id wins; a later one for the same id is ignored until the map is
	 * cleared.
	 */
	public void registerObserver(String id, LoadObserver observer) {
		if (!mObservers.containsKey(id)) {
			mObservers.put(id, observer);
		}
	}

	public void RemoveObserver() {
		mObservers.clear();
	}

	/**
	 * Beans that are neither a HomeworkBean nor a RecordBean are ignored.
	 */
	public void notifyDownloadStateChanged(BaseBean entity) {
		if (entity instanceof HomeworkBean) {
			loadUtil.notifyDownloadStateChanged(entity);
		} else if (entity instanceof RecordBean) {
			downLoadrecordUtil.notifyDownloadStateChanged(entity);
		}
	}

	public LoadUtil getDownLoadrecordUtil() {
		return downLoadrecordUtil;
	}
	/**
	 * Stops the shared executor but clears only the homework listeners; record listeners stay.
	 */
	public void Destory() {
		LoadExecutor.stop();
		mObservers.clear();
	}

	public void DestoryByid(String id) {
		mObservers.remove(id);
		OffLineUtils.getInstance().deleteDownloadTask(id);
		Util.sendMessage(PushService.CMD_REMOVE_HOMEWORK, id, null, null);
	}

	public void DeleteFile(RecordBean entity) {
	}

	/**
	 * Acts as a toggle. Startable states move to WAITING and start the records. WAITING or LOADING
	 * move to PAUSED and pause the records. DOWNLOADED changes nothing.
	 */
	public void download(HomeworkBean entity) {
		if (entity.downstate == State.STATE_START
				|| entity.downstate == State.STATE_NONE
				|| entity.downstate == State.STATE_PAUSED
				|| entity.downstate == State.STATE_DELETE
				|| entity.downstate == State.STATE_ERROR
				) {
			entity.downstate = State.STATE_WAITING;
			// Goes through the handler, so the listener gets onPrepare on the main thread once the
			// message is handled; the pause branch below calls onStop directly.
			loadUtil.notifyDownloadStateChanged(entity);
			OffLineUtils.getInstance().updateStateInSqlite(entity);
			creatLink(entity);
		} else {
			if (entity.downstate == State.STATE_LOADING
					|| entity.downstate == State.STATE_WAITING) {
				// Set before creatLink, which reads downstate == STATE_PAUSED to decide whether to pause
				// the records.
				entity.downstate = State.STATE_PAUSED;
				OffLineUtils.getInstance().updateStateInSqlite(entity);
				creatLink(entity);
				// An observer may not be registered under entity.id.
				LoadObserver observer = mObservers.get(entity.id);
				if (observer != null) {
					observer.onStop(entity);
				}
			}
		}
	}

	// 按作业的状态启动或暂停其下已提交的作业记录
	private void creatLink(HomeworkBean hwb) {
		List<RecordBean> list = OffLineUtils.getInstance().getHwrEntityById(
				hwb.id);
		for (int i = 0; i < list.size(); i++) {
			RecordBean entity = list.get(i);
			int status = entity.status;
			String tijiaoDate = entity.tijiaoDate;
			// Only records of this homework that have a submission date and whose status is
			// neither -1 nor 3 are touched.
			if (entity.homeworkId.equals(hwb.id) && status != -1
					&& status != 3 && tijiaoDate != null) {
						// Passes true only when the homework has just been paused; when starting,
						// records already started, waiting or loading are left alone.
						if (hwb.downstate == State.STATE_PAUSED
								|| !(entity.downstate == State.STATE_START
										|| entity.downstate == State.STATE_LOADING
										|| entity.downstate == State.STATE_WAITING)) {
							// Example: a homework moved to WAITING with a PAUSED record calls
							// download(record, false), which moves the record to WAITING and
							// queues it.
							download(entity, hwb.downstate == State.STATE_PAUSED);
						}
			}
		}

	}

	public void registerRecordObserver(String id, LoadObserver observer) {
		if (!mRecordObservers.containsKey(id)) {
			mRecordObservers.put(id, observer);
		}
	}

	public void RemoveRecordObserver() {
		mRecordObservers.clear();
	}

	public void download(RecordBean entity) {
		download(entity, false);
	}

		/**
		 * With ispaused false this also toggles: a START, WAITING or LOADING record is paused, and
		 * a DOWNLOADED record is left as it is.
		 */
		public void download(RecordBean entity, boolean ispaused) {
			if (!ispaused
					&& (entity.downstate == State.STATE_NONE
							|| entity.downstate == State.STATE_PAUSED
							|| entity.downstate == State.STATE_DELETE || entity.downstate == State.STATE_ERROR)) {
				entity.downstate = State.STATE_WAITING;
				downLoadrecordUtil.notifyDownloadStateChanged(entity);
				OffLineUtils.getInstance().updateStateInSqlite(entity);

				// The bean itself goes to PushService as an add-task command.
				Util.sendMessage(PushService.CMD_ADD_TASK, null, entity, null);
			} else {
				if (entity.downstate == State.STATE_START
						|| entity.downstate == State.STATE_LOADING
						|| entity.downstate == State.STATE_WAITING) {
					entity.downstate = State.STATE_PAUSED;
					if (mRecordObservers.get(entity.id) != null) {
						mRecordObservers.get(entity.id).onStop(entity);
					}
					// Pausing sends only the id, and unlike the start branch it posts no state
					// change through the handler.
					Util.sendMessage(PushService.CMD_REMOVE_TASK, entity.id, null, null);
				}

			}
		}

	public boolean isDownload(String homeworkId, String recordId) {
		boolean flag = false;
		RecordBean entity = OffLineUtils.getInstance().getRecordBeanById(
				homeworkId, recordId);
		// A record not yet downloaded is sent to PushService as an edit-task command and reported
		// as false.
		if (entity.downstate == State.STATE_DOWNLOADED) { // 已下载
			flag = true;
		} else {
			Util.sendMessage(PushService.CMD_EDIT_TASK, null, entity, null);
		}
		return flag;
	}
}
