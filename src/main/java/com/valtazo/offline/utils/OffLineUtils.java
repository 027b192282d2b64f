/*
 * Keeps an in-memory cache of offline homework data and keeps it in step with local tables and the
 * server. The cache holds homework beans, per-student record beans and records, question state and
 * three stored times per id. On first use it loads everything from the local DAOs. Creating a
 * download task saves the homework, requests its questions and score rule, and requests the
 * teacher's record list. Records with a new submission date have their question records and
 * resources fetched and saved on a background thread, after which onFinshUpdate marks the homework
 * ready and notifies DownLoadManager. readyflag stays false while a fetch is pending, and failures
 * either set it back to true or call cleanHomework.
 */
package com.valtazo.offline.utils;

import android.text.TextUtils;

import com.valtazo.bean.entity.Homework;
import com.valtazo.bean.entity.HomeworkRecord;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.QuestionRecord;
import com.valtazo.bean.entity.Resource;
import com.valtazo.bean.entity.Scorerule;
import com.valtazo.bean.entity.Value2Name;
import com.valtazo.me.util.DataCleanManager;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.impl.HomeworkDaoImpl;
import com.valtazo.offline.dao.AttributesDao;
import com.valtazo.offline.dao.HomeworkDao;
import com.valtazo.offline.dao.HomeworkRecordDao;
import com.valtazo.offline.dao.HomeworkStateDao;
import com.valtazo.offline.dao.PigaiQuestionDao;
import com.valtazo.offline.dao.QuestionDao;
import com.valtazo.offline.dao.QuestionRecordDao;
import com.valtazo.offline.dao.QuestionStateDao;
import com.valtazo.offline.dao.RecordStateDao;
import com.valtazo.offline.dao.ResourceDao;
import com.valtazo.offline.dao.RuleDao;
import com.valtazo.offline.db.DBManager;
import com.valtazo.offline.entity.bean.BaseBean;
import com.valtazo.offline.entity.bean.HomeworkBean;
import com.valtazo.offline.entity.bean.QuestionBean;
import com.valtazo.offline.entity.bean.RecordBean;
import com.valtazo.offline.entity.offline.HomeworkEntity;
import com.valtazo.offline.entity.offline.HomeworkRecordEntity;
import com.valtazo.offline.entity.offline.State;
import com.valtazo.offline.executors.LoadExecutor;
import com.valtazo.offline.executors.down.DownLoadManager;
import com.valtazo.offline.executors.question.QuestionLoadManager;
import com.valtazo.offline.executors.up.UpLoadManager;
import com.valtazo.offline.service.PushService;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OffLineUtils {
	/**
	 * Stays null until getOfflineList loads it from the database. New download tasks are inserted
	 * at the front.
	 */
	private List<HomeworkEntity> hwEntitys;
	
	private HomeworkRecordDao hwrDao = new HomeworkRecordDao();
	private RecordStateDao rsDao = new RecordStateDao();
	private HomeworkDao hwDao = new HomeworkDao();
	private QuestionRecordDao qsrDao = new QuestionRecordDao();
	private QuestionStateDao qssDao = new QuestionStateDao();
	private HomeworkStateDao hwsDao = new HomeworkStateDao();
	private AttributesDao attrDao = new AttributesDao();
	private ResourceDao resourceDao = new ResourceDao();
	private QuestionDao questionDao = new QuestionDao();
	private PigaiQuestionDao pigaiDao = new PigaiQuestionDao();
	
	/**
	 * Maps a homework id to its RecordBeans, built by loadRecordBeanListByid in the same order as
	 * the matching list in mRecordMap.
	 */
	private Map<String,List<RecordBean>> mHwrEntityMap = new ConcurrentHashMap<String,List<RecordBean>>();
	private static OffLineUtils instance;
	private Map<String,HomeworkBean> homeworkBeanMap = new ConcurrentHashMap<String,HomeworkBean>();
	private Map<String,List<HomeworkRecord>> mRecordMap = new ConcurrentHashMap<String,List<HomeworkRecord>>();
	private Map<String,QuestionBean> questionBeanMap = new ConcurrentHashMap<String,QuestionBean>();
	/**
	 * Maps an id to three time slots indexed by type. init replaces this map with the stored
	 * times.
	 */
	private Map<String,String[]> timeMap = new ConcurrentHashMap<String,String[]>();
	
	private OffLineUtils(){
		
	}
	/**
	 * init runs once for each new instance. After clear() drops the instance, the next call builds
	 * a new one and reloads everything from the database.
	 */
	public static OffLineUtils getInstance(){
		if(instance == null){
			instance = new OffLineUtils();
			instance.init();
		}
		return instance;
	}
	
	/**
	 * The list is loaded first so homeworkBeanMap and the question and record caches are filled
	 * before the stored times are read.
	 */
	private void init(){
		getOfflineList();
		timeMap = attrDao.getTimes();
	}
	
	/**
	 * type indexes the three-slot array created by saveTime. The result is null when the id has no
	 * entry or the slot was never set.
	 */
	public String getTime(String id,int type){
		return timeMap.get(id) == null ? null : timeMap.get(id)[type];
	}
	
	/**
	 * The first save for an id creates an array of three empty slots. Only the given slot gets the
	 * current time, and the same slot is persisted through attrDao.
	 */
	public void saveTime(String id,int type){
		String[] times = timeMap.get(id);
		if(times == null){
			times = new String[]{null,null,null};
			timeMap.put(id, times);
		}
		times[type] = Util.getCurrentTime();
		attrDao.updateTime(id, type);
	}
	
	public void setOfflineList(List<HomeworkEntity> clist) {
		hwEntitys = clist;
		
	}
	
	public boolean findHomeworkByid(String hwid){
		return homeworkBeanMap.containsKey(hwid);
	}
	
	/**
	 * Loads only when the list is still null. Each bean is registered and its question state and
	 * records are rebuilt with isCreat false, so the server is contacted only if the stored bean
	 * has updateflag set.
	 */
	public List<HomeworkEntity> getOfflineList() {
		if(hwEntitys == null){
			hwEntitys = hwDao.getHomeworkList();
			for(int i  = 0 ;i < hwEntitys.size();i++){
				HomeworkEntity entity = hwEntitys.get(i);
				HomeworkBean bean = entity.getBean();
				homeworkBeanMap.put(bean.id,bean);
				getKehouHomeworkQuestionList(bean,false);
			}
		}
		return hwEntitys;
	}

	public HomeworkBean getHomeworkBeanById(String homeworkId) {
		return homeworkBeanMap.get(homeworkId);
	}
	
	public QuestionBean getQuestionBeanById(String homeworkId) {
		return questionBeanMap.get(homeworkId);
	}
	
	/**
	 * The limit passed to the query is the cached bean's downtotle, so the homework must already
	 * be in homeworkBeanMap.
	 */
	public List<Question> getHomeworkQuestionListByType(String homeworkId,int type){
		int totle = getHomeworkBeanById(homeworkId).downtotle;
		return questionDao.getQuestionListByWeipi(homeworkId,totle);
	}
	
	/**
	 * Returns a fresh empty list when nothing is cached. Otherwise it returns the cached list
	 * itself, so changes a caller makes to it reach the cache.
	 */
	public List<RecordBean> getHwrEntityById(String id) {
		List<RecordBean> entity = new ArrayList<RecordBean>();
		if(mHwrEntityMap.containsKey(id)){
			entity = mHwrEntityMap.get(id);
		}
		return entity;
	}
	
	/**
	 * Linear search through the cached beans of the homework. Returns null when no record has that
	 * id.
	 */
	public RecordBean getRecordBeanById(String hwid,String hwrid) {
		List<RecordBean> lists = getHwrEntityById(hwid);
		RecordBean bean = null;
		for(RecordBean record:lists){
			if(record.id.equals(hwrid)){
				bean = record;
				break;
			}
		}
		return bean;
	}
	
	/**
	 * Returns null until loadRecordBeanListByid has run for the id.
	 */
	public List<HomeworkRecord> getTeacherHomeworkRecordList(String id){
		return mRecordMap.get(id);
	}
	
	/**
	 * The database is updated first, then the cached record's status is replaced with a Value2Name
	 * that has no name. Records for hwid must already be cached.
	 */
	public void savePigaiHomework(String hwid,String hwrid,int value){
		hwrDao.updateStatus(hwrid,value);
		List<HomeworkRecord> list = getTeacherHomeworkRecordList(hwid);
		for(HomeworkRecord record:list){
			if(record.getId().equals(hwrid)){
				record.setStatus(new Value2Name(value, null));
				break;
			}
		}
	}
	
	/**
	 * Status 3 is written to the database unconditionally. The counters downtotle and down drop
	 * only when the cached record did not already have status 3, so calling this twice does not
	 * decrement them twice.
	 */
	public void tuihui(String hwid,String hwrid){
		hwrDao.updateStatus(hwrid,3);
		List<HomeworkRecord> list = getTeacherHomeworkRecordList(hwid);
		for(HomeworkRecord record:list){
			if(record.getId().equals(hwrid)){
				if(record.getStatus().getValue()!=3){
					record.setStatus(new Value2Name(3, null));
					HomeworkBean bean = homeworkBeanMap.get(hwid);
					bean.downtotle--;
					bean.down--;
					hwsDao.updateDownTotle(bean);
					break;
				}
			}
		}
		// The cached record beans get status 3 as well, so both caches agree.
		List<RecordBean> records = getHwrEntityById(hwid);
		for(RecordBean record:records){
			if(record.id.equals(hwrid)){
				record.status = 3;
			}
		}
	}
	
	public void creatDownloadTask(Homework homework) {
		String homeworkId = homework.getId();
		CommonUtils.creatFile(ResourceUtil.getCurrentHomeworkPath(homeworkId));
		// A homework with no submissions starts with STATE_DOWNLOADED. Inserting at index 0 puts
		// the newest task first in the list.
		HomeworkBean bean = new HomeworkBean(homeworkId, 0, 0, -1, -1, true,homework.getTotal(),homework.getTijiao(),homework.getPigai(),-1);
		if(homework.getTijiao()==0){
			bean.downstate = State.STATE_DOWNLOADED;
		}
		// The bean is registered before any fetch starts, because the callbacks check
		// findHomeworkByid and drop their results for unknown ids.
		homeworkBeanMap.put(bean.id, bean);
		HomeworkEntity entity= new HomeworkEntity(homework, bean);
		hwEntitys.add(0,entity);
		hwDao.saveHomework(homework);
		attrDao.replaceTime(homeworkId);
		// isCreat true sends the question and record requests to the server.
		getKehouHomeworkQuestionList(bean,true);
	}
	
	/**
	 * Only a change in the total or the submitted count counts as an update. Example: a bean at
	 * 30/10 and a homework at 30/12 gives true, with tijiao and downtotle both set to 12.
	 * readyflag is cleared and updateflag set so the records are requested again from the server.
	 */
	public boolean updateHomework(Homework homework,HomeworkBean bean) {
		boolean flag = false;
		if(homework.getId().equals(bean.id)){
			if(homework.getTotal()!=bean.totle||homework.getTijiao()!=bean.tijiao){
				flag = true;
				bean.totle = homework.getTotal();
				bean.tijiao = homework.getTijiao();
				bean.downtotle = homework.getTijiao();
				bean.readyflag = false;
				bean.updateflag = true;
				updateHomeworkRecordById(bean,true);
			}
		}
		return flag;
	}

	/**
	 * With isCreat true the records refresh is started, the bean is marked not ready, and the
	 * questions are requested. With isCreat false, question state and records are read from local
	 * tables only.
	 */
	private void getKehouHomeworkQuestionList(final HomeworkBean bean,final boolean isCreat) {
		final String hwid = bean.id;
		if(isCreat){
			updateHomeworkRecordById(bean,true);
			bean.readyflag = false;
			new HomeworkDaoImpl().getKehouHomeworkQuestionList(hwid, new Callback() {
				@Override
				public void success(Object data) {
					List<Question> list = (List<Question>) data;
					questionDao.saveQuestionList(list,hwid);
					// Question state is read back from the database only after the question list
					// has been saved.
					questionBeanMap.put(hwid, qssDao.getQuestionStateByid(hwid));
					// The summed question scores become the full mark stored with the score rule.
					saveHomeworkRule(bean,getTotle(list));
				}
				
				@Override
				public void fail() {
					//加载作业失败
					if(isCreat){
						cleanHomework(bean);
					}
				}
			});
		}else{
			questionBeanMap.put(hwid, qssDao.getQuestionStateByid(hwid));
			updateHomeworkRecordById(bean,false);
		}
	}

	private void saveHomeworkRule(final HomeworkBean bean,final int totle) {
		new HomeworkDaoImpl().getHomeworkScorerule(bean.id,new Callback() {
			@Override
			public void success(Object data) {
				Scorerule rule = (Scorerule) data;
				rule.setShowformodify(totle);//记录真正作业满分;
				new RuleDao().saveRule(rule,bean.id);
			}
			
			@Override
			public void fail() {
				// A failed score-rule request only releases readyflag. No rule is saved.
				bean.readyflag = true;
			}
		});
	}

	/**
	 * Example: scores 2, 3 and 5 give 10. An empty list gives 0.
	 */
	private int getTotle(List<Question> list) {
		int totle = 0;
		for(Question question:list){
			totle+=question.getScore();
		}
		return totle;
	}
	
	/**
	 * bean.updateflag decides whether records come from the server or from the local table.
	 */
	public void updateHomeworkRecordById(final HomeworkBean bean,final boolean isCreat) {
		boolean updateflag = bean.updateflag;
		final String id = bean.id;
		if(updateflag){
			new HomeworkDaoImpl().getTeacherHomeworkRecordList(id,"all",-1,new Callback() {
				@Override
				public void success(Object data) {
					// A result that is not an ArrayList is ignored, and readyflag stays as it was.
					if(data instanceof ArrayList){
						ArrayList<HomeworkRecord> q_list = (ArrayList<HomeworkRecord>) data;
						// The results are dropped if the homework was deleted while the request
						// was pending.
						if(findHomeworkByid(bean.id)&&q_list!=null){
							// An empty server list finishes the update right away, without
							// touching the stored records.
							if(q_list.size() == 0){
								onFinshUpdate(bean);
							}else{
								hwDao.updateHomewordDate(id);
								saveHomeworkRecord(id,q_list,isCreat);
							}
						}
					}
				}

				@Override
				public void fail() {
					bean.readyflag = true;
				}
			});
		}else{
			List<HomeworkRecord> q_list = hwrDao.getRecordsById(id);
			loadRecordBeanListByid(q_list,id,isCreat);
		}
	}

	/**
	 * The new lists are registered in both maps first, then entitys is filled in place while the
	 * records are scanned.
	 */
	private void loadRecordBeanListByid(List<HomeworkRecord> q_list,String homeworkid,final boolean isCreat) {
		Map<String,String> tijiaoMap = rsDao.getRecordStateTijiaoDateByid(homeworkid);
		final List<RecordBean> entitys = new ArrayList<RecordBean>();
		mHwrEntityMap.put(homeworkid, entitys);
		mRecordMap.put(homeworkid, q_list);
		final HomeworkBean homeworkBean = getHomeworkBeanById(homeworkid);
		// down is reset before the scan, while records and their resources are reattached.
		homeworkBean.down = 0;
		List<String> userids = new ArrayList<>();
		final List<HomeworkRecordEntity> userbeans= new ArrayList<HomeworkRecordEntity>();
		
		// isStudentUpdata appends exactly one bean per record, so entitys.get(i) belongs to
		// q_list.get(i).
		for(int i = 0;i < q_list.size();i++){
			HomeworkRecord record = q_list.get(i);
			if(isStudentUpdata(record,entitys,homeworkBean,tijiaoMap)){
				userids.add(record.getUsrId());
				userbeans.add(new HomeworkRecordEntity(record, entitys.get(i)));
			}
		}
		// Question records are requested only for students whose submission changed. If there are
		// none, the homework is finished at once.
		if(userids.size()>0){
			homeworkBean.readyflag = false;
			new HomeworkDaoImpl().getKehouHomeworkQuestionRecordListSimple(homeworkBean.id, userids,new Callback() {
					@Override
					public void success(Object data) {
						if(findHomeworkByid(homeworkBean.id)){
							List<List<QuestionRecord>> returnlist = (List<List<QuestionRecord>>) data;
							saveQuestionRecord(returnlist,userbeans,homeworkBean,isCreat);
						}
					}
					
					@Override
					public void fail() {
						// A failure while creating marks the homework as failed through
						// cleanHomework. A failure during a refresh only makes it ready again.
						if(isCreat){
							cleanHomework(homeworkBean);
						}else{
							homeworkBean.readyflag = true;
						}
					}
				});
		}else{
			onFinshUpdate(homeworkBean);
		}
	}

	/**
	 * Persists the submitted count, resets downstate to STATE_START and hands the homework to the
	 * service before marking it ready and notifying listeners, so a download started once it is ready
	 * reaches a service that knows the homework.
	 */
	private void onFinshUpdate(HomeworkBean homeworkBean) {
		hwsDao.updateTijiao(homeworkBean);
		homeworkBean.downstate = State.STATE_START;
		Util.sendMessage(PushService.CMD_ADD_HOMEWORK, null, null, homeworkBean);
		homeworkBean.readyflag = true;
		DownLoadManager.getInstance().notifyDownloadStateChanged(homeworkBean);
	}

	/**
	 * Runs on a new thread. The i-th returned list is paired with the i-th user bean, so the
	 * server must answer in the order of the user ids that were sent.
	 */
	private void saveQuestionRecord(final List<List<QuestionRecord>> returnlist,final List<HomeworkRecordEntity> userbeans, final HomeworkBean homeworkBean,final boolean isCreat) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for(int i = 0;i<returnlist.size();i++){
					creatRecordState(returnlist.get(i),homeworkBean,userbeans.get(i),isCreat);
				}
				onFinshUpdate(homeworkBean);
			}
		}).start();
	}
	
	/**
	 * Static, so the callbacks can call it. readyflag becomes true so isReadyById stops waiting,
	 * and downstate 6 is reported to the download listeners.
	 */
	public static void cleanHomework(HomeworkBean homeworkBean){
		homeworkBean.readyflag = true;
		homeworkBean.downstate = 6;
		DownLoadManager.getInstance().notifyDownloadStateChanged(homeworkBean);
	}
	
	/**
	 * When refreshing, old and new resources are matched by id and each match is removed from both
	 * lists. Example: olds {a,b} and news {b,c} leave olds {a}, which is deleted, and news {c},
	 * which is saved and downloaded.
	 */
	private void creatRecordState(List<QuestionRecord> q_list,HomeworkBean homeworkBean,HomeworkRecordEntity entity,boolean isCreat) {
		RecordBean bean = entity.getBean();
		bean.down = 0;
		List<Resource> news = Util.QuestionRecord2Resource(q_list);
		if(!isCreat){
			List<Resource> olds = resourceDao.getResourcesByRecordId(entity.getId());
			for(int i = 0;i<olds.size();i++){
				for(int j = 0;j<news.size();j++){
					if(olds.get(i).getId().equals(news.get(j).getId())){
						news.remove(j);
						olds.remove(i);
						// Stepping back keeps the index on the element that slid into the removed
						// slot.
						i--;
						break;
					}
				}
			}
			if(olds.size()>0){
				resourceDao.deleteResource(olds,homeworkBean.id);
			}
		}
		qsrDao.saveList(q_list,homeworkBean.id,entity.getId());
		// Each new resource path is rewritten through CommonUtils.loadimg before it is stored.
		for(Resource now:news){
			now.setPath(CommonUtils.loadimg(now.getPath()));
		}
		resourceDao.saveRecordResourceList(news,homeworkBean.id ,entity.getId());
		bean.setDownResources(news, homeworkBean,true);
		rsDao.creatRecordState(bean);
	}
	
	/**
	 * The bean is always appended to entitys, whatever the result. The result is true only when
	 * the status is neither -1 nor 3, the submission date is set, and it differs from the stored
	 * date. An unchanged record gets its stored resources attached instead.
	 */
	private boolean isStudentUpdata(HomeworkRecord record, List<RecordBean> entitys,HomeworkBean homeworkBean,Map<String,String> tijiaoMap){
		RecordBean bean = rsDao.findRecordStateById(record.getId());
		bean.setRecord(record);
		entitys.add(bean);
		int status = record.getStatus().getValue();
		String tijiaoDate = record.getTijiaoDate();
		if(!(status == -1||status == 3||tijiaoDate == null)){
			//若学生提交日期变了，则需要更新
			if(!tijiaoDate.equals(tijiaoMap.get(record.getId()))){
				return true;
			}else{
				bean.setDownResources(resourceDao.getResourcesByRecordId(record.getId()),homeworkBean);
			}
		}
		return false;
	}
	
	//将状态为1且题型为4的题目记录保存到批改表中
	public void savePigaiQuestion(List<QuestionRecord> q_list,HomeworkRecord hwr){
		for(QuestionRecord record:q_list){
			if(record.getStatus()==1&&record.getQuestion().getType().getValue()==4){
				pigaiDao.replacePigai(hwr.getHomeworkid(), record.getQuestion().getId(), hwr.getUsrId());
			}
		}
	}
	
	/**
	 * Merges the server list with the local one. A matched record takes the server copy only when
	 * its non-empty submission date differs, and in that case its pigai state is reset to
	 * STATE_NONE. Server records are all taken when nothing is stored locally. Example: statuses
	 * -1, 0, 1 and 3 give tijiao 2 and downtotle 1.
	 */
	private void saveHomeworkRecord(String id,List<HomeworkRecord> q_list,boolean isCreat){
		List<HomeworkRecord> list = hwrDao.getRecordsById(id);
		List<HomeworkRecord> records = new ArrayList<HomeworkRecord>();
		int tijiao=0;
		int downtotle = 0;
		for(HomeworkRecord homeworkRecord:q_list){
			if(ListUtil.isNotEmpty(list)){
				for(HomeworkRecord record:list){
					if(homeworkRecord.getId().equals(record.getId())){
						if(!TextUtils.isEmpty(homeworkRecord.getTijiaoDate())){
							if(!homeworkRecord.getTijiaoDate().equals(record.getTijiaoDate())){
								records.add(homeworkRecord);
								rsDao.updatePigaiState(new RecordBean(homeworkRecord.getId(),State.STATE_NONE));
							}else{
								records.add(record);
							}
						}else{
							records.add(record);
						}
						// The matched local record is removed so later searches are shorter. The
						// break that follows leaves the loop right after the removal.
						list.remove(record);
						break;
					}
				}
			}else{
				records.add(homeworkRecord);
			}
			int status = homeworkRecord.getStatus().getValue();
			if(status != -1&&status != 0){
				tijiao++;
				if(status != 3){
					downtotle++;
				}
			}
		}
		hwrDao.creatRecords(records);
		HomeworkBean homeworkBean = getHomeworkBeanById(id);
		homeworkBean.tijiao = tijiao;
		homeworkBean.downtotle = downtotle;
		// The size of the server list is stored as the record total.
		hwDao.updateHomework(id,q_list.size(),tijiao,downtotle);
		loadRecordBeanListByid(records, id,isCreat );
	}
	
	/**
	 * Unknown ids report false.
	 */
	public boolean isReadyById(String homeworkId) {
		HomeworkBean bean = homeworkBeanMap.get(homeworkId);
		return bean != null&&bean.readyflag;
	}
	
	/**
	 * Removes the homework from the list, the maps and the database. The homework folder is then
	 * deleted on a background thread.
	 */
	public void deleteDownloadTask(final String homeworeId){
		if(homeworkBeanMap.containsKey(homeworeId)){
			for(int i = 0;i < hwEntitys.size();i++){
				if(homeworeId.equals(hwEntitys.get(i).getHomework().getId())){
					hwEntitys.remove(i);
					break;
				}
			}
			homeworkBeanMap.remove(homeworeId);
		}
		questionBeanMap.remove(homeworeId);
		mHwrEntityMap.remove(homeworeId);
		hwDao.deleteHomework(homeworeId);
		new Thread(new Runnable() {
			@Override
			public void run() {
				DataCleanManager.cleanCustomCache(ResourceUtil.getCurrentHomeworkPath(homeworeId));
			}
		}).start();
	}

	/**
	 * The bean is replaced only when an entity with the same id exists, and the map is updated in
	 * the same step.
	 */
	public void updateHwEntitys(HomeworkBean bean) {
		for(HomeworkEntity entity :hwEntitys){
			if(bean.id.equals(entity.getBean().id)){
				entity.setBean(bean);
				homeworkBeanMap.put(bean.id, bean);
				break;
			}
		}
	}
	public void updateHwEntitys(QuestionBean bean) {
			questionBeanMap.put(bean.id, bean);
	}
	
	/**
	 * The new bean is put back at the same index, so the list keeps the order used by mRecordMap.
	 */
	public void updateMHwrEntityMap(RecordBean bean){
		List<RecordBean> list = mHwrEntityMap.get(bean.homeworkId);
		if(list!=null){
			for(int i = 0;i < list.size();i++){
				if(bean.id.equals(list.get(i).id)){
					list.remove(i);
					list.add(i,bean);
					break;
				}
			}
		}
	}
	
	/**
	 * Dispatches on the runtime type. Any other BaseBean is ignored.
	 */
	public void updateDownLoad(BaseBean bean){
		if(bean instanceof RecordBean){
			updateMHwrEntityMap((RecordBean)bean);
		}else if(bean instanceof HomeworkBean){
			updateHwEntitys((HomeworkBean)bean);
		}else if(bean instanceof QuestionBean){
			updateHwEntitys((QuestionBean)bean);
		}
	}
	
	/**
	 * upstate STATE_DOWNLOADED always overwrites. A current upstate of STATE_START, STATE_WAITING or
	 * STATE_LOADING is kept, and any other takes the new value. up is always copied.
	 */
	public void updateUpLoad(BaseBean bean){
		for(HomeworkEntity entity :hwEntitys){
			if(!bean.id.equals(entity.getBean().id)){
				continue;
			}else {
				HomeworkBean hwBean = entity.getBean();
				if(bean.upstate == State.STATE_DOWNLOADED){
					hwBean.upstate = bean.upstate;
				}else if(hwBean.upstate == State.STATE_START||hwBean.upstate == State.STATE_LOADING||hwBean.upstate == State.STATE_WAITING){
				}else{
					hwBean.upstate = bean.upstate;
				}
				hwBean.up = bean.up;
				homeworkBeanMap.put(bean.id, hwBean);
				break;
			}
		}
	}
	
	/**
	 * Persists only the state columns for each bean type. Other types are ignored.
	 */
	public void updateStateInSqlite(BaseBean bean){
		if(bean instanceof RecordBean){
			rsDao.updateDownState((RecordBean)bean);
		}else if(bean instanceof HomeworkBean){
			hwsDao.updateDownState((HomeworkBean)bean);
		}else if(bean instanceof QuestionBean){
			qssDao.updateQuestionState((QuestionBean)bean);
		}
	}
	
	/**
	 * The executors are stopped before the database is closed.
	 */
	public static void clear(){
		LoadExecutor.stop();
		DBManager.getInstance().closeDB();
		instance = null;
	}
	
	/**
	 * Only detaches observers. The instance and its caches stay as they are.
	 */
	public static void clearObserver(){
		DownLoadManager.getInstance().RemoveObserver();
		QuestionLoadManager.getInstance().RemoveObserver();
		UpLoadManager.getInstance().RemoveObserver();
	}
}
