/*
 * Runs queued video downloads as an Android service, keeping one DownloadThread per DownloadInfo
 * in two lists held by the application object, where index k of each list refers to the same item.
 * Commands arrive as start intents whose "state" extra selects add, start, delete or sd_mounted
 * handling, and every command ends with a broadcast that tells listeners the state changed. A new
 * or resumed item is started only when no other thread reports downloading; otherwise it is set to
 * wait, and the first waiting thread is started when the slot frees up. Storage mount and shutdown
 * broadcasts, plus a file watcher on the media folder, restart or pause the active thread, and
 * network replies return through bindData.
 */
package com.obrilor.video.talent.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.ObrilorAndroidApp;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.db.DownloadDao;
import com.obrilor.video.talent.db.PlayHistoryDao;
import com.obrilor.video.talent.domain.DownloadInfo;
import com.obrilor.video.talent.domain.PlayHistoryInfo;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.SIDConstant;
import com.obrilor.video.talent.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownService extends Service implements IBindData {

	private static final String TAG = "DownloadService";
	/**
	 * Set in onCreate, so other code can reach the running service; it stays null until the
	 * service has been created once.
	 */
	private static DownService instance;
	private ObrilorAndroidApp app;
	/**
	 * Shares its indexes with threadList; both come from the application object and are re-read at
	 * the start of each command.
	 */
	private ArrayList<DownloadInfo> downList = null;
	private List<DownloadThread> threadList;
	private DownloadThread currentThread = null;
	/**
	 * Taken from the latest command intent or online reply; used for new items, for
	 * getDownloadInfos in start handling and as the key in dao.delData.
	 */
	private String fileName = null;
	private DownloadDao dao = null;
	protected NetReceiver netReceiver;
	private SDCardListener listener = null;
	private NotificationManager notificationManager;
	private Notification notification;
	private PendingIntent contentIntent;
	int pos = 10000;
	private PlayHistoryDao playHistoryDao;

	public static DownService getInstance() {
		return instance;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		app = (ObrilorAndroidApp) this.getApplication();
		downList = app.getDownList();
		threadList = app.getThreadList();

		// A tempId of 100 is what onDestroy stores on the thread it paused, so this resumes that
		// one download after the service is recreated, then clears the mark so it is not resumed
		// again.
		if (threadList != null) {
			for (int i = 0; i < threadList.size(); i++) {
				DownloadThread tempThread = threadList.get(i);
				if (tempThread.getTempId() == 100) {
					tempThread.getDownloadInfos(null, null, null, null, null,
							null, null);
					tempThread.reset();
					tempThread.doDownLoad();
					tempThread.setTempId(0);
					break;
				}
			}
		}

		dao = new DownloadDao(this);
		iniNetReceiver();
		listener = new SDCardListener(this, downList, threadList,
				Utils.FINAL_SAVE_MEDIA_PATH);
		listener.startWatching();

		initDownloadNotification();
		playHistoryDao = new PlayHistoryDao(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		totalDownloadManage(intent);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// The receiver is removed before releaseMemory runs, because its callbacks use app and
		// dao, which that method sets to null.
		unregisterReceiver(netReceiver);
		listener.stopWatching();
		if (threadList != null) {
			for (int i = 0; i < threadList.size(); i++) {
				DownloadThread tempThread = threadList.get(i);
				// Only the first downloading thread is paused and marked, which matches the single
				// resume in onCreate.
				if (tempThread.isdownloading()) {
					tempThread.getDownloadInfos(null, null, null, null, null,
							null, null);
					tempThread.pause();
					tempThread.setTempId(100);
					break;
				}
			}
		}
		releaseMemory();
		super.onDestroy();
	}

	/**
	 * Handles one start command; a null intent does nothing, not even the status broadcast.
	 */
	private void totalDownloadManage(Intent intent) {

		if (intent != null) {
			String state = null;
			int position = 0;
			Intent statusIntent = new Intent();
			statusIntent.setAction("com.obrilor.video.download");
			if (app != null) {
				threadList = app.getThreadList();
				downList = app.getDownList();
			}
			if (null != intent) {
				fileName = intent.getStringExtra("filename");
				state = intent.getStringExtra("state");
				position = intent.getIntExtra("position", 0);
				// When present, this request string is sent through NetWorkTask with tag 28, and
				// bindData logs the result for that tag.
				String mStartAction = intent.getStringExtra("mStartAction");
				if(mStartAction!=null){
					new NetWorkTask().execute(this, 28, null, mStartAction);
				}
				// NetReceiver sends sd_mounted when the application had no thread list, so the
				// lists are rebuilt from the database here before the downloading thread is
				// restarted with pause, reset and doDownLoad.
				if ("sd_mounted".equals(state)) {
					LogUtil.i("down", "sd_mounted -- tList == " + threadList);
					if (threadList == null) {
						iniDownloadReference();
					}
					if (threadList != null) {
						LogUtil.i("down", "sd_mounted -- tList == " + threadList);
						for (int k = 0; k < threadList.size(); k++) {
							DownloadThread tempThread = threadList.get(k);
							if (tempThread.isdownloading()) {
								tempThread.getDownloadInfos(null, null, null,
										null, null, null, null);
								tempThread.pause();
								tempThread.reset();
								tempThread.doDownLoad();
								break;
							}

						}
					}
				}
			}

			if ("add".equals(state)) {
				if (null != intent) {
					newAddedDownload(intent);
				}
			} else if ("start".equals(state)) {
				downloadByStatus(position);
			} else if ("delete".equals(state)) {
				// Deletion order matters: the display name and the thread's delete call need the
				// item before it is removed, and later threads get their new positions before the
				// lists shrink.
				String deleteMid = intent.getStringExtra("mid");
				String deleteHashid = intent.getStringExtra("hashid");
				String displayName = null;

				if (null != downList && position < downList.size()) {
					displayName = downList.get(position).getMediaName()
							+ downList.get(position).getTaskName();
				}

				// The thread is handed its own DownloadInfo so it can act on that item before both
				// entries are removed.
				if (null != threadList && position < threadList.size()) {
					(threadList.get(position)).delete(downList.get(position));
				}

				updateDownthreadPosition(position);

				if (null != threadList && position < threadList.size()) {
					threadList.remove(position);
				}
				if (null != downList && position < downList.size()) {
					downList.remove(position);
				}

				if (null != dao) {
					dao.delData(fileName);
				}

				if (deleteMid != null) {
					deleteHistoryDb(deleteMid, deleteHashid);
				}

				// The saved file is named by media name plus task name with .mp4, in the media
				// folder.
				delSDFile(displayName + ".mp4");
				statusIntent.putExtra("downState", "deleteDone");
				statusIntent.putExtra("position", position);
				statusIntent.putExtra("displayname", displayName);

				// Deleting the downloading item frees the slot, so the first waiting item may
				// start now.
				downloadAfterDelete();
			}

			// Added to every broadcast, including commands whose state matched none of the
			// branches.
			statusIntent.putExtra("stateChange", "stateChange");
			sendBroadcast(statusIntent);// 通知广播接收者更改状态
		}

	}

	/**
	 * Runs on a background thread so the database work stays off the main thread. The record is
	 * looked up by the mid, but deleted by the hash id, and only when its purl is non-empty and
	 * contains neither of the two listed host strings.
	 */
	private void deleteHistoryDb(final String deleteMid,
			final String deleteHashId) {
		new Thread() {
			@Override
			public void run() {
				if (playHistoryDao == null) {
					playHistoryDao = new PlayHistoryDao(DownService.this);
				}
				PlayHistoryInfo playHistoryInfo = playHistoryDao
						.findByHashid(deleteMid);
				if (playHistoryInfo != null) {
					LogUtil.e("DGX",
							"deleteHistoryDb - historyId == "
									+ playHistoryInfo.getHashid()
									+ " , "
									+ deleteHashId);
					String purl = playHistoryInfo.getPurl();
					if (purl != null && !purl.equals("")
							&& !purl.contains("jobs.vendor.example")
							&& !purl.contains("p.vendor.example")) {
						playHistoryDao.deleteHashId(deleteHashId);
					}
				}
			}
		}.start();

	}

	/**
	 * Used for newly added items. A state of 0 is treated as INIT; an INIT item waits if any other
	 * thread is downloading, or else starts.
	 */
	private void setDownloadStatus(int position) {
		if (null != threadList && position < threadList.size()) {
			currentThread = threadList.get(position);
			currentThread.getDownloadInfos(fileName, null, null, null, null,
					null, null);
		}

		if (null != currentThread) {
			if (0 == currentThread.getState()) {
				currentThread.setState(DownloadThread.INIT);
			}
			switch (currentThread.getState()) {
			case DownloadThread.INIT: // 将下载的item状态设为等待或开始下载
				if (null != threadList) {
					int i;
					for (i = 0; i < threadList.size(); i++) {
						if (i != position) {
							DownloadThread tempThread = threadList.get(i);
							if (tempThread.isdownloading()) {
								currentThread.setWait();
								break;
							}
						}
					}
					// i reaches the list size only when the loop ran to the end without finding
					// another downloading thread.
					if (i == threadList.size()) {
						currentThread.doDownLoad();
					}
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Builds the DownloadInfo from the intent extras and uses the fileName read earlier in
	 * totalDownloadManage.
	 */
	private void newAddedDownload(Intent intent) {
		String mediaName = intent.getStringExtra("medianame");
		String taskName = intent.getStringExtra("taskname");
		String durl = intent.getStringExtra("durl");
		String mid = intent.getStringExtra("mid");
		String hashId = intent.getStringExtra("hashid");
		String mtype = intent.getStringExtra("mtype");

		DownloadInfo downInfo = new DownloadInfo();
		downInfo.fileName = fileName;
		downInfo.mediaName = mediaName;
		downInfo.taskName = taskName;
		downInfo.mid = mid;
		downInfo.hashId = hashId;
		downInfo.mType = mtype;

		downInfo.setState(DownloadThread.INIT);
		downInfo.setDurl(durl);
		DownloadThread newThread;
		// The thread's position is the index it takes once appended; for example, with 3 items it
		// gets 3, and with a null or empty list it gets 0.
		if (null != downList && downList.size() != 0) {
			newThread = new DownloadThread(this, downList.size());
		} else {
			newThread = new DownloadThread(this, 0);
		}

		// Both lists are appended together to keep their indexes aligned, and the item is saved to
		// the database before its start or wait status is chosen.
		if (null != threadList && null != downList) {
			threadList.add(newThread);
			downList.add(downInfo);
			dao.insertDownloadInfo(downInfo);

			setDownloadStatus(downList.size() - 1);

			newThread.getDownloadInfos(null, null, null, null, null, null, null);
			Toast.makeText(DownService.this,
					getString(R.string.movie_add_success), Toast.LENGTH_SHORT)
					.show();
			// Reads the item just appended, which is the last in the list.
			String titleText = downList.get(downList.size() - 1)
					.getMediaName()
					+ downList.get(downList.size() - 1)
							.getTaskName();

			showDownloadNotification(titleText);

			// 下载上报
			if (Utils.isCheckNetAvailable(this)) {
				// The device string joins device type, OS version and model with underscores; the
				// report is sent with tag 28, like the start action above.
				String device = Utils.getDeviceType(BaseActivity.mBaseActivity)
						+ "_" + Utils.getOSVersion(BaseActivity.mBaseActivity)
						+ "_" + Utils.getDeviceModel();
				String mAction = "http://stat.vendor.example/ecom_mobile/download?"
						+ "dev="
						+ device
						+ "&mac="
						+ Utils.getLocalMacAddress(BaseActivity.mBaseActivity)
						+ "&ver="
						+ Utils.APP_VERSION
						+ "&nt="
						+ Utils.reportNetType(BaseActivity.mBaseActivity)
						+ "&mid="
						+ downInfo.getMid()
						+ "&ih="
						+ downInfo.getHashId() + "&sid=" + SIDConstant.SID;
				new NetWorkTask().execute(this, 28, null, mAction);
			}
		}
	}

	/**
	 * If position is out of range, currentThread keeps the thread from the previous command, and
	 * the switch acts on that one.
	 */
	private void downloadByStatus(int position) {
		if (null != threadList && position < threadList.size()) {
			currentThread = threadList.get(position);
			currentThread.getDownloadInfos(fileName, null, null, null, null,
					null, null);
		}
		if (null != currentThread) {
			if (0 == currentThread.getState()) {
				currentThread.setState(DownloadThread.INIT);
			}
			// States 1 and 3 start or wait like a new item. State 2 pauses this thread (doDownLoad
			// toggles) and starts the first other waiting thread. State 4 pauses. State 5 reports
			// completion and starts the first waiting thread if none is downloading.
			switch (currentThread.getState()) {
			case DownloadThread.INIT: // 将下载的item状态设为等待或开始下载
			case DownloadThread.PAUSE:
				if (null != threadList) {
					int i;
					for (i = 0; i < threadList.size(); i++) {
						if (i != position) {
							DownloadThread tempThread = threadList.get(i);

							if (tempThread.isdownloading()) {
								currentThread.setWait();
								break;
							}
						}
					}
					// Same idiom as in setDownloadStatus: start only if the scan found no other
					// downloading thread.
					if (i == threadList.size()) {
						currentThread.doDownLoad();
					}
				}
				break;
			case DownloadThread.DOWNLOADING:
				currentThread.doDownLoad();
				if (null != threadList) {
					// After this thread is toggled, the slot goes to the first other thread that
					// is waiting.
					for (int i = 0; i < threadList.size(); i++) {
						if (i != position) {
							DownloadThread tempThread = threadList.get(i);
							if (tempThread.isWaiting()) {
								tempThread.getDownloadInfos(fileName, null, null, null,
										null, null, null);
								tempThread.reset();
								tempThread.doDownLoad();
								break;
							}
						}
					}
				}
				break;
			case DownloadThread.WAITING: // 下载中时暂停
				currentThread.pause();
				break;
			// The toast reads downList at the same position, so both lists must still be aligned
			// at this index.
			case DownloadThread.COMPLETE:
				if (null != threadList) {
					Toast.makeText(
							DownService.this,
							downList.get(position).getMediaName()
									+ downList.get(position).getTaskName() + " 已下载完成",
							Toast.LENGTH_LONG).show();
					int i;
					for (i = 0; i < threadList.size(); i++) {
						if (i != position) {
							DownloadThread tempThread = threadList.get(i);
							if (tempThread.isdownloading()) {
								break;
							}
						}
					}
					// A waiting item is started only when no thread other than this one is
					// downloading.
					if (i == threadList.size()) {
						for (i = 0; i < threadList.size(); i++) {
							DownloadThread tempThread = threadList.get(i);
							if (tempThread.isWaiting()) {
								tempThread.getDownloadInfos(null, null, null, null,
										null, null, null);
								tempThread.reset();
								tempThread.doDownLoad();
								break;
							}
						}
					}
				}
				break;
			}
		}

	}

	/**
	 * Starts the first waiting thread, but only when no thread is downloading; it returns early in
	 * both cases.
	 */
	private void downloadAfterDelete() {
		if (null != threadList) {
			for (int i = 0; i < threadList.size(); i++) {
				DownloadThread tempThread = threadList.get(i);
				if (tempThread.isdownloading()) {
					return;
				}
			}
			for (int j = 0; j < threadList.size(); j++) {
				DownloadThread tempThread = threadList.get(j);
				if (tempThread.isWaiting()) {
					tempThread.getDownloadInfos(null, null, null, null, null,
							null, null);
					tempThread.reset();
					tempThread.doDownLoad();
					return;
				}
			}
		}
	}

	/**
	 * Shifts each thread from position onward down by one, including the one being deleted. For
	 * example, deleting index 1 of 4 sets old threads 2 and 3 to positions 1 and 2, which become
	 * their indexes after removal.
	 */
	private void updateDownthreadPosition(int position) {
		if (downList != null) {
			for (int i = position; i < downList.size(); i++) {
				DownloadThread updateThread = threadList.get(i);
				updateThread.setPosition(i - 1);
			}
		}
	}

	/**
	 * Deletes only an existing regular file and returns false when it is missing or is a
	 * directory; the caller does not use the result.
	 */
	private boolean delSDFile(String fileName) {

		boolean fileDeleted = false;
		String SDPath = Utils.FINAL_SAVE_MEDIA_PATH + "//";
		File file = new File(SDPath + fileName);
		if (file != null && file.exists() && file.isDirectory() == false) {
			fileDeleted = file.delete();
		}
		return fileDeleted;
	}

	@Override
	public void bindData(int tag, Object object) {
		LogUtil.i("down", "bindData");
		if (app != null) {
			downList = app.getDownList();
		} 
		Utils.closeWaitingDialog();
		if (40 == tag) { // 在线重发
			downBindDataOnline(object);
		} else if (28 == tag) {
			if ((Boolean) object) {
				Log.i(TAG, getString(R.string.download_report_success));
			}
		}
	}

	/**
	 * Stores the new URL through dao.updateurl, then restarts the first downloading thread with
	 * pause, reset and doDownLoad; a null object only shows the request-failed toast.
	 */
	private void downBindDataOnline(Object object) {
		LogUtil.i("down", "downBindDataOnline");
		if (null != object) {
			DownloadInfo downloadInfo = (DownloadInfo) object;
			fileName = downloadInfo.getFileName();
			if (dao == null) {
				dao = new DownloadDao(this);
			}
			if (dao != null) {
				dao.updateurl(downloadInfo);
			}

			if (app == null) {
				app = (ObrilorAndroidApp) this.getApplication();
			}
			if (threadList == null) {
				threadList = app.getThreadList();
			}

			if (threadList != null) {
				for (int i = 0; i < threadList.size(); i++) {
					DownloadThread tempThread = threadList.get(i);
					if (tempThread.isdownloading()) {
						tempThread.getDownloadInfos(null, null, null, null,
								null, null, null);
						tempThread.pause();
						tempThread.reset();
						tempThread.doDownLoad();
						LogUtil.i("down", "二次doDownLoad");
						break;
					}
				}
			}

		} else {
			Toast.makeText(this, getString(R.string.requestfail),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The same receiver is registered with two filters; the single unregisterReceiver call in
	 * onDestroy removes both registrations.
	 */
	public void iniNetReceiver() {
		netReceiver = new NetReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media mount and unmount broadcasts carry a file: data URI, so the filter needs this
		// scheme to match them. The shutdown broadcast has no data, so it has a filter of its own.
		filter.addDataScheme("file");
		registerReceiver(netReceiver, filter);
		registerReceiver(netReceiver, new IntentFilter(Intent.ACTION_SHUTDOWN));
	}

	/**
	 * Sums the bytes still to be fetched, fileLength minus amount, for every item, converts them
	 * to megabytes and subtracts that from the available external memory. For example, 10,485,760
	 * minus 5,242,880 leaves 5,242,880 bytes, so 5 is subtracted.
	 */
	public double getUsefulMemory() {
		if (downList == null) {
			downList = new ArrayList<DownloadInfo>();
		}
		double downedSize = 0.0;
		for (int i = 0; i < downList.size(); i++) {
			DownloadInfo info = downList.get(i);
			downedSize += (info.getFileLength() - info.getAmount());
		}
		return Utils.getAvailableExternalMemory() - downedSize / (1024 * 1024);
	}

	/**
	 * Reacts to storage and shutdown broadcasts; it reads app and dao, so it must only run while
	 * the service is registered.
	 */
	private class NetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != intent) {
				String action = intent.getAction();
				// All item states are saved to the database before the first downloading thread is
				// paused.
				if (Intent.ACTION_SHUTDOWN.equals(action)) {
					threadList = app.getThreadList();
					downList = app.getDownList();
					dao.updateDownloadState(downList);
					for (int i = 0; threadList != null && i < threadList.size(); i++) {
						if ((threadList.get(i)).isdownloading()) {
							(threadList.get(i)).pause();
							break;
						}
					}
				} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
					// If the application still has its thread list, the downloading thread is
					// restarted directly; if not, a sd_mounted command is sent to this service so
					// that totalDownloadManage rebuilds the lists first.
					app = (ObrilorAndroidApp) DownService.this.getApplication();
					threadList = app.getThreadList();
					LogUtil.i("down", "tList == " + String.valueOf(threadList));

					if (threadList != null) {
						for (int i = 0; i < threadList.size(); i++) {
							DownloadThread tempThread = threadList.get(i);
							LogUtil.i("down", "tempThread.getState() == " + tempThread.getState());
							if (tempThread.isdownloading()) {
								tempThread.getDownloadInfos(null, null, null,
										null, null, null, null);
								tempThread.pause();
								tempThread.reset();
								tempThread.doDownLoad();
								break;
							}
						}
					} else {
						Intent mIntent = new Intent(DownService.this,
								DownService.class);
						mIntent.putExtra("state", "sd_mounted");
						startService(mIntent);
					}
					LogUtil.i("down", "SD卡已安装" + intent.getAction());

				} else if (action.equals(Intent.ACTION_MEDIA_REMOVED) || action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
						|| action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
					// Removal and unmount are only logged here.
					LogUtil.i("down", "SD卡已卸载" + intent.getAction());
				}
			}
		}
	}

	/**
	 * Rebuilds both lists from the database: thread i gets position i, the saved state and a
	 * notify id taken from the file length. If the query returns null, threadList stays empty and
	 * downList is null.
	 */
	private void iniDownloadReference() {
		downList = new ArrayList<DownloadInfo>();
		threadList = new ArrayList<DownloadThread>();
		downList = dao.findDownloadInfos();
		app.setDownList(downList);
		if (downList != null) {
			for (int i = 0; i < downList.size(); i++) {
				DownloadThread newThread = new DownloadThread(this, i);
				newThread.setState(downList.get(i).getState());
				newThread.setNotifyId(downList.get(i).getFileLength());
				threadList.add(newThread);
			}
		}
		app.setThreadList(threadList);
	}

	/**
	 * Builds one reusable notification with the legacy icon, flags and setLatestEventInfo fields;
	 * tapping it opens DownloadActivity, clearing any activities above it.
	 */
	private void initDownloadNotification() {

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.notification_app;

		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent i = new Intent(this, DownloadActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		contentIntent = PendingIntent.getActivity(this, R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(this, "Hello,there!", "Hello,there,I'm Sam.", contentIntent);
	}

	/**
	 * The notification is cancelled right after it is posted under the same id, so no entry is
	 * left in the notification list.
	 */
	private void showDownloadNotification(String tickrText) {
		notification.tickerText = tickrText + "，已添加至下载列表！";
		notificationManager.notify(R.string.app_name, notification);
		notificationManager.cancel(R.string.app_name);
	}

	/**
	 * Runs last in onDestroy, after the receiver is unregistered and the watcher is stopped, so no
	 * callback reads these cleared fields.
	 */
	private void releaseMemory() {
		app = null;
		downList = null;
		currentThread = null;
		fileName = null;
		dao = null;
		threadList = null;
		listener = null;
		notificationManager = null;
		notification = null;
		contentIntent = null;
	}

}
