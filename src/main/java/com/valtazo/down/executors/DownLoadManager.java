/*
 * Runs file downloads one task per bean id, streaming an HTTP response into the bean's save path
 * and resuming from the bytes already on disk. download() acts as a toggle: an idle, paused,
 * deleted or failed bean is saved as waiting and queued on DownLoadExecutor, while an active one
 * is marked paused and cancelled. Each DownLoadTask saves state and progress through DataBaseUtil
 * and posts every change to a main-thread handler, which calls the observer registered under the
 * bean's id. Pause and delete work by setting downloadState on the shared bean from another
 * thread; the task re-reads it before each chunk and stops. The task map, the observer map and
 * down_bean are shared between callers and worker threads.
 */
package com.valtazo.down.executors;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valtazo.down.bean.DownLoadBean;
import com.valtazo.down.util.DataBaseUtil;
import com.valtazo.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载管理的对象
 *
 */
public class DownLoadManager {

	/** DownLoadManager的实例 **/
	private static DownLoadManager instance;
	/** 未下载 **/
	public static final int STATE_NONE = -1;
	/** 开始下载 **/
	public static final int STATE_START = 0;
	/** 等待下载 **/
	public static final int STATE_WAITING = 1;
	/** 下载中 **/
	public static final int STATE_DOWNLOADING = 2;
	/** 下载暂停 **/
	public static final int STATE_PAUSED = 3;
	/** 下载完成 **/
	public static final int STATE_DOWNLOADED = 4;
	/** 下载出错 **/
	public static final int STATE_ERROR = 5;
	/** 删除 **/
	public static final int STATE_DELETE = 6;

	/** 管理的下载对象 **/
	private Map<String, DownLoadObserver> mObservers = new ConcurrentHashMap<String, DownLoadObserver>();
	/** 下载任务的Map **/
	private Map<String, DownLoadTask> mTaskMap = new ConcurrentHashMap<String, DownLoadTask>();
	/** 通知更新UI **/
	private ExecuteHandler handler = new ExecuteHandler();

	private DownLoadBean down_bean;

	/**
	 * 获取DownLoadManager的单例
	 *
	 * @return DownLoadManager的对象
	 */
	public static DownLoadManager getInstance() {
		if (instance == null) {
			instance = new DownLoadManager();
		}
		return instance;
	}

	/**
	 * 注册需要管理的对象
	 *
	 * @param key
	 *            key
	 * @param observer
	 *            需要管理的对象
	 */
	public void registerObserver(String key, DownLoadObserver observer) {
		// Only the first observer for a key is kept; a later one with the same key is ignored
		// until RemoveObserver clears them all.
		if (!mObservers.containsKey(key)) {
			mObservers.put(key, observer);
		}
	}

	/**
	 * 移除需要管理的对象
	 */
	public void RemoveObserver() {
		mObservers.clear();
	}

	/**
	 * 取消正在下载的任务
	 *
	 * @param DownloadObject
	 *            要删除的下载对象
	 */
	public void DeleteDownTask(DownLoadBean DownloadObject) {

		// Acts only on a task still in the map; both the task's bean and the caller's bean are set
		// to STATE_DELETE, so the worker sees it even when they are different objects.
		if (mTaskMap.containsKey(DownloadObject.id)) {
			DownLoadTask task = mTaskMap.get(DownloadObject.id);
			// 更新状态为删除
			task.bean.downloadState = STATE_DELETE;
			DownloadObject.downloadState = STATE_DELETE;
			// UI状态更新
			notifyDownloadStateChanged(DownloadObject);
			// 删除数据库数据
			DataBaseUtil.DeleteDownLoadById(DownloadObject.id);
			// 删除文件
			File file = new File(DownloadObject.getPath());
			if (file.exists()) {
				file.delete();
			}

		}
	}

