/*
 * Question-side LoadUtil: change notifications are written with OffLineUtils.updateDownLoad, and
 * the state it reports is downstate, so question progress follows downstate rather than upstate.
 */
package com.valtazo.offline.executors.question;

import com.valtazo.offline.entity.bean.BaseBean;
import com.valtazo.offline.executors.LoadObserver;
import com.valtazo.offline.executors.LoadUtil;
import com.valtazo.offline.utils.OffLineUtils;

import java.util.Map;

public class QuestionLoadUtil extends LoadUtil {

    public QuestionLoadUtil(Map<String, LoadObserver> mObservers) {
        super(mObservers);
    }

    @Override
    public void notifyChanged(BaseBean bean) {
        OffLineUtils.getInstance().updateDownLoad(bean);
    }

    @Override
    public int getLoadState(BaseBean bean){
       return bean.downstate;
    }
}
