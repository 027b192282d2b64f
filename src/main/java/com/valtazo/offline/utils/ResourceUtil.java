package com.valtazo.offline.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.Resource;
import com.valtazo.offline.dao.ResourceDao;
import com.valtazo.offline.entity.bean.BaseBean;
import com.valtazo.offline.entity.bean.QuestionBean;
import com.valtazo.offline.entity.bean.RecordBean;
import com.valtazo.offline.entity.offline.State;
import com.valtazo.utils.CommonUtils;
import com.valtazo.utils.HandWrittenFilesManger;
import com.valtazo.utils.constants.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Local files of offline homework. Every file of a homework lives in
 * CommonUtils.offLine/&lt;userid&gt;/&lt;homework id&gt;/, named by the last segment of its resource
 * path, so a server path ("upload/a.jpg") and its full url ("http://host/newweb/upload/a.jpg")
 * point to the same file. Teacher drawings saved offline get a generated name as their path.
 */
public class ResourceUtil {

	public static String getCurrentHomeworkPath(String homeworkId) {
		return CommonUtils.offLine + MySession.getInstance().getUserID() + File.separator + homeworkId
				+ File.separator;
	}

	private static String getLocalPath(String path, String homeworkId) {
		return getCurrentHomeworkPath(homeworkId) + path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * The downloaded file as "file://..." when it exists, otherwise the server url of the path.
	 */
	public static String getImageUrl(String path, String homeworkId) {
		File file = new File(getLocalPath(path, homeworkId));
		return file.exists() ? "file://" + file.getPath() : CommonUtils.loadimg(path);
	}

	public static String getImagePath(Resource resource, String homeworkId) {
		return getImageUrl(resource.getPath(), homeworkId);
	}

	/**
	 * For an image url, complete (from getImageUrl or CommonUtils.loadimg) or a server path (the
	 * batch correction's pages, "upload/a.jpg"): the local file when the homework holds it,
	 * otherwise the url, a server path made complete.
	 */
	public static String getImagePath(String url, String homeworkId) {
		File file = new File(getLocalPath(url, homeworkId));
		if (file.exists()) {
			return "file://" + file.getPath();
		}
		return url.contains("://") || url.startsWith("/") ? url : CommonUtils.loadimg(url);
	}

	/**
	 * Local file of a teacher drawing kept for upload; the path already carries the file's
	 * suffix.
	 */
	public static String getPigaiUrl(String path, String suffix, String homeworkId) {
		return getLocalPath(path, homeworkId);
	}

	/**
	 * Copies the drawing saved for url by HandWrittenFilesManger into the folder of
	 * Constants.hwid and returns it as a resource without id, which UpLoadModel uploads later.
	 * Null when there is no drawing or it cannot be copied.
	 */
	public static Resource getResourceByUrl(String url, Context context) {
		File handWritten = new File(HandWrittenFilesManger.getInstance().getMuliFilePath(url));
		if (!handWritten.exists()) {
			return null;
		}
		String name = System.currentTimeMillis() + "_" + url.hashCode() + ".jpg";
		File file = new File(getLocalPath(name, Constants.hwid));
		try {
			file.getParentFile().mkdirs();
			FileInputStream in = new FileInputStream(handWritten);
			try {
				copy(in, new FileOutputStream(file));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		Resource resource = new Resource();
		resource.setName(name);
		resource.setShowname(name);
		resource.setPath(name);
		resource.setSuffix("jpg");
		resource.setSize(file.length());
		return resource;
	}

	/**
	 * Opens the downloaded copy of the resource. Returns true when the homework holds no copy, so
	 * the caller opens it online instead.
	 */
	public static boolean openFile(Context context, Resource resource, String homeworkId) {
		if (homeworkId == null || resource == null) {
			return true;
		}
		File file = new File(getLocalPath(resource.getPath(), homeworkId));
		if (!file.exists()) {
			return true;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri data;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			data = FileProvider.getUriForFile(context, "com.talvatia.down.fileProvider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			data = Uri.fromFile(file);
		}
		String type = null;
		if (resource.getSuffix() != null) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(resource.getSuffix().toLowerCase());
		}
		intent.setDataAndType(data, type == null ? "*/*" : type);
		try {
			context.startActivity(intent);
			return false;
		} catch (ActivityNotFoundException e) {
			return true;
		}
	}

	/**
	 * Downloads resource number bean.down of a record (downResources) or of the questions
	 * (resources) into the homework folder; a file already there counts as downloaded.
	 *
	 * @return 1 when the file is there; 0 when it could not be fetched (no connection), which
	 *         pauses the task; otherwise the HTTP status the server answered, and the file is
	 *         skipped
	 */
	public static int downloadResource(BaseBean bean) {
		Resource resource = bean instanceof RecordBean ? ((RecordBean) bean).downResources.get(bean.down)
				: ((QuestionBean) bean).resources.get(bean.down);
		String path = resource.getPath();
		File file = new File(getLocalPath(path, bean.homeworkId));
		if (!file.exists()) {
			File temp = new File(file.getPath() + ".tmp");
			try {
				// Record resources already hold the full url, question images the server path.
				URL url = new URL(path.startsWith("http") ? path : CommonUtils.loadimg(path));
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(30 * 1000);
				connection.setReadTimeout(30 * 1000);
				int code = connection.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					connection.disconnect();
					return code;
				}
				file.getParentFile().mkdirs();
				InputStream in = connection.getInputStream();
				try {
					copy(in, new FileOutputStream(temp));
				} finally {
					in.close();
					connection.disconnect();
				}
				// Written under a temporary name first, so an interrupted download is fetched again.
				if (!temp.renameTo(file)) {
					return 0;
				}
			} catch (IOException e) {
				e.printStackTrace();
				temp.delete();
				return 0;
			}
		}
		resource.setConvertstatus(State.STATE_DOWNLOADED);
		new ResourceDao().updateResourceState(resource, bean.homeworkId);
		return 1;
	}

	private static void copy(InputStream is, OutputStream os) throws IOException {
		try {
			byte[] buffer = new byte[1024 * 8];
			int length;
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}
		} finally {
			is.close();
			os.close();
		}
	}
}
