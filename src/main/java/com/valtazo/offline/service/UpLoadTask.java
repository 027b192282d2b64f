/*
 * Keeps a queue of upload models for each homework id and uploads them one at a time by chaining
 * callbacks. A queue is built on first use from records whose pigaistate is 4 and whose upstate is
 * not STATE_DOWNLOADED. It is then cached in the map and shared by upload, addModel, remove and
 * the callbacks. Each change broadcasts a HomeworkBean whose count and state come from the queue
 * size.
 */
package com.valtazo.offline.service;

import android.content.Context;

import com.valtazo.network.callback.Callback;
import com.valtazo.offline.dao.HomeworkRecordDao;
import com.valtazo.offline.entity.bean.HomeworkBean;
import com.valtazo.offline.entity.bean.RecordBean;
import com.valtazo.offline.entity.offline.State;
import com.valtazo.offline.executors.up.UpLoadModel;
import com.valtazo.offline.utils.OffLineUtils;
import com.valtazo.offline.utils.OfflineServiceUtils;
import com.valtazo.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *在服务中进行上传操作
 */

public class UpLoadTask {
    /**
     * Each id's list is reused until clearById drops it, after which it is rebuilt from stored
     * records.
     */
    private Map<String, List<UpLoadModel>> listMap;
    private Context context;
    public UpLoadTask(Context context){
        this.context=context;
        listMap = new ConcurrentHashMap<>();
    }

    /**
     * An id with no records still gets an empty list cached, so later record changes are not seen
     * until clearById.
     */
    private List<UpLoadModel> getUpLpadListsById(String id) {
        List<UpLoadModel> lists;
        if (listMap.containsKey(id)) {
            lists = listMap.get(id);
        } else {
            lists = new ArrayList<>();
            List<RecordBean> records = OfflineServiceUtils.getInstance().getHwrEntityById(id);
            if (records != null) {
                for (RecordBean bean : records) {
                    if (bean.pigaistate == 4 && bean.upstate != State.STATE_DOWNLOADED) {
                        UpLoadModel model = new UpLoadModel(new HomeworkRecordDao().getHomeworkRecordById(id, bean.id));
                        lists.add(model);
                    }
                }
            }
            listMap.put(id, lists);
        }
        return  lists;
    }

    public void upload(final HomeworkBean bean) {
        List<UpLoadModel> lists = getUpLpadListsById(bean.id);
        // Only STATE_LOADING starts the chain. STATE_PAUSED cancels the head model, the only one
        // that can be in flight, and any other state just builds the queue.
        if (bean.upstate == State.STATE_LOADING) {
            upLoad(lists);
        } else if (bean.upstate == State.STATE_PAUSED && ListUtil.isNotEmpty(lists)) {
            lists.get(0).cancle();
        }
    }

    /**
     * Models run strictly in order from the head. On success the head is removed before the next
     * starts, so with three queued the first success broadcasts a size of 2 with STATE_LOADING.
     */
    private void upLoad(final List<UpLoadModel> lists) {
        if (lists != null && lists.size() > 0) {
            final UpLoadModel model = lists.get(0);
            final String id = model.getId();
            model.savePigaiKehouHomework(new Callback() {
                @Override
                public void success(Object o) {
                    lists.remove(model);
                    upLoad(lists);
                    notifyDataSetChanged(id, lists.size(), model.getRecordId(), State.STATE_LOADING);


                }

                @Override
                public void fail() {
                    // On failure the chain stops and the failed model stays queued, so the
                    // broadcast bean gets upstate STATE_PAUSED.
                    PushService.sendBroadcast(context, getBeanById(id));
                }
            });
        }
    }

    /**
     * Reads the list straight from the map, so callers must have built it first.
     */
    private HomeworkBean getBeanById(String id) {
        HomeworkBean bean = new HomeworkBean();
        bean.id = id;
        bean.up = listMap.get(id).size();
        if (bean.up == 0) {
            bean.upstate = State.STATE_DOWNLOADED;
        } else {
            bean.upstate = State.STATE_PAUSED;
        }
        return bean;
    }

    /**
     * An equal model already queued is cancelled and replaced. The new one goes to the end and is
     * not started here.
     */
    public void addModel(UpLoadModel m) {
        List<UpLoadModel> lists = getUpLpadListsById(m.getId());
        for (UpLoadModel up : lists) {
            if (UpLoadModel.equals(m, up)) {
                up.cancle();
                lists.remove(up);
                break;
            }
        }
        lists.add(m);
        PushService.sendBroadcast(context, getBeanById(m.getId()));
    }

    /**
     * A total of 0 forces STATE_DOWNLOADED, and -1 means the state is taken from the queue-derived
     * bean.
     */
    private void notifyDataSetChanged(String id, int totle, String recordId, int state){
        OffLineUtils.getInstance().saveTime(id, 2);
        HomeworkBean bean=getBeanById(id);
        if (totle == 0) {
            state=State.STATE_DOWNLOADED;
        } else if (state == -1) {
            state=bean.upstate;
        }
        PushService.sendBroadcast(context,id,recordId,state,bean);
    }

    public void remove(UpLoadModel m) {
        List<UpLoadModel> lists = getUpLpadListsById(m.getId());
        for (int i = 0; i < lists.size(); i++) {
            UpLoadModel m2 = lists.get(i);
            if (UpLoadModel.equals(m, m2)) {
                // Only the head can be uploading, so only it needs cancelling.
                if (i == 0) {
                    m2.cancle();
                }
                lists.remove(i);
                notifyDataSetChanged(m.getId(), lists.size(),m.getRecordId(),-1);
                break;
            }
        }
    }
    public void clearById(String hwid) {
        listMap.remove(hwid);
    }
}
