package com.valtazo.offline.executors.up;

import android.content.Intent;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.network.callback.Callback;
import com.valtazo.offline.dao.HomeworkStateDao;
import com.valtazo.offline.dao.QuestionRecordDao;
import com.valtazo.offline.dao.RecordStateDao;
import com.valtazo.offline.entity.bean.BaseBean;
import com.valtazo.offline.entity.bean.HomeworkBean;
import com.valtazo.offline.entity.bean.RecordBean;
import com.valtazo.offline.entity.offline.State;
import com.valtazo.offline.executors.LoadObserver;
import com.valtazo.offline.executors.LoadUtil;
import com.valtazo.offline.service.PushService;
import com.valtazo.offline.utils.OffLineUtils;
import com.valtazo.utils.constants.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide entry point for saving and submitting pigai results. It keeps the same id-keyed
 * observer map as the question manager, but reports upstate.
 */
public class UpLoadManager {
    private Map<String, LoadObserver> mObservers = new ConcurrentHashMap<>();
    private LoadUtil loadUtil;
    private RecordStateDao dao;
    private HomeworkStateDao hwDao;
    private static UpLoadManager instance;

    public static UpLoadManager getInstance() {
        if (instance == null) {
            instance = new UpLoadManager();
        }
        return instance;
    }

    public UpLoadManager() {
        this.loadUtil = new UpLoadUtil(mObservers);
        dao = new RecordStateDao();
        hwDao = new HomeworkStateDao();
    }

    public void registerObserver(String id, LoadObserver observer) {
        if (!mObservers.containsKey(id)) {
            mObservers.put(id, observer);
        }
    }

    public void RemoveObserver() {
        mObservers.clear();
    }

    public void Destory() {
        mObservers.clear();
    }

    /**
     * STATE_NONE, STATE_PAUSED, STATE_ERROR or STATE_DELETE become STATE_LOADING and observers are
     * notified. STATE_START, STATE_WAITING or STATE_LOADING become STATE_PAUSED without a
     * notification. Every call, including one with an unmatched state, broadcasts CMD_ADD_UPLOAD with
     * the bean.
     */
    public void upload(HomeworkBean bean) {
        if (bean.upstate == State.STATE_NONE) {
            bean.upstate = State.STATE_LOADING;
            loadUtil.notifyDownloadStateChanged(bean);
        } else if (bean.upstate == State.STATE_DELETE || bean.upstate == State.STATE_ERROR
                || bean.upstate == State.STATE_PAUSED) {
            bean.upstate = State.STATE_LOADING;
            loadUtil.notifyDownloadStateChanged(bean);
        }
        else if (bean.upstate == State.STATE_START || bean.upstate == State.STATE_LOADING
                || bean.upstate == State.STATE_WAITING) {
            bean.upstate = State.STATE_PAUSED;
        }
        Intent intent=new Intent();
        intent.setAction(PushService.OFFLINE_ACTION);
        intent.putExtra(PushService.EXTRANAME,PushService.CMD_ADD_UPLOAD);
        intent.putExtra("homeworkbean",bean);
        Constants.applicationContext.sendBroadcast(intent);
    }

    /**
     * Order matters: records are stored, the record state is reset, and the homework is saved with
     * state 2 before the CMD_ZANCUN_UPLOAD broadcast. The broadcast's UpLoadModel reloads the records
     * from QuestionRecordDao, so they must already be saved.
     */
    public void zancun(HomeworkRecord hwr, List<QuestionRecord> qrlist) {
        new QuestionRecordDao().saveList(qrlist, hwr.getHomeworkid(), hwr.getId());
        OffLineUtils.getInstance().savePigaiQuestion(qrlist, hwr);
        updateZancunState(hwr.getId());
        OffLineUtils.getInstance().savePigaiHomework(hwr.getHomeworkid(),hwr.getId(),2);
        Intent intent=new Intent();
        intent.setAction(PushService.OFFLINE_ACTION);
        intent.putExtra(PushService.EXTRANAME,PushService.CMD_ZANCUN_UPLOAD);
        intent.putExtra("uploadmodel",new UpLoadModel(hwr));
        Constants.applicationContext.sendBroadcast(intent);
    }

    public void zancunZhuGuan(HomeworkRecord hwr, QuestionRecord questionRecord){
        List<QuestionRecord> qrlist=new ArrayList<>();
        qrlist.add(questionRecord);
        zancun(hwr,qrlist);
    }

    /**
     * Saves locally before anything goes to the network, and CMD_REMOVE_UPLOAD is broadcast before the
     * upload starts. On success the homework state becomes 4. On failure zancun repeats the local save
     * and stores state 2. Only then does the caller's callback run.
     */
    public void tijiaoPigai(final HomeworkRecord hwr, final List<QuestionRecord> qrlist, final Callback callback) {
        new QuestionRecordDao().saveList(qrlist, hwr.getHomeworkid(), hwr.getId());
        OffLineUtils.getInstance().savePigaiQuestion(qrlist, hwr);
        updateZancunState(hwr.getId());
        final UpLoadModel model=new UpLoadModel(hwr,qrlist);
        Intent intent=new Intent();
        intent.setAction(PushService.OFFLINE_ACTION);
        intent.putExtra(PushService.EXTRANAME,PushService.CMD_REMOVE_UPLOAD);
        intent.putExtra("uploadmodel",model);
        Constants.applicationContext.sendBroadcast(intent);
        model.savePigaiKehouHomework(new Callback() {
            @Override
            public void success(Object obj) {
                OffLineUtils.getInstance().savePigaiHomework(hwr.getHomeworkid(),hwr.getId(),4);
                callback.success(obj);
            }

            @Override
            public void fail() {
                zancun(hwr, qrlist);
                callback.fail();
            }
        });
    }

    /**
     * Sets pigaistate 4 and upstate STATE_NONE on the record. Both the save and the submit paths call
     * this before any network work.
     */
    private void updateZancunState(String id){
        RecordBean bean = new RecordBean();
        bean.id = id;
        bean.pigaistate = 4;
        bean.upstate=State.STATE_NONE;
        dao.updatePigaiState(bean);
    }

    public void notifyDownloadStateChanged(BaseBean bean) {
        loadUtil.notifyDownloadStateChanged(bean);
    }
}
