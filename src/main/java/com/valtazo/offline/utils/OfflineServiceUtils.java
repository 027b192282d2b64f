/*
 * Keeps an in-memory cache of offline homework, built from the database through the DAOs. One
 * concurrent map holds HomeworkBean by id. A second map holds the RecordBean list for each
 * homework. The constructor fills both maps from every stored homework. putHomeworkBean adds one
 * homework and rebuilds its records. removeHomeworkBean drops both entries. Download states go
 * back to SQLite through updateStateInSqlite. clear stops the load executor, closes the database
 * and drops the instance, so the next getInstance reloads from the database.
 */
package com.valtazo.offline.utils;

import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.offline.dao.HomeworkDao;
import com.valtazo.offline.dao.HomeworkRecordDao;
import com.valtazo.offline.dao.HomeworkStateDao;
import com.valtazo.offline.dao.QuestionRecordDao;
import com.valtazo.offline.dao.QuestionStateDao;
import com.valtazo.offline.dao.RecordStateDao;
import com.valtazo.offline.dao.ResourceDao;
import com.valtazo.offline.db.DBManager;
import com.valtazo.offline.entity.bean.BaseBean;
import com.valtazo.offline.entity.bean.HomeworkBean;
import com.valtazo.offline.entity.bean.QuestionBean;
import com.valtazo.offline.entity.bean.RecordBean;
import com.valtazo.offline.entity.offline.HomeworkEntity;
import com.valtazo.offline.executors.LoadExecutor;
import com.valtazo.utils.constants.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OfflineServiceUtils {
    private static OfflineServiceUtils instance;

    private HomeworkRecordDao hwrDao = new HomeworkRecordDao();
    private RecordStateDao rsDao = new RecordStateDao();
    private HomeworkDao hwDao = new HomeworkDao();
    private QuestionRecordDao qsrDao = new QuestionRecordDao();
    private QuestionStateDao qssDao = new QuestionStateDao();
    private HomeworkStateDao hwsDao = new HomeworkStateDao();
    private ResourceDao resourceDao = new ResourceDao();

    /**
     * Keyed by homework id. Each list is replaced as a whole by loadRecordBeanListByid, never
     * edited in place here.
     */
    private Map<String, List<RecordBean>> mHwrEntityMap = new ConcurrentHashMap<String, List<RecordBean>>();
    private Map<String, HomeworkBean> homeworkBeanMap = new ConcurrentHashMap<String, HomeworkBean>();

    private OfflineServiceUtils(boolean isService) {
      getOfflineList();
    }

    public static OfflineServiceUtils getInstance() {
        if (instance == null) {
            String name = Util.getProcessName(Constants.applicationContext);
            instance = new OfflineServiceUtils(name != null && name.equals("system"));
        }
        return instance;
    }

    public void getOfflineList() {
        List<HomeworkEntity> hwEntitys = hwDao.getHomeworkList();
        HomeworkBean homeworkBean;
        // A homework id that appears twice replaces the earlier bean, and its record list is
        // rebuilt.
        for (int i = 0; i < hwEntitys.size(); i++) {
            homeworkBean = hwEntitys.get(i).getBean();
            putHomeworkBean(homeworkBean);
        }
    }

    /**
     * The bean must be in homeworkBeanMap before its records load, because loadRecordBeanListByid
     * reads it back from there by id.
     */
    public void putHomeworkBean(HomeworkBean bean) {
        homeworkBeanMap.put(bean.id, bean);
        List<HomeworkRecord> q_list = hwrDao.getRecordsById(bean.id);
        loadRecordBeanListByid(q_list, bean.id);
    }

    public void removeHomeworkBean(String key) {
        homeworkBeanMap.remove(key);
        // Both maps are cleared together, so no record list outlives its homework.
        mHwrEntityMap.remove(key);
    }

    /**
     * Resets the homework's down counter to 0, then builds a RecordBean per record from its stored
     * state.
     */
    private void loadRecordBeanListByid(List<HomeworkRecord> q_list, String key) {
        List<RecordBean> entitys = new ArrayList<>();
        HomeworkBean homeworkBean = getHomeworkBeanById(key);
        homeworkBean.down = 0;
        for (int i = 0; i < q_list.size(); i++) {
            HomeworkRecord record = q_list.get(i);
            RecordBean bean = rsDao.findRecordStateById(record.getId());
            bean.setRecord(record);
            int status = record.getStatus().getValue();
            String tijiao = record.getTijiaoDate();
            // Resources load only when status is neither -1 nor 3 and a tijiao date exists. Any
            // other record is added without download resources.
            if (status != -1 && status != 3 && tijiao != null) {
                List<Resource> resources = resourceDao.getResourcesByRecordId(record.getId());
                bean.setDownResources(resources, homeworkBean);
            }
            entitys.add(bean);
        }
        mHwrEntityMap.put(key, entitys);
    }

    public HomeworkBean getHomeworkBeanById(String id) {
        return homeworkBeanMap.get(id);
    }

    /**
     * Returns the live map rather than a copy, so callers see and can change the cache directly.
     */
    public Map<String, List<RecordBean>> getmHwrEntityMap() {
        return mHwrEntityMap;
    }

    public List<RecordBean> getHwrEntityById(String id) {
        return mHwrEntityMap.get(id);
    }

    public Map<String, HomeworkBean> getHomeworkBeanMap() {
        return homeworkBeanMap;
    }

    /**
     * Dispatches on the runtime type to the matching state DAO. Any other BaseBean subtype is
     * ignored without error.
     */
    public void updateStateInSqlite(BaseBean bean) {
        if (bean instanceof RecordBean) {
            rsDao.updateDownState((RecordBean) bean);
        } else if (bean instanceof HomeworkBean) {
            hwsDao.updateDownState((HomeworkBean) bean);
        } else if (bean instanceof QuestionBean) {
            qssDao.updateQuestionState((QuestionBean) bean);
        }
    }

    public static void clear() {
        // Executor stops before the database closes. The instance is dropped last, so the next
        // getInstance reloads both maps.
        LoadExecutor.stop();
        DBManager.getInstance().closeDB();
        instance = null;
    }
}
