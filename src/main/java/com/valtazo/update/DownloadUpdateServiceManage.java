package com.valtazo.update;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.valtazo.utils.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK at extra "url" to the file at extra "dest". Progress (0 to 100) goes to the
 * ResultReceiver in extra "receiver" with result code UPDATE_PROGRESS and the int "progress";
 * 100 is sent once, after the file is complete. A failed download deletes what it wrote and sends
 * UPDATE_FAILED.
 */
public class DownloadUpdateServiceManage extends IntentService {

	public static final int UPDATE_PROGRESS = 8344;
	public static final int UPDATE_FAILED = 8345;

	public DownloadUpdateServiceManage() {
		super("DownloadUpdateServiceManage");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String urlToDownload = intent.getStringExtra("url");
		String dest = intent.getStringExtra("dest");
		ResultReceiver receiver = intent.getParcelableExtra("receiver");
		HttpURLConnection connection = null;
		InputStream input = null;
		OutputStream output = null;
		try {
			connection = (HttpURLConnection) new URL(urlToDownload).openConnection();
			connection.connect();
			// -1 when the server sends no length; then only the final 100 is reported.
			int fileLength = connection.getContentLength();
			input = new BufferedInputStream(connection.getInputStream());
			output = new FileOutputStream(dest);
			byte[] data = new byte[1024 * 8];
			long total = 0;
			int lastProgress = -1;
			int count;
			while ((count = input.read(data)) != -1) {
				total += count;
				output.write(data, 0, count);
				if (fileLength > 0) {
					int progress = (int) (total * 100 / fileLength);
					if (progress != lastProgress && progress < 100) {
						lastProgress = progress;
						sendProgress(receiver, progress);
					}
				}
			}
			output.flush();
			output.close();
			input.close();
			sendProgress(receiver, 100);
		} catch (IOException e) {
			e.printStackTrace();
			FileUtil.closeQuietly(output);
			if (output != null) new File(dest).delete();
			receiver.send(UPDATE_FAILED, null);
		} finally {
			FileUtil.closeQuietly(output);
			FileUtil.closeQuietly(input);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void sendProgress(ResultReceiver receiver, int progress) {
		Bundle resultData = new Bundle();
		resultData.putInt("progress", progress);
		receiver.send(UPDATE_PROGRESS, resultData);
	}
}
