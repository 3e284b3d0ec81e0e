/*
 * Manages one video download through its whole life. The DownloadInfo comes from the application's
 * shared download list or is built fresh, and a volatile state is shared with a worker thread.
 * doDownLoad toggles between pausing and starting; a start either hands an empty url to
 * NetWorkTask or runs StartDownload, which resumes an .mp4 file with an HTTP Range request,
 * re-checks state after every read and sends progress and report broadcasts. On completion
 * downCompleteOperate stores the result, turns the reused notification into a tap-to-play one and
 * passes position to DownloadManager.startDownload.
 */
package com.obrilor.video.talent.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.obrilor.video.talent.ObrilorAndroidApp;
import com.obrilor.video.talent.IBindData;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.db.DownloadDao;
import com.obrilor.video.talent.db.PlayHistoryDao;
import com.obrilor.video.talent.domain.DownloadInfo;
import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.domain.PlayHistoryInfo;
import com.obrilor.video.talent.http.NetWorkTask;
import com.obrilor.video.talent.utils.FileHelper;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.videoplayer.ObrilorPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Extends ContextWrapper so getString, sendBroadcast and getSystemService resolve through the base
 * context given to the constructor, even after the public context field is reassigned.
 */
public class DownloadThread extends ContextWrapper {
	
	/**
	 * Starts as the constructor's base; doDownLoad replaces it with DownService.getInstance()
	 * before a url lookup, and later DAO, network and notification-count calls use whatever it
	 * holds then.
	 */
	public Context context;
	
	public static final String TAG = "DownloadThread";
	public DownloadInfo downInfo;
	private ObrilorAndroidApp app;
	private ArrayList<DownloadInfo> aList;
	/**
	 * Static, so every instance shares one manager; each init reassigns it, and cancelAllNotify
	 * clears all notifications through it.
	 */
	private static NotificationManager nm;
	private RemoteViews contentView;
	private Notification n;
	private Intent pIntent;
	private PendingIntent contentIntent;
	private String path,name,size;
	double downPercent;
	private Long lastUpdatedTime = 0L;
	/**
	 * Retry counter for timeout or IO failures; after 24 retries the next failure is reported as
	 * an error instead.
	 */
	private int times = 1;
	/**
	 * Multiplier for TIME_OUT: 1 gives 5000 ms, and after any retry it is held at 2, so later
	 * attempts wait 10000 ms.
	 */
	private int count = 1;
	private DecimalFormat df;
	private DownloadDao dao;
	private PlayHistoryDao playHistoryDao;
	private int position, notifyId;
	/**
	 * Volatile because the UI side writes it through pause, setWait or delete while StartDownload
	 * reads it after every buffer.
	 */
	private volatile int state = INIT;
	private int tempId = 0;
	private DownloadManager downManager;
	private static final int TIME_OUT = 5000;
	
