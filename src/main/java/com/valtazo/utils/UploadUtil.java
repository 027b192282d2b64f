/*
 * Picks a file with the system chooser and uploads it in Base64 chunks over HTTP POST while a
 * progress dialog is shown. A constructor launches the chooser with request code 319, and the host
 * activity passes the result to execute(int, Intent). That method derives the name and suffix from
 * the path and calls uploadFile, which validates the suffix and starts the background task through
 * AsyncTask.execute. doInBackground sends one metadata request and then 256 KiB chunks, publishing
 * progress for the dialog, and onPostExecute hands the server's Resource to the listener.
 */
package com.valtazo.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.Resource;
import com.valtazo.network.ApiClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * android上传文件到服务器
 */
public class UploadUtil extends AsyncTask<UpLoadModel, Integer, Resource> {

	private static final String TAG = "uploadFile";

	/**
	 * Applied only as the connection timeout in sendRequest.
	 */
	private static final int TIME_OUT = 10 * 1000; // 超时时间
	private static final String CHARSET = "utf-8"; // 设置编码

	/**
	 * Request code passed to startActivityForResult; execute(int, Intent) ignores results carrying
	 * any other code.
	 */
	private static final int UPLOADCODE = 319;
	private UploadListener listener;
	private Activity activity;
	private String parentid;

	private ProgressDialog mProgressDialog;
	/**
	 * isVideo and isImage start true and are cleared only by setVideo and setImage, which narrow
	 * the accepted suffixes.
	 */
	private boolean isVideo = true;
	private boolean isImage = true;
	private boolean isOnlyecw = false;
	private String courseid;
	/**
	 * Filled from the local file just before the task starts; onPostExecute uses it when the
	 * server reports a size of 0.
	 */
	private long size;//记录上传文件大小
	
	public UploadUtil(Activity activity, UploadListener listener) {
		this.activity = activity;
		// android 中选择文件的代码
		Intent planintent = new Intent(Intent.ACTION_GET_CONTENT);
		planintent.setType("*/*");
		planintent.addCategory(Intent.CATEGORY_OPENABLE);
		activity.startActivityForResult(planintent, UPLOADCODE);
		this.listener = listener;
	}

	
	public UploadUtil(Activity activity, UploadListener listener, String parentid) {
		this.activity = activity;
		// android 中选择文件的代码
		Intent planintent = new Intent(Intent.ACTION_GET_CONTENT);
		planintent.setType("*/*");
		planintent.addCategory(Intent.CATEGORY_OPENABLE);
		activity.startActivityForResult(planintent, UPLOADCODE);
		this.listener = listener;
		this.parentid = parentid;
	}
	
	public UploadUtil(Activity activity, UploadListener listener, String parentid,String courseid) {
		this.activity = activity;
		// android 中选择文件的代码
		Intent planintent = new Intent(Intent.ACTION_GET_CONTENT);
		planintent.setType("*/*");
		planintent.addCategory(Intent.CATEGORY_OPENABLE);
		activity.startActivityForResult(planintent, UPLOADCODE);
		this.listener = listener;
		this.parentid = parentid;
		this.courseid = courseid;
	}
	
	/**
	 * @param isVideoFalse--为true时不打开文件选择器
	 */
	public UploadUtil(Activity activity, UploadListener listener, boolean isVideoFalse) {
		// With true no chooser is launched; an upload can still be started directly with
		// uploadFileWithCover.
		this.activity = activity;
		this.listener = listener;
		if(!isVideoFalse){
			Intent plainIntent = new Intent(Intent.ACTION_GET_CONTENT);
			plainIntent.setType("*/*");
			plainIntent.addCategory(Intent.CATEGORY_OPENABLE);
			activity.startActivityForResult(plainIntent, UPLOADCODE);
		}
	}

	/**
	 * Must be called from the activity's onActivityResult; a null Intent, as when the chooser
	 * returns no data, ends the call here.
	 */
	public void execute(int requestCode, Intent data) {
		if (requestCode == UPLOADCODE) {
			if (data == null)
				return;
			Uri uri = data.getData();

			String img_path = CommonUtils.getImageAbsolutePath(activity, uri);

			if (EmojiFilter.containsEmoji(img_path)) {
				ApiClient.showToast(activity, "路径包含标签，请去除标签");
				return;
			}
			// Splits the last path segment at dots, so "/sdcard/a.b.mp4" gives name "a" and suffix
			// "mp4"; with no dot, the whole segment serves as both name and suffix.
			String[] fenge = img_path.split(File.separator);
			String[] dian = fenge[fenge.length - 1].split("\\.");

			String name = dian[0];

			String suffix = name;
			if (dian.length > 1) {
				suffix = dian[dian.length - 1];
			}
			// With isOnlyEcw set, only a case-insensitive ecw suffix is uploaded; otherwise the
			// suffix is checked later in uploadFile.
			if (isOnlyecw) {
				if (!suffix.toLowerCase().equals("ecw")) {
					ToastUtil.showMessage(activity, "请上传ecw类文件");
				} else {
					if (parentid == null) {
						uploadFile(suffix, img_path, name);
					} else {
						uploadFile(suffix, img_path, name, parentid);
					}
				}
			} else {
				if (parentid == null) {
					uploadFile(suffix, img_path, name);
				} else {
					uploadFile(suffix, img_path, name, parentid);
				}
			}

		}
	}

