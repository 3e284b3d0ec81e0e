/*
 * Downloads an upgrade package in a started service. onStartCommand takes the URL, and startUpdata
 * picks a writable folder, posts an ongoing progress notification and starts a worker thread. The
 * worker writes the response body to the file, reports percentages through showProgress and posts
 * one message to a main-looper handler. That handler finishes the notification, opens the
 * installer on success and stops the service. isDownloading is set before the thread starts and
 * cleared only in the handler, so start commands arriving in between are dropped.
 */
package com.obrilor.video.talent.http;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 升级下载服务: started with the extra "Url" (the new apk). It downloads the file into the app
 * folder on a background thread, shows the progress in a notification and, when done, opens the
 * installer. Same steps as the in-screen upgrade of AboutMeActivity.
 */
public class DownLoadService extends Service {
	private static final String TAG = "DownLoadService";
	private static final int DOWNLOAD_COMPLETE = 0;
	private static final int DOWNLOAD_FAIL = 1;
	/**
	 * The string resource id doubles as the notification id and as the PendingIntent request code,
	 * so the progress, the result and the tap action all update one notification.
	 */
	private static final int NOTIFY_ID = R.string.about_downloading;

	private String url;
	private File updateDir = null;
	private File updateFile = null;
	// 只下载一个升级包; a second start while downloading is ignored
	private boolean isDownloading = false;
	private int lastPercent = -1;
	private NotificationManager nm;
	private Notification.Builder builder;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && !isDownloading) {
			url = intent.getStringExtra("Url");
			if (url != null) {
				startUpdata();
			}
		}
		// With START_NOT_STICKY, a killed service is not recreated with a null intent, so an
		// interrupted download is not restarted on its own.
		return START_NOT_STICKY;
	}

	// 启动一个线程来处理下载升级
	private void startUpdata() {
		LogUtil.i(TAG, "url = " + url);
		// External storage is tried first, then the app's data files folder. If neither can be
		// used, the service stops before any notification is posted.
		if (Utils.checkSDCard() && Utils.checkFileDirectory()) {// 如果SD卡存在,则在存SD卡
			updateDir = new File(Utils.SAVE_FILE_PATH_DIRECTORY);
		} else if (Utils.checkAppFileDirectory(this)) {
			updateDir = new File(Utils.getAppFilesDirByData(this));
		} else {
			LogUtil.e(TAG, "--------------Create obrilor folder abnormal----------------");
			stopSelf();
			return;
		}
		// The file name is taken from the URL, and the stream below opens without append, so a
		// later package with the same name overwrites the earlier file.
		updateFile = new File(updateDir.getPath(), getUrlName());
		LogUtil.e(TAG, "updateDir = " + updateDir + ", updateFile = " + updateFile);
		isDownloading = true;
		lastPercent = -1;
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		builder = new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.notification_app);
		builder.setContentTitle(getString(R.string.app_name));
		builder.setContentText(getString(R.string.about_downloading));
		builder.setOngoing(true);
		builder.setProgress(100, 0, false);
		nm.notify(NOTIFY_ID, builder.build());
		new Thread(new updateRunnable()).start();// 下载文件
	}

	class updateRunnable implements Runnable {
		/**
		 * The message is obtained when the runnable is built on the main thread; only its what
		 * field changes before it is sent once.
		 */
		Message message = updateHandler.obtainMessage();

		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			try {
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}
				// 下载函数
				long downloadSize = downloadUpdateFile(url, updateFile);
				// Zero bytes counts as a failure even with an OK response, so an empty body never
				// opens the installer.
				if (downloadSize <= 0) {
					message.what = DOWNLOAD_FAIL;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Any exception ends as DOWNLOAD_FAIL, a non-OK response code or a timeout
				// included; the file written so far is left on disk.
				message.what = DOWNLOAD_FAIL;
			}
			updateHandler.sendMessage(message);
		}
	}

	// 下载文件
	private long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
		int totalSize = 0;
		int updateTotalSize = 0;
		HttpURLConnection httpConnection = null;
		InputStream input = null;
		FileOutputStream out = null;
		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			httpConnection.setConnectTimeout(5000);
			httpConnection.setReadTimeout(15000);
			// getContentLength gives -1 when the length is unknown; the download then continues
			// without progress updates.
			updateTotalSize = httpConnection.getContentLength();
			if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("fail!");
			}
			input = httpConnection.getInputStream();
			out = new FileOutputStream(saveFile, false);
			byte buffer[] = new byte[4096];
			int readsize = 0;
			while ((readsize = input.read(buffer)) > 0) {
				out.write(buffer, 0, readsize);
				totalSize += readsize;
				if (updateTotalSize > 0) {
					// The long factor keeps the product from overflowing an int: 30000000 bytes
					// times 100 exceeds the int range, while 30000000 * 100L / 60000000 gives 50.
					showProgress(totalSize * 100L / updateTotalSize);
				}
			}
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (input != null) {
				input.close();
			}
			if (out != null) {
				out.close();
			}
		}
		return totalSize;
	}

	/**
	 * 更新通知栏进度, only when the percentage changes
	 */
	private void showProgress(long percent) {
		// Because lastPercent is reset to -1 for each download, the first value, even 0, is shown;
		// after that, notify runs only when the whole percentage changes, not for every 4096-byte
		// block.
		if (percent != lastPercent) {
			lastPercent = (int) percent;
			builder.setProgress(100, lastPercent, false);
			builder.setContentText(getString(R.string.about_downloading) + " " + lastPercent + "%");
			nm.notify(NOTIFY_ID, builder.build());
		}
	}

	private Handler updateHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread. Clearing the flag first lets a new start command begin
			// another download, and both outcomes leave a dismissable notification without a
			// progress bar.
			isDownloading = false;
			builder.setOngoing(false);
			builder.setAutoCancel(true);
			builder.setProgress(0, 0, false);
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				// 打开安装界面; the notification opens it again when tapped
				Uri uri = Uri.fromFile(updateFile);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				builder.setContentText(getString(R.string.str_click_install));
				builder.setContentIntent(PendingIntent.getActivity(DownLoadService.this, NOTIFY_ID, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
				nm.notify(NOTIFY_ID, builder.build());
				startActivity(intent);
				break;
			case DOWNLOAD_FAIL:
				builder.setContentText(getString(R.string.base_download_failed));
				nm.notify(NOTIFY_ID, builder.build());
				break;
			default:
				break;
			}
			stopSelf();
		}
	};

	private String getUrlName() {
		Uri uri = Uri.parse(url);
		String fileName = uri.getLastPathSegment();
		LogUtil.e(TAG, "fileName = " + fileName);

		// "…/pkg/app-2.apk" gives "app-2.apk" directly. For "…/get?id=1&name=app.apk" the last
		// segment is "get", so the text after the last '&' is used: "name=app.apk". If neither
		// case applies, the segment is returned as is, even when it lacks ".apk", or null.
		if (TextUtils.isEmpty(fileName) || !fileName.endsWith(".apk")) {
			// fall back to the text after the last '&' when the URL ends with ".apk"
			if (url.lastIndexOf('&') > -1 && url.endsWith(".apk")) {
				fileName = url.substring(url.lastIndexOf('&') + 1);
			}
			LogUtil.e(TAG, "DownLoadService = " + fileName);
		}

		return fileName;
	}
}