	/**
	 * Report fields sent with flag downloadreport: ev 0 for finished, 1 for pause, wait or delete,
	 * 2 for a failure; tm is seconds and drate is KB per second.
	 */
	private int reportEv = 2;
	private int reportTm = 0;
	private int reportDrate = 0;
	private String reportIh = null;
	private long startTime = 0;
	private long endTime = 0;
	private int startAmount = 0;
	private int endAmount = 0;
	
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(int notifyId) {
		this.notifyId = notifyId;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getStartAmount() {
		return startAmount;
	}

	public void setStartAmount(int startAmount) {
		this.startAmount = startAmount;
	}

	// state
	public static final int INIT = 1;
	public static final int DOWNLOADING = 2;
	public static final int PAUSE = 3;
	public static final int WAITING = 4;
	public static final int COMPLETE = 5;
	public static final int DELETE = 6;

	/**
	 * Refreshes aList, then builds a new DownloadInfo only when dao.isFirst says this file name is
	 * new, handing it to the context via bindData(50, ...) if the context implements IBindData.
	 * Otherwise it takes the list entry at position when that index is in range, and otherwise it
	 * keeps and returns the existing downInfo, which can be null.
	 */
	public DownloadInfo getDownloadInfos(String filename, String medianame,
			String taskname, String durl, String mid, String hashid, String mtype) {
		if (app != null) {
			aList = app.getDownList();
		}
		if (dao != null && filename != null && dao.isFirst(filename)) {
			reportIh = hashid;// 上报
			this.downInfo = new DownloadInfo();
			this.downInfo.fileName = filename;
			this.downInfo.mediaName = medianame;
			this.downInfo.taskName = taskname;
			this.downInfo.mid = mid;
			this.downInfo.hashId = hashid;
			this.downInfo.mType = mtype;
			this.downInfo.setState(state);
			this.downInfo.setDurl(durl);
			if (context instanceof IBindData) {
				IBindData mBindData = (IBindData) context;
				mBindData.bindData(50, downInfo);
			}
		} else {
			if (aList != null && position < aList.size()) {
				this.downInfo = aList.get(position);
			}
		}
		return downInfo;
	}

	public DownloadThread(Context base, int position) {
		super(base);
		this.context = base;
		this.position = position;
		init();
	}

	/**
	 * getApplicationContext must be an ObrilorAndroidApp or the cast throws; the notification is
	 * built last, once the list and DAOs exist.
	 */
	private void init() {
		df = new DecimalFormat("0.##");
		downManager = new DownloadManager();
		app = (ObrilorAndroidApp) getApplicationContext();
		aList = app.getDownList();
		dao = new DownloadDao(context);
		playHistoryDao = new PlayHistoryDao(context);
		initDownloadNotification();
	}
	
	/**
	 * Do download.
	 */
	public void doDownLoad() {
		// Acts as a toggle: a running download is paused and its notification removed, and any
		// other state starts one. The notification id is the file length, so pause and resume
		// reuse one id, and a length of 0 shows nothing.
		if (downInfo != null && state == DOWNLOADING) {
			state = PAUSE;
			downInfo.setState(state);
			notifyId = downInfo.getFileLength();
			cancelDownloadNotification(notifyId);
		} else {
			state = DOWNLOADING;
			if (downInfo != null) {
				downInfo.setState(state);
				notifyId = downInfo.getFileLength();
				if (notifyId != 0) {
					showDownloadNotification(notifyId, downInfo.getMediaName()
							+ downInfo.getTaskName());
				}
			}
			// State is already DOWNLOADING here; without network or without downInfo the method
			// only logs.
			if (!Utils.isCheckNetAvailable(context)) {
				LogUtil.i("down", getString(R.string.netdown));
			} else if (downInfo == null) {
				LogUtil.i("down", "doDownLoad() downInfo == null");
			} else if (Utils.isEmpty(downInfo.getUrl())) {
				context = DownService.getInstance();
				LogUtil.i("down", "doDownLoad() context == " + context);
				new NetWorkTask().execute(context, Integer.valueOf(40),
						downInfo.getDurl(), downInfo);
			} else {
				new StartDownload().start();
			}
		}
	}
	
	/**
	 * Worker thread that shares every outer field; each retry starts a new instance instead of
	 * looping.
	 */
	class StartDownload extends Thread {
		public void run() {
			// Reset on every run, retries included, so tm and drate describe only the latest
			// attempt.
			startTime = System.currentTimeMillis();
			startAmount = downInfo.getAmount();
			Intent i = new Intent();
			i.setAction("com.obrilor.video.download");
			HttpURLConnection conn = null;
			RandomAccessFile raf = null;
			InputStream is = null;
			try {
				if (downInfo != null && dao != null) {
					String url = downInfo.getUrl();
					URL u = new URL(url);
					conn = (HttpURLConnection) u
							.openConnection();
					conn.setConnectTimeout(count*TIME_OUT);
					conn.setReadTimeout(count*TIME_OUT);
					// Default folder unless external storage exists; without an SD card the run
					// only logs.
					String loadPath = Utils.SAVE_FILE_PATH_DIRECTORY;
					if (Utils.checkSDCard()) {
						if (Utils.isExternalSDCardExist()) {
							loadPath = Utils.EXTERNAL_OBRILOR_PATH;
						}
						File file = new File(loadPath);
						if (!file.exists())
							file.mkdirs();
						String filePath = loadPath + "//" + downInfo.mediaName
								+ downInfo.taskName + ".mp4";
						// Rejects names whose canonical parent is not loadPath. For example
						// mediaName "a" with taskName "/b" gives loadPath//a/b.mp4, whose parent
						// is loadPath/a, so it throws; the catch reports that as ev 2.
						if (!isDirectChild(new File(loadPath + "//"),
								new File(filePath))) {
							throw new IllegalArgumentException(
									"invalid download file name: " + filePath);
						}
						// "rwd" writes each content update synchronously, so raf.length()
						// afterwards is the byte count on disk.
						raf = new RandomAccessFile(filePath,
								"rwd");
						// Must be set before getInputStream opens the connection; it asks for the
						// bytes from the current file length onwards, and the seek makes writes
						// append.
						conn.setRequestProperty("Range", "bytes="
								+ raf.length() + "-");
						raf.seek(raf.length());
						is = conn.getInputStream();
						byte[] buffer = new byte[4096];
						int len = -1;
						// Checked after the stream is open: a local file already at or past
						// fileLength completes without reading. A fileLength of 0 makes this true
						// at once.
						if (raf.length() >= downInfo.fileLength) {
							downCompleteOperate(i);
							return;
						}
						// A full 200 response carries the whole file, so the file starts over.
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK
								&& raf.length() > 0) {
							raf.setLength(0);
						}
						// State is re-checked after each read and before the write, so a pause or
						// delete drops the chunk just read.
						while ((len = is.read(buffer)) != -1) {
							if (state == PAUSE || state == WAITING) {
								//上报 下载时长
								reportEv = 1;
								endTime = System.currentTimeMillis();
								endAmount = downInfo.getAmount();
								reportIh = downInfo.getHashId();
								// Elapsed seconds, capped at 86400. Example: 60 s while amount
								// grows from 1,048,576 to 7,340,032 gives 6,291,456 / 60 / 1024 =
								// 102 KB/s in integer math; a tm of 0 sets drate to 0 instead of
								// dividing.
								reportTm = (int) ((endTime - startTime)/1000);
								if(reportTm > 86400){
									reportTm = 86400;
								}
								if (reportTm > 0) {
									reportDrate = (endAmount - startAmount)
											/ reportTm / 1024;
								} else {
									reportDrate = 0;
								}
								i.putExtra("flag", "downloadreport");
								i.putExtra("ev", reportEv);
								i.putExtra("tm", reportTm);
								i.putExtra("drate", reportDrate);
								i.putExtra("ih", reportIh);
								if (downInfo == null) {
									downInfo = aList
											.get(position);
								}
								if (downInfo != null) {
									i.putExtra("url", downInfo.getUrl());
								}
								sendBroadcast(i);
								cancelDownloadNotification(notifyId);
								return;
							} else if(state == DELETE){
								reportEv = 1;
								endTime = System.currentTimeMillis();
								endAmount = downInfo.getAmount();
								reportIh = downInfo.getHashId();
								reportTm = (int) ((endTime - startTime)/1000);
								if(reportTm > 86400){
									reportTm = 86400;
								}
								if (reportTm > 0) {
									reportDrate = (endAmount - startAmount)
											/ reportTm / 1024;
								} else {
									reportDrate = 0;
								}
								i.putExtra("flag", "downloadreport");
								i.putExtra("ev", reportEv);
								i.putExtra("tm", reportTm);
								i.putExtra("drate", reportDrate);
								i.putExtra("ih", reportIh);
								if (downInfo == null) {
									downInfo = aList
											.get(position);
								}
								if (downInfo != null) {
									i.putExtra("url", downInfo.getUrl());
								}
								sendBroadcast(i);
								cancelDownloadNotification(notifyId);
								return;
							}
							raf.write(buffer, 0, len);
							// amount mirrors the file length on disk, so it includes bytes from
							// earlier runs.
							downInfo.amount = (int) raf.length();
							updateNotify();
							// Finished: the ev 0 report goes out first, then downCompleteOperate
							// reuses the same intent, overwriting flag with "complete" and
							// broadcasting again.
							if (downInfo.amount >= downInfo.fileLength) {
								//上报
								reportEv = 0;
								endTime = System.currentTimeMillis();
								endAmount = downInfo.getAmount();
								reportIh = downInfo.getHashId();
								reportTm = (int) ((endTime - startTime)/1000);
								if(reportTm > 86400){
									reportTm = 86400;
								}
								if (reportTm > 0) {
									reportDrate = (endAmount - startAmount)
											/ reportTm / 1024;
								} else {
									reportDrate = 0;
								}
								i.putExtra("flag", "downloadreport");
								i.putExtra("ev", reportEv);
								i.putExtra("tm", reportTm);
								i.putExtra("drate", reportDrate);
								i.putExtra("ih", reportIh);
								if (downInfo == null) {
									downInfo = aList
											.get(position);
								}
								if (downInfo != null) {
									i.putExtra("url", downInfo.getUrl());
								}
								sendBroadcast(i);
								downCompleteOperate(i);
								// 如果是下载的是播放页面的视频 更新播放历史记录
								PlayHistoryInfo playHistoryInfo = playHistoryDao
										.findByHashid(downInfo.getMid());
								if (playHistoryInfo == null) {
									playHistoryInfo = new PlayHistoryInfo();
								}
								String purl = playHistoryInfo.getPurl();
								String playMediaName = playHistoryInfo
										.getMedianame();
								String playTaskName = playHistoryInfo
										.getTaskname();
								String playName = playMediaName + playTaskName;
								if (!Utils.isEmpty(purl)
										&& !purl.contains("jobsfe.media.example")
										&& !purl.contains("p.media.example")) {
									String downLoadMediaName = downInfo
											.getMediaName();
									String downLoadTaskName = downInfo.getTaskName();
									String downloadName = downLoadMediaName
											+ downLoadTaskName;
									if (downloadName.equals(playName)
											&& playHistoryDao != null) {
										String info = "1";
										playHistoryDao.updateByHashid(
												downInfo.getMid(), info);
									}
								}
								is.close();
								raf.close();
								conn.disconnect();
								return;
							} else {
								// Each chunk that does not finish the file re-sends the intent as
								// a progress tick; it carries only the action.
								sendBroadcast(i);
							}
						}
						// The stream ended short of fileLength: resources close and the state
						// stays DOWNLOADING.
						is.close();
						raf.close();
						conn.disconnect();
					} else {
						LogUtil.i("down", getString(R.string.str_no_sdcard));
					}
				}
			} catch (Exception e) {
				LogUtil.v(TAG, "exception " + e.toString());
				// Errors are sorted by their toString text, not by type. Text naming
				// SocketTimeoutException or IOException goes down the retry path while retries
				// remain. Anything else, including the invalid-name IllegalArgumentException, is
				// reported with ev 2 and stored.
				if ((e.toString().contains("SocketTimeoutException")
						|| e.toString().contains("IOException")) && times < 25) {
					// A full disk is not retried; the nospacetip broadcast replaces the first
					// action and carries downState "complete".
					if (e.toString().contains("No space left on device")) {
						Intent intent1 = new Intent();
						intent1.setAction("com.obrilor.video.nettip");
						intent1.setAction("com.obrilor.video.nospacetip");
						intent1.putExtra("downState", "complete");
						sendBroadcast(intent1);
					} else {
						LogUtil.v(TAG, "SocketTimeoutException times " + times);
						// Trace: the first failure moves times 1→2 and count 1→2; a later one
						// moves count to 3, which is cut back to 2.
						times++;
						count++;
						if (count >= 3) {
							count = 2;
						}
						if (times <= 25) {
							if ("Xiaomi" == Utils
									.getDeviceManufacturer()) {
								Intent intent1 = new Intent();
								intent1.setAction("com.obrilor.video.nettip");
								intent1.setAction("com.obrilor.video.nospacetip");
								intent1.putExtra("downState", "pause");
							} else {
								// The new attempt resumes from the current file length with the
								// longer timeouts.
								new StartDownload().start();
							}
						}
					}
				} else {
					// Counters reset so a later manual start begins again at 5000 ms; then the ev
					// 2 report is sent and the whole list's state is stored through
					// dao.updateDownloadState.
					count = 1;
					times = 1;
					reportEv = 2;
					endTime = System.currentTimeMillis();
					endAmount = downInfo.getAmount();
					reportIh = downInfo.getHashId();
					reportTm = (int) ((endTime - startTime)/1000);
					if(reportTm > 86400){
						reportTm = 86400;
					}
					if (reportTm > 0) {
						reportDrate = (endAmount - startAmount) / reportTm
								/ 1024;
					} else {
						reportDrate = 0;
					}
					i.putExtra("flag", "downloadreport");
					i.putExtra("ev", reportEv);
					i.putExtra("tm", reportTm);
					i.putExtra("drate", reportDrate);
					i.putExtra("ih", reportIh);
					if (downInfo == null) {
						downInfo = aList.get(position);
					}
					if (downInfo != null) {
						i.putExtra("url", downInfo.getUrl());
					}
					sendBroadcast(i);
					if (dao != null && downInfo != null) {
						dao.updateDownloadState(aList);
					}
					e.printStackTrace();
				}
			} finally {
				// Runs on every exit path, including after the explicit closes on success, so
				// closing twice must be harmless.
				FileHelper.closeQuietly(is);
				FileHelper.closeQuietly(raf);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * Canonical forms resolve "..", links and doubled separators, so loadPath + "//" still
	 * matches; a file with no parent yields false.
	 */
	private static boolean isDirectChild(File dir, File file)
			throws IOException {
		File parent = file.getCanonicalFile().getParentFile();
		return parent != null && parent.equals(dir.getCanonicalFile());
	}

	/**
	 * Checks if is downloading.
	 * 
	 * @return true, if is downloading
	 */
	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	/**
	 * Checks if is waiting.
	 * 
	 * @return true, if is waiting
	 */
	public boolean isWaiting() {
		return state == WAITING;
	}

	/**
	 * Checks if is down completed.
	 * 
	 * @return true, if is down completed
	 */
	public boolean isDownCompleted() {
		// Requires a known length: amount 0 with fileLength 0 is not complete.
		return downInfo.fileLength > 0 && downInfo.amount >= downInfo.fileLength;
	}

	/**
	 * Sets the wait.
	 */
	public void setWait() {
		// State changes first so the worker stops at its next read; the notification id is taken
		// from the file length.
		state = WAITING;
		if (downInfo == null) {
			downInfo = aList.get(position);
		}
		if (downInfo != null) {
			downInfo.setState(state);
			notifyId = downInfo.getFileLength();
		}
		cancelDownloadNotification(notifyId);
	}

	/**
	 * Pause.
	 */
	public void pause() {
		state = PAUSE;
		if (downInfo == null) {
			downInfo = aList.get(position);
		}
		if (downInfo != null) {
			downInfo.setState(state);
			notifyId = downInfo.getFileLength();
		}
		cancelDownloadNotification(notifyId);
	}

	/**
	 * Deleted.
	 */
	public void delete(DownloadInfo deleDownInfo) {
		// Marks the passed info rather than this thread's own, and uses its file length as the
		// notification id to cancel.
		state = DELETE;
		if (downInfo == null) {
			downInfo = aList.get(position);
		}
		if (deleDownInfo != null) {
			deleDownInfo.setState(state);
			notifyId = deleDownInfo.getFileLength();
		}
		cancelDownloadNotification(notifyId);
	}

	/**
	 * Reset.
	 */
	public void reset() {
		state = INIT;
		// Changes state only, leaving the notification untouched; downInfo must already be set.
		downInfo.setState(state);
	}

	/**
	 * Gets the state.
	 * 
	 * @return the state
	 */
	public int getState() {
		return state;
	}

	/**
	 * Sets the state.
	 * 
	 * @param state
	 *            the new state
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Gets the temp id.
	 * 
	 * @return the temp id
	 */
	public int getTempId() {
		return tempId;
	}

	/**
	 * Sets the temp id.
	 * 
	 * @param tempId
	 *            the new temp id
	 */
	public void setTempId(int tempId) {
		this.tempId = tempId;
	}

	/**
	 * Inits the download notification.
	 */
	@SuppressWarnings("deprecation")
	private void initDownloadNotification() {
		// Builds one Notification and RemoteViews that later calls mutate and re-post. Tapping
		// opens DownloadActivity, the ongoing flag keeps it from being swiped away, and
		// updateAfterComplete replaces both.
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		n = new Notification();
		n.icon = R.drawable.notification_app;
		n.flags = Notification.FLAG_ONGOING_EVENT;
		pIntent = new Intent(this, DownloadActivity.class);
		pIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		contentIntent = PendingIntent.getActivity(this, R.string.app_name,
				pIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		n.contentIntent = contentIntent;
		contentView = new RemoteViews(getPackageName(),
				R.layout.item_download_notify);
	}

	/**
	 * Show download notification.
	 * 
	 * @param notifyId
	 *            the notify id
	 * @param tickrText
	 *            the tickr text
	 */
	private void showDownloadNotification(final int notifyId,
			final String tickrText) {
		// Sizes are bytes shown in MB: amount 5,767,168 shows "5.5M" because "0.##" keeps at most
		// two decimals, and fileLength 104,857,600 shows "/100MB - " through integer division.
		if (contentView != null && n != null && nm != null) {
			contentView.setTextViewText(R.id.lblVideoName, tickrText);
			// Shows this download's 1-based place over DownloadManager's total count.
			contentView.setTextViewText(R.id.tv_downCount,
					(position + 1) + "/" + downManager.getTotalCount(context));
			n.contentView = contentView;
			if (downInfo.amount == 0) {
				n.contentView.setTextViewText(R.id.tv_already_download, "0M");
			} else {
				// 当前已经下载的大小，为了保留小数点后两位加1024.0,size单位为B
				double downed = downInfo.amount / 1024.0 / 1024.0;
				n.contentView.setTextViewText(R.id.tv_already_download, df
						.format(downed) + "M");
			}
			n.contentView.setTextViewText(R.id.tv_download_speed,
					getString(R.string.down_state_start));
			n.contentView.setTextViewText(R.id.tv_total_download, "/"
					+ downInfo.fileLength / 1024 / 1024 + "MB - "); // 总大小
			n.contentView.setProgressBar(R.id.ProgressBarDown,
					downInfo.fileLength, downInfo.amount, false);
			nm.notify(notifyId, n);
		}
	}

	/**
	 * Cancel download notification.
	 * 
	 * @param notifyId
	 *            the notify id
	 */
	private void cancelDownloadNotification(final int notifyId) {
		if (nm != null) {
			nm.cancel(notifyId);
			System.out.println("@@@@@删除文件id："
					+ "----------------->" + notifyId);
		}
	}

	/**
	 * Cancel all notify.
	 */
	public static void cancelAllNotify() {
		if (nm != null) {
			nm.cancelAll();
		}
	}

	/**
	 * Update notify.
	 */
	private void updateNotify() {
		// At most one refresh every 1500 ms; lastUpdatedTime starts at 0, so the first call always
		// posts.
		final int UPDATE_INTERNAL = 1500;
		if (System.currentTimeMillis() - lastUpdatedTime > UPDATE_INTERNAL
				&& n != null && nm != null) {
			if (downInfo.amount == 0) {
				n.contentView.setTextViewText(R.id.tv_already_download, "0M");
			} else {
				// 当前已经下载的大小，为了保留小数点后两位加1024.0,size单位为B
				double downed = downInfo.amount / 1024.0 / 1024.0;
				n.contentView.setTextViewText(R.id.tv_already_download, df
						.format(downed) + "M");
			}
			n.contentView.setTextViewText(R.id.tv_download_speed,
					getString(R.string.down_state_start));
			n.contentView.setProgressBar(R.id.ProgressBarDown,
					downInfo.fileLength, downInfo.amount, false);
			contentView.setTextViewText(R.id.tv_downCount,
					(position + 1) + "/" + downManager.getTotalCount(context));
			nm.notify(notifyId, n);
			lastUpdatedTime = System.currentTimeMillis();
		}
	}

	/**
	 * Update after complete.
	 */
	private void updateAfterComplete() {
		// Switches the notification to its completed look: progress views hidden, auto-cancel set,
		// and the tap intent replaced by a player intent before it is re-posted.
		if (downInfo == null) {
			downInfo = aList.get(position);
		}
		if (nm != null && n != null && downInfo != null) {
			n.icon = R.drawable.notification_start;
			n.tickerText = downInfo.getMediaName() + downInfo.getTaskName()
					+ getString(R.string.download_complete);
			n.contentView.setTextViewText(R.id.lblVideoName,
					downInfo.getMediaName() + downInfo.getTaskName());
			n.contentView.setImageViewResource(R.id.iv_notify_start,
					R.drawable.download_notify_complete);
			n.contentView.setViewVisibility(R.id.tv_already_download,
					View.GONE);
			n.contentView.setViewVisibility(R.id.tv_complete_download,
					View.VISIBLE);
			n.contentView
					.setViewVisibility(R.id.linearLayProcess, View.GONE);
			n.contentView.setViewVisibility(R.id.tv_download_speed,
					View.GONE);
			n.contentView
					.setViewVisibility(R.id.tv_total_download, View.GONE);
			n.contentView.setViewVisibility(R.id.tv_downCount, View.GONE);
			n.flags = Notification.FLAG_AUTO_CANCEL;
			// Player path is built from FINAL_SAVE_MEDIA_PATH, with the same name pattern as the
			// written file.
			path = "file:///" + Utils.FINAL_SAVE_MEDIA_PATH + "//"
					+ downInfo.mediaName + downInfo.taskName + ".mp4";
			// Equal media and task names are not doubled: "Film" and "Film" give "Film".
			if (downInfo.mediaName != null && downInfo.taskName != null
					&& downInfo.mediaName.equals(downInfo.taskName)) {
				name = downInfo.mediaName;
			} else {
				name = downInfo.mediaName + downInfo.taskName;
			}
			size = "" + downInfo.getFileLength();
			// Share of the file present; a finished download gives 1.0, and a length of 0 gives a
			// non-finite double.
			downPercent = (double) (downInfo.getAmount())
					/ downInfo.getFileLength();
			playFromNotify(context, path, name, size, downPercent, downInfo);
			nm.notify(notifyId, n);
		}
	}
	
	/**
	 * Packs a local-file PlayData and the history record for ObrilorPlayer. History is found by
	 * mid; if its hashid differs from this download's hashId, position goes to 0 so playback
	 * starts at the beginning. notifyId as request code gives each download its own PendingIntent.
	 */
	private void playFromNotify(Context context, String path, String name,
			String size, double percent, DownloadInfo downloadInfo) {
		PlayData data = new PlayData();
		data.setUrl(path);
		data.setName(name);
		data.setSize(size);
		data.setWatchablePercent(percent);
		data.setLocalFiel(true);
		PlayHistoryDao playHistoryDao = new PlayHistoryDao(context);
		PlayHistoryInfo loclaPlayHistory = playHistoryDao.findByHashid(downInfo
				.getMid());
		if (loclaPlayHistory == null) {
			loclaPlayHistory = new PlayHistoryInfo();
		} else if (!loclaPlayHistory.getHashid().equals(downInfo.getHashId())) {
			loclaPlayHistory.setPosition(0L);
		}
		DownloadManager.setHistoryInfo(downInfo, loclaPlayHistory, path, size,
				percent);
		Intent intent = new Intent(context, ObrilorPlayer.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("download_key", data);
		mBundle.putSerializable("play_history_info_key",
				loclaPlayHistory);
		intent.putExtras(mBundle);
		contentIntent = PendingIntent.getActivity(context, notifyId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		n.contentIntent = contentIntent;
	}

	/**
	 * Down complete operate.
	 * 
	 * @param itt
	 *            the itt
	 */
	private void downCompleteOperate(Intent itt) {
		// Order matters: state and amount are stored, history is marked "1", and the notification
		// is finished. Only then is DownloadManager.startDownload called with this thread and
		// position, and the complete broadcast goes out last.
		state = COMPLETE;
		downInfo.setState(state);
		itt.putExtra("downState", "complete");
		itt.putExtra("flag", "complete");
		dao.updateDownloadInfo(downInfo.amount, downInfo.fileName);
		dao.updateState(downInfo);
		if(playHistoryDao != null){
			String info = "1";
			playHistoryDao.updateByHashid(downInfo.mid,
					info);
		}
		updateAfterComplete();
		if (aList != null && position < aList.size()
				&& downManager != null) {
			downManager.startDownload(this, position, aList
					.get(position));
		}
		sendBroadcast(itt);
	}
}
