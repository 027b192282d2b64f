/*
 * Runs offline downloads and uploads in response to broadcast commands. CommandReceiver reads the
 * "cmd" extra of OFFLINE_ACTION broadcasts and creates, reprioritises, pauses or deletes
 * DownLoadTask and QuestionLoadTask runs on LoadExecutor. The tasks are kept by bean id in two
 * concurrent maps, and each task removes its own entry when it finishes or is deleted. Tasks
 * report every state change through setContentBroadcast, which stores the state and then
 * broadcasts the bean on OFFLINE_ACTION_VIEW. Network changes arrive through onNetChange and can
 * stop the executor; uploads are handed to UpLoadTask.
 */
package com.valtazo.offline.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.valtazo.offline.dao.HomeworkStateDao;
import com.valtazo.offline.entity.bean.BaseBean;
import com.valtazo.offline.entity.bean.HomeworkBean;
import com.valtazo.offline.entity.bean.QuestionBean;
import com.valtazo.offline.entity.bean.RecordBean;
import com.valtazo.offline.entity.offline.State;
import com.valtazo.offline.executors.LoadExecutor;
import com.valtazo.offline.executors.RunWithPriority;
import com.valtazo.offline.executors.up.UpLoadModel;
import com.valtazo.offline.service.network.NetBroadcastReceiver;
import com.valtazo.offline.service.network.NetUtil;
import com.valtazo.offline.utils.OffLineUtils;
import com.valtazo.offline.utils.OfflineServiceUtils;
import com.valtazo.offline.utils.ResourceUtil;
import com.talvatia.online.classroom.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushService extends Service implements NetBroadcastReceiver.NetEvevt {

	public static final String OFFLINE_ACTION = "com.valtazo.offline";
	public static final String OFFLINE_ACTION_VIEW = "com.valtazo.offline_view";

	public static final String EXTRANAME = "cmd";
	public static final String EXTRABEAN = "basebean";
	public static final String EXTRA_HWID = "homeworkid";
	public static final String EXTRA_HWRID = "homeworkrecordid";
	public static final String EXTRA_VALUE = "value";
	public static final String EXTRA_UPBEAN = "upbean";

	private boolean isActivity = false;
	CommandReceiver cmdReceiver;
	/**
	 * Download tasks by RecordBean id. Commands change the state on the stored task's bean, and
	 * the task checks that state between files. Both the receiver thread and executor threads
	 * touch this map.
	 */
	private Map<String, DownLoadTask> mTaskMap = new ConcurrentHashMap<String, DownLoadTask>();
	/**
	 * Question tasks by QuestionBean id. The same map is passed to each QuestionLoadTask, which
	 * removes its own entry when done.
	 */
	private Map<String, QuestionLoadTask> QTaskMap = new ConcurrentHashMap<String, QuestionLoadTask>();
	private int netMobile;
	/**
	 * Static handle to the live service as the network-event target, set in onCreate.
	 */
	public static NetBroadcastReceiver.NetEvevt evevt;
	public static final int CMD_OPEN_BROADCAST = 1;// 开启广播
	public static final int CMD_CLOSE_BROADCAST = 2;// 关闭广播
	public static final int CMD_START_SERVICE = 0;
	public static final int CMD_ADD_TASK = 3;// 新增下载
	public static final int CMD_REMOVE_TASK = 4;// 移除下载任务
	public static final int CMD_ADD_HOMEWORK = 5;// 新增作业
	public static final int CMD_REMOVE_HOMEWORK = 6;// 删除作业
	public static final int CMD_ADD_QUESTION = 7;// 添加题目
	public static final int CMD_REMOVE_QUESTION = 8;// 删除题目
	public static final int CMD_EDIT_TASK = 9;// 编辑任务
	public static final int CMD_STOP_SERVICE = 10; // 停止服务
	public static final int CMD_RESTART_SERVICE = 11; // 重启服务
	public static final int CMD_ADD_UPLOAD = 12; // 添加上传
	public static final int CMD_REMOVE_UPLOAD = 13; // 移除上传
	public static final int CMD_ZANCUN_UPLOAD = 14; // 暂存上传

	public static final String TAG = "TAG";
	// 上传
	private UpLoadTask upLoadTask;

	@Override
	public void onCreate() {
		cmdReceiver = new CommandReceiver();
		evevt = this;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(OFFLINE_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// The command receiver is not exported from API 33 on. It must exist before any
			// command arrives, which is why upLoadTask is created right after registering.
			registerReceiver(cmdReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(cmdReceiver, intentFilter);
		}

		upLoadTask = new UpLoadTask(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 创建notification
	 */
	public void creatNotification(Context con) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(con);
		// 自定义notification view
		RemoteViews myNotificationView = new RemoteViews(con.getPackageName(), R.layout.notification_view);
		// 点击按钮关闭通知
		Intent btIntent = new Intent().setAction(PushService.OFFLINE_ACTION);
		btIntent.putExtra(EXTRANAME, CMD_START_SERVICE);

		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent. The confirm
		// button sends CMD_START_SERVICE, which cancels this notification.
		PendingIntent btPendingIntent = PendingIntent.getBroadcast(con, 0, btIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		myNotificationView.setOnClickPendingIntent(R.id.confirm, btPendingIntent);
		builder.setContent(myNotificationView);

		builder.setSmallIcon(R.drawable.valtazo).setContentTitle("wifi已断开").setContentText("wifi已断开").setTicker("wifi已断开")
				.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);
		Notification notification = builder.build();

		// 获取系统的NotificationManager服务
		NotificationManager mn = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// The id is fixed at 0, so a new notice replaces the previous one, and CMD_START_SERVICE
		// cancels it by the same id.
		mn.notify(0, notification);
	}

	public void onDestroy() {
		unregisterReceiver(cmdReceiver);
		// Clears the static handle only if it still points here, so a newer service instance keeps
		// its own.
		if (evevt == this) {
			evevt = null;
		}
		super.onDestroy();
	}

	@Override
	public void onNetChange(int netMobile) {

		isNetConnect(netMobile);

	};

	private class CommandReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "cmd" gives -1, which matches no case and is ignored.
			int cmd = intent.getIntExtra(PushService.EXTRANAME, -1);

			switch (cmd) {

			case CMD_ADD_TASK:// 添加下载

				RecordBean bean = (RecordBean) intent.getSerializableExtra("recordbean");
				if (bean != null) {

					DownLoadTask task = new DownLoadTask(bean);
					// The task is stored before execute so that a remove or edit command arriving
					// mid-run finds it. An earlier task with the same id is overwritten in the
					// map.
					mTaskMap.put(bean.id, task);
					LoadExecutor.execute(task);
				}
				break;
			case CMD_REMOVE_TASK:// 删除下载
				String id = intent.getStringExtra("id");
				if (mTaskMap.containsKey(id)) {
					// Pausing only marks the bean. The running task sees the mark after its
					// current file, broadcasts the paused state and returns. Unknown ids are
					// ignored.
					mTaskMap.get(id).bean.downstate = State.STATE_PAUSED;
				}
				break;

			case CMD_ADD_HOMEWORK:// 添加作业

				HomeworkBean homeworkBean = (HomeworkBean) intent
						.getSerializableExtra("homeworkbean");

				if (homeworkBean != null) {
					OfflineServiceUtils.getInstance().putHomeworkBean(homeworkBean);
				}
				break;
			case CMD_REMOVE_HOMEWORK:// 删除作业
				String homewordid = intent.getStringExtra("id");
				if (homewordid != null) {
					// The downloads and question task are cancelled first, while
					// OfflineServiceUtils still holds this homework's record list. Then the
					// homework is dropped and its uploads are cleared.
					DestoryByid(homewordid);
					OfflineServiceUtils.getInstance().removeHomeworkBean(homewordid);
					upLoadTask.clearById(homewordid);// 取消上传
				}
				break;
			case CMD_ADD_QUESTION:

				QuestionBean qBean = (QuestionBean) intent.getSerializableExtra("questionbean");

				if (qBean != null) {
					QuestionLoadTask qTask = new QuestionLoadTask(PushService.this, qBean, QTaskMap);
					// Stored before execution, for the same reason as download tasks, so that a
					// later remove command can mark its bean.
					QTaskMap.put(qBean.id, qTask);
					LoadExecutor.execute(qTask);
				}
				break;
			case CMD_REMOVE_QUESTION:

				String qid = intent.getStringExtra("id");
				if (QTaskMap.containsKey(qid)) {
					QuestionLoadTask questionTask = QTaskMap.get(qid);
					// Like download pausing, this only flags the bean. QuestionLoadTask returns at
					// its next check and leaves its map entry in place.
					questionTask.bean.downstate = State.STATE_PAUSED;
				}
				break;
			case CMD_EDIT_TASK:// 编辑任务

				RecordBean editBean = (RecordBean) intent.getSerializableExtra("recordbean");
				if (editBean != null) {
					editTask(editBean);
				}
				break;
			case CMD_START_SERVICE:
				NotificationManager mNotifiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// Cancels the id-0 notice raised by creatNotification.
				mNotifiManager.cancel(0);
				break;

			case CMD_STOP_SERVICE: // 停止服务

				break;

			case CMD_RESTART_SERVICE: // 重启服务
				// Only the bookkeeping is cleared here. Tasks already given to LoadExecutor are
				// not cancelled by this case.
				OfflineServiceUtils.clear();
				mTaskMap.clear();
				QTaskMap.clear();
				break;

			// 上传
			case CMD_ADD_UPLOAD:

				HomeworkBean hb = (HomeworkBean) intent.getSerializableExtra("homeworkbean");

				if (hb != null) {

					upLoadTask.upload(hb);
				}

				break;
			case CMD_REMOVE_UPLOAD:

				UpLoadModel m = (UpLoadModel) intent.getSerializableExtra("uploadmodel");
				if (m != null) {

					upLoadTask.remove(m);
				}

				break;
			case CMD_ZANCUN_UPLOAD:
				UpLoadModel model = (UpLoadModel) intent.getSerializableExtra("uploadmodel");

				if (model != null) {
					upLoadTask.addModel(model);
				}

				break;

			}
		}
	}

	// 判断网络是否连接
	public boolean isNetConnect(int netMobile) {
		boolean result = false;
		switch (netMobile) {
		case NetUtil.NETWORK_WIFI:
			result = true;
			break;
		case NetUtil.NETWORK_MOBILE:

			// On mobile data, work is stopped and the user notified only if LoadExecutor has
			// active tasks; the connection still counts as connected. For example, 2 active tasks
			// on mobile lead to a stop, a notification and true.
			if (LoadExecutor.getActiveCount() != 0) {
				LoadExecutor.stop();
				creatNotification(PushService.this);
			}
			result = true;
			break;
		case NetUtil.NETWORK_NONE:
			// With no network the executor is stopped regardless of load, and the result is false.
			// Codes other than the three listed also return false.
			LoadExecutor.stop();
			result = false;
			break;
		}

		return result;
	}

	/**
	 * Looks up the homework's records by homework id and deletes each one's download task. It then
	 * deletes the question task stored under the same id.
	 */
	public void DestoryByid(String id) {

		List<RecordBean> recordBeanList = OfflineServiceUtils.getInstance().getmHwrEntityMap().get(id);
		if (recordBeanList != null) {
			for (RecordBean entity : recordBeanList)

			{
				DeleteDownTask(entity);
			}
		}
		DeleteQuestionTask(id);
	}

	/**
	 * 根据的修改任务
	 * 
	 * @param bean
	 */
	private void editTask(RecordBean bean) {
		// Idle, paused, deleted or failed records get a new task at priority 6, above the default
		// of 1, and it resumes from bean.down. Queued or running records have their existing task
		// cancelled and resubmitted at priority 6, but only if LoadExecutor still holds it.
		// Records in any other state are left as they are.
		if (bean.downstate == State.STATE_NONE || bean.downstate == State.STATE_PAUSED
				|| bean.downstate == State.STATE_DELETE
				|| bean.downstate == State.STATE_ERROR) {// 从头下载或者断点续传

			DownLoadTask task = new DownLoadTask(bean);
			task.priority = 6;
			mTaskMap.put(bean.id, task);
			LoadExecutor.execute(task);
		} else if (bean.downstate == State.STATE_START // 正在下载修改优先级
				|| bean.downstate == State.STATE_LOADING
				|| bean.downstate == State.STATE_WAITING
		) {
			DownLoadTask loadTask = mTaskMap.get(bean.id);
			if (loadTask != null && LoadExecutor.contains(loadTask)) {

				LoadExecutor.cancel(loadTask);
				loadTask.priority = 6;
				LoadExecutor.execute(loadTask);
			}
		}

	}

	/**
	 * 删除下载任务
	 * 
	 * @param bean
	 */
	public void DeleteDownTask(RecordBean bean) {

		// Marks both the stored task's bean and the passed bean as deleted, then asks LoadExecutor
		// to cancel the task. A task still running sees STATE_DELETE after its current file,
		// broadcasts it and drops its own map entry. Ids not in the map are ignored.
		if (mTaskMap.containsKey(bean.id)) {
			DownLoadTask task = mTaskMap.get(bean.id);
			task.bean.downstate = State.STATE_DELETE;
			bean.downstate = State.STATE_DELETE;
			LoadExecutor.cancel(task);
		}
	}

	public void DeleteQuestionTask(String id) {
		if (QTaskMap.containsKey(id)) {
			QuestionLoadTask task = QTaskMap.get(id);
			task.bean.downstate = State.STATE_DELETE;
			LoadExecutor.cancel(task);
		}
	}

	/**
	 * 下载任务
	 */
	public class DownLoadTask extends RunWithPriority {

		public DownLoadTask(RecordBean bean) {

			// Default priority is 1; editTask raises it to 6. The homework bean is looked up once
			// here, and run updates it, so the homework must be added with CMD_ADD_HOMEWORK before
			// its records are queued.
			this.priority = 1;
			this.bean = bean;
			homeworkBean = OfflineServiceUtils.getInstance().getHomeworkBeanById(bean.homeworkId);
		}

		private RecordBean bean;
		private HomeworkBean homeworkBean;

		@Override
		public void run() {
			// A task paused before it started only saves the paused state and returns, with no
			// view broadcast. Its map entry stays in place.
			if (bean.downstate == State.STATE_PAUSED) {
				bean.downstate = State.STATE_PAUSED;
				OfflineServiceUtils.getInstance().updateStateInSqlite(bean);
				return;
			} else {

				if (bean.downstate != State.STATE_DELETE) {// 未删除任务
					homeworkBean.downstate = State.STATE_LOADING;
					// 广播加载内容更新
					setContentBroadcast(homeworkBean);

					bean.downstate = State.STATE_LOADING;

					// Fetches one resource per pass, starting from bean.down. For example, with
					// down 2 of 5 it fetches three more and broadcasts after each one. Between
					// files it checks for a pause or delete set by a command.
					while (bean.down < bean.downtotle) {

						int code = ResourceUtil.downloadResource(bean);
						if (code == 0 || code == 200) {
							bean.downstate = State.STATE_PAUSED;

						}
						if (bean.downstate == State.STATE_PAUSED) {
							bean.downstate = State.STATE_PAUSED;
							setContentBroadcast(bean);

							return;
						}
						// 下载文件已删除
						if (bean.downstate == State.STATE_DELETE) {
							bean.downstate = State.STATE_DELETE;

							setContentBroadcast(bean);
							mTaskMap.remove(bean.id);
							return;
						}

						// The counter advances only after the checks, so a run paused at this
						// point later retries the same file.
						bean.down++;

						setContentBroadcast(bean);

					}

					bean.downstate = State.STATE_DOWNLOADED;

					setContentBroadcast(bean);
					// The finished record leaves the map before the homework totals change.
					mTaskMap.remove(bean.id);
					// 加载完成
					homeworkBean.down++;

					setContentBroadcast(homeworkBean);
					// The homework counts finished records. With downtotle 3, the third completion
					// marks it downloaded and records a time through saveTime; earlier completions
					// mark it paused until the rest finish.
					if (homeworkBean.down >= homeworkBean.downtotle) {// 加载完成
						homeworkBean.downstate = State.STATE_DOWNLOADED;

						// 记录下载完成时间
						OffLineUtils.getInstance().saveTime(homeworkBean.id, 1);
					} else {// 继续下载
						homeworkBean.downstate = State.STATE_PAUSED;

					}
					// 设置广播
					setContentBroadcast(homeworkBean);
				} else {

					// The task was deleted before it started, so it reports the deletion and drops
					// its entry.
					bean.downstate = State.STATE_DELETE;

					setContentBroadcast(bean);
					mTaskMap.remove(bean.id);
				}

			}

		}
	}

	/**
	 * 发送广播
	 * 
	 * @param bean
	 */
	private void setContentBroadcast(BaseBean bean) {
		setContentBroadcast(this, bean);
	}

	/**
	 * Static so that QuestionLoadTask can report through it with its own context. The state is
	 * written through OfflineServiceUtils before the bean is broadcast to ContentReceiver.
	 */
	public static void setContentBroadcast(Context context, BaseBean bean) {

		// 更新数据库
		OfflineServiceUtils.getInstance().updateStateInSqlite(bean);

		// 通知界面
		Intent intent = new Intent();
		intent.setAction(PushService.OFFLINE_ACTION_VIEW);
		intent.putExtra(PushService.EXTRABEAN, bean);
		context.sendBroadcast(intent);
	}

	/**
	 * 发送广播：上传专用
	 */
	public static void sendBroadcast(Context context, String hwid, String hwrid, int value, HomeworkBean bean) {
		// 更新数据库
		HomeworkStateDao dao = new HomeworkStateDao();
		// Upload broadcasts go through HomeworkStateDao rather than OfflineServiceUtils, and they
		// carry their bean under EXTRA_UPBEAN instead of EXTRABEAN. That way ContentReceiver takes
		// its no-bean branch for them.
		dao.updateUpState(bean);

		// 通知界面
		Intent intent = new Intent();
		intent.setAction(PushService.OFFLINE_ACTION_VIEW);
		intent.putExtra(PushService.EXTRA_UPBEAN, bean);
		intent.putExtra(PushService.EXTRA_HWID, hwid);
		if (hwrid != null) {
			intent.putExtra(PushService.EXTRA_HWRID, hwrid);
		}

		// A value of -1 means none: the extra is left out, so ContentReceiver reads its -1 default
		// and skips the record update.
		if (-1 != value) {
			intent.putExtra(PushService.EXTRA_VALUE, value);
			bean.upstate = value;
		}
		context.sendBroadcast(intent);
	}

	public static void sendBroadcast(Context context, HomeworkBean bean) {
		// Bean-only form with no ids and value -1, so ContentReceiver just forwards the bean to
		// UpLoadManager.
		sendBroadcast(context, null, null, -1, bean);
	}

}
