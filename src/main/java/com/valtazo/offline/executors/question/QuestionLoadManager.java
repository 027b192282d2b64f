/*
 * Keeps one shared manager for question downloads, holding observers keyed by bean id in a
 * concurrent map that is handed to the QuestionLoadUtil built in the constructor. download flips a
 * question bean's downstate between queued and paused. A queued bean is passed to loadUtil, saved
 * through OffLineUtils and posted to PushService with Util.sendMessage, while a paused bean gets
 * its observer's onStop and a remove command. Observers added with registerObserver stay until
 * DestoryByid drops one id or RemoveObserver clears them all.
 */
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

public class QuestionLoadManager  {
    private static QuestionLoadManager instance;

    /**
     * The instance is created on the first call and the same one is returned afterwards; the
     * public constructor can still build separate managers, each with its own observer map.
     */
    public static QuestionLoadManager getInstance() {
        if (instance == null) {
            instance = new QuestionLoadManager();
        }
        return instance;
    }
    private LoadUtil loadUtil;
    /**
     * The same map object is passed to QuestionLoadUtil in the constructor, so observers
     * registered or removed here are the ones that map holds.
     */
    private Map<String, LoadObserver> mObservers = new ConcurrentHashMap<>();

    public QuestionLoadManager() {
        this.loadUtil=new QuestionLoadUtil(mObservers);
    }
    /**
     * The first observer registered for an id wins and later ones for that id are ignored, so
     * replacing one needs DestoryByid first.
     */
    public void registerObserver(String id, LoadObserver observer) {
        if (!mObservers.containsKey(id)) {
            mObservers.put(id, observer);
        }
    }

    public void RemoveObserver() {
        mObservers.clear();
    }

    public void notifyDownloadStateChanged(BaseBean bean) {
        loadUtil.notifyDownloadStateChanged(bean);
    }

    /**
     * Toggles on the current downstate. STATE_NONE, STATE_PAUSED, STATE_ERROR or STATE_DELETE become
     * STATE_WAITING, are saved to SQLite and are posted as CMD_ADD_QUESTION. STATE_START,
     * STATE_WAITING or STATE_LOADING become STATE_PAUSED, the observer's onStop runs and
     * CMD_REMOVE_QUESTION carries only the id. Any other value leaves the bean untouched.
     */
    public void download(QuestionBean bean) {
        // The NONE branch and the DELETE/ERROR/PAUSED branch run identical steps: the state change
        // is announced through loadUtil before it is written to SQLite and before the add command
        // is posted.
        if (bean.downstate == State.STATE_NONE) {
            bean.downstate = State.STATE_WAITING;
            loadUtil.notifyDownloadStateChanged(bean);
            OffLineUtils.getInstance().updateStateInSqlite(bean);
            Util.sendMessage(PushService.CMD_ADD_QUESTION, null, bean);
        } else if (bean.downstate == State.STATE_DELETE || bean.downstate == State.STATE_ERROR
                || bean.downstate == State.STATE_PAUSED) {
            bean.downstate = State.STATE_WAITING;
            loadUtil.notifyDownloadStateChanged(bean);
            OffLineUtils.getInstance().updateStateInSqlite(bean);
            Util.sendMessage(PushService.CMD_ADD_QUESTION, null, bean);
        } else if (bean.downstate == State.STATE_START || bean.downstate == State.STATE_LOADING
                || bean.downstate == State.STATE_WAITING) {
            bean.downstate = State.STATE_PAUSED;
            // A bean with no registered observer skips onStop but still gets the remove command;
            // this branch neither notifies loadUtil nor writes SQLite.
            if (mObservers.get(bean.id) != null) {
                mObservers.get(bean.id).onStop(bean);
            }
            Util.sendMessage(PushService.CMD_REMOVE_QUESTION, bean.id, null);
        }
    }

    public void DestoryByid(String id) {
        mObservers.remove(id);
    }
}
