/*
 * Upload-side LoadUtil: change notifications go to OffLineUtils.updateUpLoad, and the state it
 * reports is upstate, keeping uploads apart from download progress.
 */
package com.valtazo.offline.executors.up;

import com.valtazo.offline.entity.bean.BaseBean;
import com.valtazo.offline.executors.LoadObserver;
import com.valtazo.offline.executors.LoadUtil;
import com.valtazo.offline.utils.OffLineUtils;

import java.util.Map;

public class UpLoadUtil extends LoadUtil {

    public UpLoadUtil(Map<String, LoadObserver> mObservers) {
        super(mObservers);
    }

    @Override
    public void notifyChanged(BaseBean bean) {
        OffLineUtils.getInstance().updateUpLoad(bean);
    }

    @Override
    public int getLoadState(BaseBean bean) {
        return bean.upstate;
    }
}
