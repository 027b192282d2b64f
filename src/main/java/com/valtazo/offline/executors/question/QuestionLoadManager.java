package com.valtazo.offline.executors.question;

import com.valtazo.offline.entity.bean.BaseBean;
import com.valtazo.offline.entity.bean.QuestionBean;
import com.valtazo.offline.executors.LoadObserver;
import com.valtazo.offline.executors.LoadUtil;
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
     * Toggles on the current downstate. -1, 3, 5 or 6 become 1, are saved to SQLite and are posted
     * as message 7. 0, 1 or 2 become 3, the observer's onStop runs and message 8 carries only the
     * id. Any other value leaves the bean untouched.
     */
    public void download(QuestionBean DownloadBean) {
        if (DownloadBean.downstate == -1) {
            DownloadBean.downstate = 1;
            loadUtil.notifyDownloadStateChanged(DownloadBean);
            OffLineUtils.getInstance().updateStateInSqlite(DownloadBean);
            Util.sendMessage(7, null, DownloadBean);
        } else if (DownloadBean.downstate == 6 || DownloadBean.downstate == 5 || DownloadBean.downstate == 3) {
            DownloadBean.downstate = 1;
            loadUtil.notifyDownloadStateChanged(DownloadBean);
            OffLineUtils.getInstance().updateStateInSqlite(DownloadBean);
            Util.sendMessage(7, null, DownloadBean);
        } else if (DownloadBean.downstate == 0 || DownloadBean.downstate == 2 || DownloadBean.downstate == 1) {
            DownloadBean.downstate = 3;
            // The map may have no observer for this id, so the lookup is checked before onStop.
            if (mObservers.get(DownloadBean.id) != null) {
                mObservers.get(DownloadBean.id).onStop(DownloadBean);
            }
            Util.sendMessage(8, DownloadBean.id, null);
        }
    }

    public void DestoryByid(String id) {
        mObservers.remove(id);
    }
}
