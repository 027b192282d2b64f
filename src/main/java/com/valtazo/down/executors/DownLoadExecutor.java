package com.valtazo.down.executors;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 文件下载的线程池，DownLoadManager的任务都在这里执行
 */
public class DownLoadExecutor {
	private static ThreadPoolExecutor mPool;
	// 同时下载的文件数
	private static final int mCorePoolSize = 3;
	private static final int mMaximumPoolSize = 3;
	private static final long mKeepAliveTime = 0;

	/**
	 * The pool is created lazily, and again after stop.
	 */
	public static synchronized void execute(Runnable run) {
		if (run != null) {
			if (mPool == null || mPool.isShutdown()) {
				mPool = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, mKeepAliveTime,
						TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
			}
			mPool.execute(run);
		}
	}

	/**
	 * Removes a task that is still waiting; a running task is not affected and false is returned.
	 */
	public static synchronized boolean cancel(Runnable run) {
		if (mPool == null || mPool.isShutdown()) {
			return false;
		}
		return mPool.getQueue().remove(run);
	}

	/**
	 * 停止所有下载，正在执行的任务被中断，等待的任务被丢弃
	 */
	public static synchronized void stop() {
		if (mPool != null && !mPool.isShutdown()) {
			mPool.shutdownNow();
		}
	}
}