	/**
	 * 删除文件
	 *
	 * @param DownloadObject
	 *            要删除的下载对象
	 */
	public void DeleteFile(DownLoadBean DownloadObject) {
		// 更新状态为删除
		DownloadObject.downloadState = STATE_DELETE;
		// UI状态更新
		notifyDownloadStateChanged(DownloadObject);
		// 删除数据库数据
		DataBaseUtil.DeleteDownLoadById(DownloadObject.id);
		// 删除文件
		File file = new File(DownloadObject.getPath());
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 销毁
	 */
	public void Destory() {
		// After stopping the executor and clearing both maps, the bean that last wrote a chunk is
		// saved as paused so it can be resumed later.
		DownLoadExecutor.stop();
		mObservers.clear();
		mTaskMap.clear();
		// 下载中关闭程序 修改状态
		if (down_bean != null) {
			down_bean.downloadState = STATE_PAUSED;
			DataBaseUtil.UpdateDownLoadById(down_bean);
		}
	}

	/**
	 * handler
	 *
	 */
	@SuppressLint("HandlerLeak")
	private class ExecuteHandler extends Handler {

		private ExecuteHandler() {
			// Bound to the main looper, so observer callbacks run on the UI thread whichever
			// thread posts the message.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {

			// The message carries the bean itself, so the state switched on is the one it holds
			// when handled, not when sent.
			DownLoadBean bean = (DownLoadBean) msg.obj;

			// Messages for beans with no registered observer are dropped.
			if (mObservers.containsKey(bean.id)) {
				DownLoadObserver observer = mObservers.get(bean.id);

				switch (bean.downloadState) {
				case STATE_START:
					observer.onStart(bean);
					break;

				case STATE_WAITING:
					observer.onPrepare(bean);
					break;

				case STATE_DOWNLOADING:
					observer.onProgress(bean);
					break;

				case STATE_PAUSED:
					observer.onStop(bean);
					break;

				case STATE_DOWNLOADED:
					observer.onFinish(bean);
					break;

				case STATE_ERROR:
					observer.onError(bean);
					break;

				case STATE_DELETE:
					observer.onDelete(bean);
					break;

				default:
					break;
				}

			}

		}

	}

	/**
	 * 下载任务
	 *
	 */
	public class DownLoadTask implements Runnable {

		private DownLoadBean bean;

		public DownLoadTask(DownLoadBean bean) {
			this.bean = bean;
		}

		@Override
		public void run() {

			// A bean paused or deleted while waiting in the queue never opens a connection.
			if (bean.downloadState == STATE_PAUSED) {
				// 初始化时判断状态
				bean.downloadState = STATE_PAUSED;
				// 更新数据库
				DataBaseUtil.UpdateDownLoadById(bean);
			} else if (bean.downloadState == STATE_DELETE) {
				bean.downloadState = STATE_DELETE;
				notifyDownloadStateChanged(bean);
				mTaskMap.remove(bean.id);
			} else {
				// 下载状态变为 STATE_START
				bean.downloadState = STATE_START;
				// 更新数据库
				DataBaseUtil.UpdateDownLoadById(bean);
				// 通知UI状态变化
				notifyDownloadStateChanged(bean);

				// Resume offset: the length of any partial file left from an earlier run.
				long completeSize = 0;
				// 下载文件的保存路径
				File file = new File(bean.getPath());

				// A missing file means no usable progress, so currentSize restarts at 0.
				if (!file.exists()) {
					bean.currentSize = 0;
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					completeSize = file.length();
				}

				HttpURLConnection connection = null;
				OutputStream os = null;
				InputStream is = null;
				try {
					URL url = new URL(bean.url);
					connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(30 * 1000);
					connection.setRequestMethod("GET");
					// Asks only for the missing bytes; with 4000 bytes on disk and size 10000 the
					// header is "bytes=4000-10000".
					connection.setRequestProperty("Range", "bytes=" + completeSize + "-" + bean.size);

					int responseCode = connection.getResponseCode();

					// 206 means the server honoured the Range, so the bytes are appended to the
					// existing file. Any other response is taken as the full body, so the partial
					// file is truncated.
					boolean append = responseCode == HttpURLConnection.HTTP_PARTIAL;
					if (!append) {
						// 重新下载：服务器返回完整文件，覆盖已有的部分数据
						completeSize = 0;
					}
					os = new FileOutputStream(file, append);
					is = connection.getInputStream();
					// 100 KB per read; each chunk written posts one progress message.
					byte[] buffer = new byte[1024 * 100];

					// 下载状态变为STATE_DOWNLOADING
					bean.downloadState = STATE_DOWNLOADING;
					// 更新数据库
					DataBaseUtil.UpdateDownLoadById(bean);

					int length = -1;

					// Checked before every chunk, so a pause or delete set elsewhere takes effect
					// within one read.
					while ((length = is.read(buffer)) != -1) {
						// 下载过程中判断状态
						if (bean.downloadState == STATE_PAUSED) {
							bean.downloadState = STATE_PAUSED;
							// 更新数据库
							DataBaseUtil.UpdateDownLoadById(bean);
							// 通知UI暂停
							notifyDownloadStateChanged(bean);
							return;
						} else if (bean.downloadState == STATE_DELETE) {
							bean.downloadState = STATE_DELETE;
							notifyDownloadStateChanged(bean);
							mTaskMap.remove(bean.id);
							return;
						}
						// Records the bean being written so Destory can save it as paused.
						down_bean = bean;
						os.write(buffer, 0, length);
						completeSize += length;
						bean.currentSize = completeSize;
						notifyDownloadStateChanged(bean);
					}

					// Success is exact equality with the expected size; for example size 10000
					// ending at 9000 counts as an error, and the file is deleted so the next
					// attempt starts from 0.
					if (bean.size == bean.currentSize) {
						// 下载状态变为DOWNLOADED
						bean.downloadState = STATE_DOWNLOADED;
						// 更新数据库
						DataBaseUtil.UpdateDownLoadById(bean);
						notifyDownloadStateChanged(bean);
					} else {
						bean.downloadState = STATE_ERROR;
						// 更新数据库
						DataBaseUtil.UpdateDownLoadById(bean);
						notifyDownloadStateChanged(bean);
						// 当前Size置为0
						bean.currentSize = 0;
						// 下载失败 删除保存文件
						file.delete();
					}

				} catch (IOException e) {
					// 下载状态变为ERROR
					bean.downloadState = STATE_ERROR;
					// 更新数据库
					DataBaseUtil.UpdateDownLoadById(bean);
					notifyDownloadStateChanged(bean);
					// 当前Size置为0
					bean.currentSize = 0;
					// 下载失败 删除保存文件
					file.delete();
				} finally {
					// Runs on every exit, including the early returns for pause and delete.
					FileUtil.closeQuietly(os);
					FileUtil.closeQuietly(is);
					if (connection != null) {
						connection.disconnect();
					}
				}
				// Only finish and error reach here; the delete path removes itself earlier, and
				// the pause path returns leaving its entry in the map.
				mTaskMap.remove(bean.id);
			}

		}
	}

	/**
	 * 发送需要更新的消息
	 *
	 * @param bean
	 *            DownLoadBean
	 */
	private void notifyDownloadStateChanged(DownLoadBean bean) {
		// obtainMessage reuses a pooled Message; what is passed on is the bean, not a copy.
		Message message = handler.obtainMessage();
		message.obj = bean;
		handler.sendMessage(message);
	}

	/**
	 * 开始下载任务
	 *
	 * @param DownLoad
	 *            DownLoadBean
	 */
	public void download(DownLoadBean DownLoad) {

		// 先在数据库中查询,看看以前是否在data里面
		DownLoadBean bean = DataBaseUtil.getDownLoadById(DownLoad.id);

		// 如果没有，添加到数据库中
		if (bean == null) {
			// Unknown id: the caller's bean is stored and used, so later state changes appear on
			// the caller's object.
			bean = DownLoad;
			DataBaseUtil.insertDown(bean);
		}

		// Beans in these four states are treated as idle and get a fresh task.
		if ((bean.downloadState == STATE_NONE) || (bean.downloadState == STATE_PAUSED)
				|| (bean.downloadState == STATE_DELETE) || (bean.downloadState == STATE_ERROR)) {
			// 如果是没有下载、暂停、删除、出错时，更新DownLoadBean的状态为等待
			bean.downloadState = STATE_WAITING;
			// 更新数据库
			DataBaseUtil.UpdateDownLoadById(bean);
			// 发送进入WAITING准备状态
			notifyDownloadStateChanged(bean);
			// 添加执行任务
			DownLoadTask task = new DownLoadTask(bean);
			mTaskMap.put(bean.id, task);
			DownLoadExecutor.execute(task);
		} else if (bean.downloadState == STATE_START || bean.downloadState == STATE_DOWNLOADING
				|| bean.downloadState == STATE_WAITING) {
			// An active bean with no task in this map, such as one left as active in the database
			// from an earlier run, is left unchanged.
			if (mTaskMap.containsKey(bean.id)) {
				DownLoadTask task = mTaskMap.get(bean.id);
				// 取消任务之前把状态改成pause
				task.bean.downloadState = STATE_PAUSED;
				// 更新数据库
				DataBaseUtil.UpdateDownLoadById(task.bean);

				// When cancel returns true, the stop is reported here on the calling thread
				// instead of through the handler; a task already in its read loop reports the
				// pause itself once it sees STATE_PAUSED.
				if (DownLoadExecutor.cancel(task)) {
					// 发送为下载STOP暂停状态
					DownLoadObserver down = mObservers.get(bean.id);
					down.onStop(task.bean);
				}
			}
		}
	}

}
