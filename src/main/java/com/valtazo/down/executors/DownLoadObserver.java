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
	 * @param bean DownLoadBean
	 */
	public void onStart(DownLoadBean bean);
	
	/**
	 * 停止下载
	 *
	 * @param bean DownLoadBean
	 */
	public void onStop(DownLoadBean bean);

	/**
	 * 准备
	 *
	 * @param bean DownLoadBean
	 */
	public void onPrepare(DownLoadBean bean);

	/**
	 * 出错
	 *
	 * @param bean DownLoadBean
	 */
	public void onError(DownLoadBean bean);

	/**
	 * 删除任务
	 *
	 * @param bean DownLoadBean
	 */
	public void onDelete(DownLoadBean bean);

	/**
	 * 进度
	 *
	 * @param bean DownLoadBean
	 */
	public void onProgress(DownLoadBean bean);

	/**
	 * 完成
	 *
	 * @param bean DownLoadBean
	 */
	public void onFinish(DownLoadBean bean);

}
