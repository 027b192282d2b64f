/*
 * Binds the generic dispatch to downloads. Each change is saved through
 * OffLineUtils.updateDownLoad before dispatch, and listeners are chosen by downstate, so upstate
 * never drives callbacks.
 */
package com.valtazo.offline.executors.down;

import com.valtazo.offline.entity.bean.BaseBean;
import com.valtazo.offline.executors.LoadObserver;
import com.valtazo.offline.executors.LoadUtil;
import com.valtazo.offline.utils.OffLineUtils;

import java.util.Map;

public class DownLoadUtil extends LoadUtil {
	public DownLoadUtil(Map<String, LoadObserver> mObservers) {
		super(mObservers);
	}

	@Override
	public void notifyChanged(BaseBean entity) {
		OffLineUtils.getInstance().updateDownLoad(entity);
	}

	@Override
	public int getLoadState(BaseBean entity) {
		return entity.downstate;
	}
}
