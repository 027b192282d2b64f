/*
 * Reports a bean's load state change in two steps. A subclass first handles the change on the
 * caller's thread. Then a main-thread handler looks up the listener registered under the bean's id
 * and calls the callback that matches the state the subclass reports.
 */
package com.valtazo.offline.executors;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valtazo.offline.entity.bean.BaseBean;
import com.valtazo.offline.entity.offline.State;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class LoadUtil {

	private Map<String, LoadObserver> mObservers = new ConcurrentHashMap<String, LoadObserver>();
	private ExecuteHandler handler = new ExecuteHandler();

	/**
	 * Replaces the default map with the caller's, so observers registered in that map later are
	 * seen here.
	 */
	public LoadUtil(Map<String, LoadObserver> mObservers) {
		 this.mObservers = mObservers;
	}
	public abstract int getLoadState(BaseBean entity);
	public abstract void notifyChanged(BaseBean entity);

	public void notifyDownloadStateChanged(BaseBean entity) {
		notifyChanged(entity);
		// The message carries the bean itself, so its state is read when the main thread handles
		// the message, not when it was posted.
		Message msg = handler.obtainMessage();
		msg.obj = entity;
		handler.sendMessage(msg);
	}
	/**
	 * 每次状态变化时，由handler的handleMessage在主线程分发给对应的监听者
	 */
	@SuppressLint("HandlerLeak")
    private class ExecuteHandler extends Handler {

		private ExecuteHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			BaseBean entity = (BaseBean) msg.obj;
			if (mObservers.containsKey(entity.id)) {
				LoadObserver observer = mObservers.get(entity.id);
				int state = getLoadState(entity);
				// STATE_NONE has no case, so it produces no callback.
				switch (state) {
				/**
				 * 开始下载
				 */
				case State.STATE_START:
					observer.onStart(entity);
					break;
				/**
				 * 开始下载前的准备
				 */
				case State.STATE_WAITING:
					observer.onPrepare(entity);
					break;
				/**
				 * 进度更新
				 */
				case State.STATE_LOADING:
					observer.onProgress(entity);
					break;
				/**
				 * 停止下载
				 */
				case State.STATE_PAUSED:
					observer.onStop(entity);
					break;

				/**
				 * 下载结束
				 */
				case State.STATE_DOWNLOADED:
					LoadExecutor.addBlockingQueue();// 下载结束，重新提交暂存的任务
					observer.onFinish(entity);
					break;

				/**
				 * 下载失败
				 */

				case State.STATE_ERROR:
					observer.onError(entity);
					break;

				/**
				 * 删除下载
				 */
				case State.STATE_DELETE:
					observer.onDelete(entity);
					break;
				}
			} else if (getLoadState(entity) == State.STATE_DOWNLOADED) {
				LoadExecutor.addBlockingQueue();// 下载结束，重新提交暂存的任务
			}
			// Runs after dispatch, so a listener sees the state from before this adjustment.
			if (entity.down == entity.downtotle)
				entity.downstate = State.STATE_DOWNLOADED;
		}
	}
}
