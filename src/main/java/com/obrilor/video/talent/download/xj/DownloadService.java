/*
 * Runs downloads as a started Android service: an intent with the add action carries a
 * DownloadEntity, which is wrapped in a DownloadJob aimed at DownloadHelper's path and started
 * only if the shared DownloadProvider queues it. Each job reports back through one listener. On
 * start the listener posts a notification. On end it records completion, posts a notification,
 * refreshes the SD card size display and posts a refresh of the pending-download badge on
 * MainActivity. The provider comes from the application object in onCreate, while the notification
 * manager is left null here and must be set by a subclass before any notification is shown.
 */
package com.obrilor.video.talent.download.xj;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.obrilor.video.talent.ObrilorAndroidApp;
import com.obrilor.video.talent.MainActivity;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.download.DownloadActivity;

public class DownloadService extends Service {
	public static String ACTION_ADD_TO_DOWNLOAD = "add_to_download";
	public static String EXTRA_MEDIAITEM_ENTRY = "mediaItem";
	public NotificationManager mNotificationManager = null;
	/**
	 * Every notification uses this one ID, so each new one replaces the one before it.
	 */
	private static int DOWNLOAD_NOTIFY_ID = 667668;
	private DownloadProvider mDownloadProvider;
	private DownloadJobListener mDownloadJobListener = new DownloadJobListener() {
		@Override
		public void downloadEnded(DownloadJob downloadJob) {
			mDownloadProvider.downloadCompleted(downloadJob);

			int icon = android.R.drawable.stat_sys_download_done;
			int title = R.string.download_complete;
			String message = downloadJob.getEntity().getTaskname();
			displayNotifcation(icon, title, message);
			if (DownloadActivity.mSizeManager != null)
				DownloadActivity.mSizeManager.ansynHandlerSdcardSize();
			// activity更新
			updateTipHandler.post(downloadRunable);

		}

		@Override
		public void downloadStarted(DownloadJob downloadJob) {
			int icon = R.drawable.notification_app;
			int title = R.string.app_name;
			// Only the task name up to its first dot is shown: for "clip.mp4" indexOf gives 4 and
			// the message starts with "clip", while a name with no dot is shown whole.
			int pos = downloadJob.getEntity().getTaskname().indexOf(".");
			String catgString = downloadJob.getEntity().getTaskname()
					.substring(0, pos < 0 ? downloadJob.getEntity().getTaskname().length() : pos);
			String message = catgString + getString(R.string.add_download_notification);
			displayNotifcation(icon, title, message);
		}
	};

//	查询下载信息，更新提示消息
	Runnable downloadRunable = new Runnable() { // update status of
												// download

		@Override
		public void run() {
			if (mDownloadProvider != null) {
				// Counts the queued downloads; with 3 the badge reads "3", and with none it is
				// hidden but keeps its space, since INVISIBLE is used rather than GONE.
				int size = mDownloadProvider.getQueuedDownloads().size();
				MainActivity mMainActivity =MainActivity.getMainInstance();
				if (mMainActivity != null) {
					TextView new_download_tip = (TextView) mMainActivity
							.findViewById(R.id.new_download_tip);
					if (size > 0) {
						new_download_tip.setText("" + size);
						new_download_tip.setVisibility(View.VISIBLE);
					} else {
						new_download_tip.setVisibility(View.INVISIBLE);
					}
				}

			}
		}

	};
	/**
	 * Used only to post downloadRunable; handleMessage ignores any message.
	 */
	Handler updateTipHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
		}
	};
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// DownloadTask reaches this same provider through the application object when it saves a
		// resolved URL.
		mDownloadProvider = ObrilorAndroidApp.getInstance()
				.getDownloadManager().getProvider();
	}

	@Override
	public int onStartCommand(Intent intent,int flags,int startId){
		if (intent != null) {
			String tempAction = intent.getAction();
			if (ACTION_ADD_TO_DOWNLOAD.equals(tempAction)) {

				DownloadEntity entry = (DownloadEntity) intent.getSerializableExtra(EXTRA_MEDIAITEM_ENTRY);//收到服务添加到下载队列的指令
				addToDownloadQueue(entry,startId);
			}
		}
		// The start id goes to the job, and the return value is whatever Service returns by
		// default.
		return super.onStartCommand(intent, flags, startId);
	}
	public void addToDownloadQueue(DownloadEntity entry,int startId) {
		String dest = DownloadHelper.getDownloadPath();
		DownloadJob mJob = new DownloadJob(entry, dest,startId);
		// The listener is attached only once the provider accepts the job and before start, so a
		// rejected job never runs and an accepted one reports from its first event.
		if (mDownloadProvider.queueDownload(mJob)) {

			mJob.setListener(mDownloadJobListener);
			mJob.start();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected void displayNotifcation(int icon, int title, String message) {
		// create the notification
		Notification notification = new Notification(icon, message,
				System.currentTimeMillis());
		Intent intent = new Intent(this, DownloadActivity.class);
		// Request code 0 and no flags, so every notification opens DownloadActivity through an
		// equal PendingIntent.
		PendingIntent activity = PendingIntent.getActivity(this, 0, intent, 0);
		notification.setLatestEventInfo(this, getString(title), message,
				activity);
		// Tapping the notification opens DownloadActivity and dismisses the notification.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Send the notification.
		mNotificationManager.notify(DOWNLOAD_NOTIFY_ID, notification);
	}

}
