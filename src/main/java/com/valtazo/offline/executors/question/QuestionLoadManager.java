package com.valtazo.offline.executors.question;

import com.valtazo.offline.entity.bean.BaseBean;
import com.valtazo.offline.entity.bean.QuestionBean;
import com.valtazo.offline.entity.offline.State;
import com.valtazo.offline.executors.LoadObserver;
import com.valtazo.offline.executors.LoadUtil;
import com.valtazo.offline.service.PushService;
import com.valtazo.offline.utils.OffLineUtils;
import com.valtazo.offline.utils.Util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide holder of question-download observers keyed by id. getInstance creates it lazily on
 * first use.
 */
public class QuestionLoadManager  {
    private static QuestionLoadManager instance;

    public static QuestionLoadManager getInstance() {
        if (instance == null) {
            instance = new QuestionLoadManager();
        }
        return instance;
    }
    private LoadUtil loadUtil;
    private Map<String, LoadObserver> mObservers = new ConcurrentHashMap<>();

    public QuestionLoadManager() {
        this.loadUtil=new QuestionLoadUtil(mObservers);
    }
    /**
     * Keeps the first observer registered for an id. A later one for the same id is ignored until
     * DestoryByid removes the entry.
     */
    public void registerObserver(String id, LoadObserver observer) {
        if (!mObservers.containsKey(id)) {
            mObservers.put(id, observer);
        }
    }

    public void RemoveObserver() {
        mObservers.clear();
    }

    public void notifyDownloadStateChanged(BaseBean DownloadBean) {
        loadUtil.notifyDownloadStateChanged(DownloadBean);
    }

    /**
     * Toggles on the current downstate. STATE_NONE, STATE_PAUSED, STATE_ERROR or STATE_DELETE become
     * STATE_WAITING, are saved to SQLite and are posted as CMD_ADD_QUESTION. STATE_START,
     * STATE_WAITING or STATE_LOADING become STATE_PAUSED, the observer's onStop runs and
     * CMD_REMOVE_QUESTION carries only the id. Any other value leaves the bean untouched.
     */
    public void download(QuestionBean DownloadBean) {
        if (DownloadBean.downstate == State.STATE_NONE) {
            DownloadBean.downstate = State.STATE_WAITING;
            loadUtil.notifyDownloadStateChanged(DownloadBean);
            OffLineUtils.getInstance().updateStateInSqlite(DownloadBean);
            Util.sendMessage(PushService.CMD_ADD_QUESTION, null, DownloadBean);
        } else if (DownloadBean.downstate == State.STATE_DELETE || DownloadBean.downstate == State.STATE_ERROR
                || DownloadBean.downstate == State.STATE_PAUSED) {
            DownloadBean.downstate = State.STATE_WAITING;
            loadUtil.notifyDownloadStateChanged(DownloadBean);
            OffLineUtils.getInstance().updateStateInSqlite(DownloadBean);
            Util.sendMessage(PushService.CMD_ADD_QUESTION, null, DownloadBean);
        } else if (DownloadBean.downstate == State.STATE_START || DownloadBean.downstate == State.STATE_LOADING
                || DownloadBean.downstate == State.STATE_WAITING) {
            DownloadBean.downstate = State.STATE_PAUSED;
            // The map may have no observer for this id, so the lookup is checked before onStop.
            if (mObservers.get(DownloadBean.id) != null) {
                mObservers.get(DownloadBean.id).onStop(DownloadBean);
            }
            Util.sendMessage(PushService.CMD_REMOVE_QUESTION, DownloadBean.id, null);
        }
    }

    public void DestoryByid(String id) {
        mObservers.remove(id);
    }
}
