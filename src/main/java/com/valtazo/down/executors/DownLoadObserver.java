package com.valtazo.down.executors;

import com.valtazo.down.bean.DownLoadBean;

/**
 * 下载的接口
 *
 */
public interface DownLoadObserver {
	
	/**
	 * 开始下载
	 *
	 * @param downloadObserver DownLoadBean
	 */
	public void onStart(DownLoadBean downloadObserver);
	
	/**
	 * 停止下载
	 *
	 * @param downloadObserver DownLoadBean
	 */
	public void onStop(DownLoadBean downloadObserver);

	/**
	 * 准备
	 *
	 * @param downloadObserver DownLoadBean
	 */
	public void onPrepare(DownLoadBean downloadObserver);

	/**
	 * 出错
	 *
	 * @param downloadObserver DownLoadBean
	 */
	public void onError(DownLoadBean downloadObserver);

	/**
	 * 删除任务
	 *
	 * @param downloadObserver DownLoadBean
	 */
	public void onDelete(DownLoadBean downloadObserver);

	/**
	 * 进度
	 *
	 * @param downloadObserver DownLoadBean
	 */
	public void onProgress(DownLoadBean downloadObserver);

	/**
	 * 完成
	 *
	 * @param downloadObserver DownLoadBean
	 */
	public void onFinish(DownLoadBean downloadObserver);

}
