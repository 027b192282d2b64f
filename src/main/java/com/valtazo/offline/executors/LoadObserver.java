/*
 * Callbacks a load listener receives, one for each load state, each given the bean whose state
 * changed.
 */
package com.valtazo.offline.executors;

import com.valtazo.offline.entity.bean.BaseBean;

public interface LoadObserver {
	/**
	 * 开始下载
	 */
	void onStart(BaseBean bean);

	/**
	 * 开始下载前的准备
	 */
	void onPrepare(BaseBean bean);

	/**
	 * 进度更新
	 */
	void onProgress(BaseBean bean);

	/**
	 * 停止下载
	 */
	void onStop(BaseBean bean);

	/**
	 * 下载失败
	 */
	void onError(BaseBean bean);

	/**
	 * 下载结束
	 */
	void onFinish(BaseBean bean);

	/**
	 * 删除下载
	 */
	void onDelete(BaseBean bean);
}