	/**
	 * The cancel button calls cancel(true), which interrupts doInBackground and routes completion
	 * to onCancelled instead of onPostExecute.
	 */
	private void creatDialog(String name) {
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setMessage(name + "正在上传...");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancel(true);
					}
				});
		mProgressDialog.show();

	}

	private void uploadFile(String suffix, String img_path, String name) {
		uploadFile(suffix, img_path, name, null);
	}
	
	/**
	 * Applies the same checks as uploadFile, but the model also carries a cover image path, and no
	 * parentid is set here.
	 */
	public void uploadFileWithCover(String suffix, String img_path, String covereImgPath, String name) {

		// Rejects suffixes outside CommonUtils.FileSet, non-video suffixes after setVideo, and
		// non-image suffixes after setImage.
		if (!CommonUtils.FileSet.contains(suffix) || (!isVideo&&!CommonUtils.isVIDEO(suffix))
				||(!isImage && !CommonUtils.isJPEG(suffix))) {
			ToastUtil.showMessage(activity, "不支持的文件格式");
			return;
		}
		try {
			size = new File(img_path).length();
			UpLoadModel model = new UpLoadModel(name, img_path, covereImgPath, suffix);
			creatDialog(name);
			// This is AsyncTask.execute, not the Intent overload above; an AsyncTask can run only
			// once, so each instance uploads a single file.
			execute(model);


		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	private void uploadFile(String suffix, String img_path, String name,String parentid) {

		if (!CommonUtils.FileSet.contains(suffix) || (!isVideo&&!CommonUtils.isVIDEO(suffix))
				||(!isImage && !CommonUtils.isJPEG(suffix))) {
			ToastUtil.showMessage(activity, "不支持的文件格式");
			return;
		}
		try {
			size = new File(img_path).length();
			UpLoadModel model = new UpLoadModel(name, img_path, suffix);
			if(parentid != null){
				model.setParentid(parentid);
			}else {
				model.setParentid("-1");//未指定时传-1
			}
			creatDialog(name);
			execute(model);


		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Restricts uploads to suffixes that CommonUtils.isVIDEO accepts.
	 */
	public void setVideo(){
		isVideo = false;
	}
	/**
	 * Restricts uploads to suffixes that CommonUtils.isJPEG accepts.
	 */
	public void setImage(){
		isImage = false;
	}

	@Override
	protected Resource doInBackground(UpLoadModel... param) {

		UpLoadModel model = param[0];

		Resource rs = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The metadata request and every chunk post to this one URL; the first request carries
		// filepos -1.
		String newurl = MySession.getInstance().getUrl() + "upload2Action.action";
		if (model.getName() != null) {
			params.add(new BasicNameValuePair("name", model.getName()));

			if (!TextUtils.isEmpty( model.getImg())) {
				// An optional cover image is decoded and re-encoded as PNG before Base64 encoding;
				// if decoding fails, the img parameter is omitted.
				Bitmap bm = BitmapFactory.decodeFile(model.getImg());
				if (bm != null) {
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.PNG, 100,outputStream);
				byte[] b = outputStream.toByteArray();
				String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
				params.add(new BasicNameValuePair("img",encodedImage ));
				}
			}

			// Without a suffix, no request is sent at all and null is returned.
			if (model.getSuffix() != null) {
				params.add(new BasicNameValuePair("suffix", model.getSuffix()));
				if (courseid != null) {
					params.add(new BasicNameValuePair("uid", courseid));
				}
				if (model.getParentid() != null) {
					params.add(new BasicNameValuePair("parentid", model.getParentid()));
				}
				if (model.getId() != null) {
					params.add(new BasicNameValuePair("id", model.getId()));
				}
				params.add(new BasicNameValuePair("filepos", String.valueOf(-1))); // 第一次不上传文件数据
				try {
					JsonObject first = sendRequest(newurl, params);
					// checkerror from the first reply enables the retry loop below; a missing
					// field, or a null reply from sendRequest, throws, and the outer catch turns
					// that into a null result.
					String checkerror = first.get("data").getAsJsonObject().get("checkerror").getAsString();
					String isok = first.get("result").getAsString();
					int segmentsize = 1024*256;
					// 读取上传文件内容
					File uploadFile = new File(model.getFile());
					FileInputStream fStream = new FileInputStream(uploadFile);
					try {
					byte[] buffer = new byte[segmentsize];
					int curpos = 0;
					int length;
					JsonObject next;
					float fileSize = uploadFile.length();
					while (isok.toLowerCase().equals("success")) {
						if ((length = fStream.read(buffer)) != -1) {
							// Progress is the share already sent, computed in float; for example,
							// at curpos 262144 of a 614400-byte file this shows 42.
							publishProgress((int)(curpos/fileSize*100)); // 显示进度
							int end = 0;
							// The last chunk is flagged either by a short read or by reaching the
							// file length, so a 524288-byte file ends on its second full chunk
							// without an empty third one.
							if(length<segmentsize || curpos + length >= uploadFile.length())
								end = 1;
							List<NameValuePair> chunkParams = new ArrayList<NameValuePair>();
							chunkParams.add(new BasicNameValuePair("filepos", curpos + ""));
							chunkParams.add(new BasicNameValuePair("file", Base64.encodeToString(buffer, 0, length, Base64.NO_WRAP)));
							chunkParams.add(new BasicNameValuePair("end", String.valueOf(end)));
							// trytimes counts sends. When checkerror is "1", a failed chunk is
							// resent while trytimes is at most 3, so a chunk gets up to four sends
							// in all.
							int trytimes=0;
							 next = sendRequest(newurl, chunkParams);
							isok = next.get("result").getAsString();
							trytimes++;
							//如果服务器校验错误，重新发送数据
							while ("1".equals(checkerror)&&trytimes<=3&&!isok.toLowerCase().equals("success")) {
								next = sendRequest(newurl, chunkParams);
								isok = next.get("result").getAsString();
								trytimes++;
							}

							// Cancellation is checked only after a chunk's requests have finished.
							if(isCancelled()){//取消上传
								break;
							}

							// curpos advances only on success; a chunk that still fails after
							// retries leaves isok unsuccessful, the outer loop exits and null is
							// returned.
							if (isok.toLowerCase().equals("success")) {
								curpos += length;
								if (end == 1) {
									rs = new Resource();
									// 解析上传成功后服务器返回的Resource
									JsonObject rsjo = next.get("data").getAsJsonObject();
									// Only the reply to the end chunk is parsed into the Resource;
									// progress 100 then closes the dialog.
									rs = Util.getResource(rsjo);
									publishProgress(100);
								}
							}

						} else {

							// A read returning -1, as for an empty file on the first pass, ends
							// the loop with a null result.
							break;
						}
					}
					} finally {
						fStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return rs;
	}

	@Override
	protected void onPostExecute(Resource resource) {
		super.onPostExecute(resource);
		// A server size of 0 is replaced by the local file length recorded in uploadFile. On a
		// null result, the error toast appears only while the dialog is still open.
		if (listener != null && resource!=null) {
			if(resource.getSize()==0)
			resource.setSize(size);
			listener.onSuccess(resource);
		} else {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				ToastUtil.showMessage(activity, "网络错误，请稍后再试!");
			}

		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (mProgressDialog != null) {
			int progress = values[0];
			mProgressDialog.setProgress(progress);
			// Clearing the dialog here means later progress or completion calls leave it alone.
			if (progress == 100) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	// 发送请求，返回解析后的json对象
	private JsonObject sendRequest(String url, List<NameValuePair> params) {
		// Returns null on any non-200 status or exception, so callers that read fields from the
		// result throw rather than see an error code.
		JsonObject ret = null;
		HttpPost httpPost = new HttpPost(url);

		// 带session请求
		httpPost.setHeader("Cookie", "JSESSIONID=" + MySession.getInstance().getSessionID());

		// A fresh client is built for each request, and its connection manager is shut down in
		// finally after the call.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, CHARSET); // 将参数编码后放到请求体
			httpPost.setEntity(entity);
			// 超时间设置
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIME_OUT);

			HttpResponse httpResp = httpClient.execute(httpPost);

			// 返回码为200表示成功
			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String aresult = EntityUtils.toString(httpResp.getEntity(), CHARSET);
				JsonParser parser = new JsonParser();
				ret = parser.parse(aresult).getAsJsonObject();

			}
		} catch (Exception e) {
			ret = null;
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return ret;
	}
	
	  //上传时只选择ecw
	public void isOnlyEcw(){
		// Read only in execute(int, Intent), so it must be set before the chooser result is
		// delivered.
		isOnlyecw = true;
	}
	
	/**
	 * Read in execute(int, Intent); a null value there leads uploadFile to send parentid -1.
	 */
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	/**
	 * 回调接口
	 */
	public interface UploadListener {
		/**
		 * Called on the UI thread from onPostExecute with the parsed Resource; failed uploads
		 * never reach it.
		 */
		void onSuccess(Resource result);
	}

}
