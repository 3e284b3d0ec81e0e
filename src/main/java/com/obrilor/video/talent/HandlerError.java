/*
 * Installs itself as the default uncaught exception handler and keeps the previous default so
 * crashes can be passed on. On a crash it pauses the active download, cancels download
 * notifications, saves a player-crash marker and turns the throwable and its causes into
 * crashInfo. A helper thread then writes that text to a log folder and to obrilor.txt, and all
 * tracked activities are finished. The crashing thread blocks on a latch until the writer is done.
 * init must run first, because mContext is used throughout.
 */
package com.obrilor.video.talent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import com.obrilor.video.talent.db.DownloadDao;
import com.obrilor.video.talent.domain.DownloadInfo;
import com.obrilor.video.talent.download.DownloadThread;
import com.obrilor.video.talent.report.UploadUtils;
import com.obrilor.video.talent.utils.ActivityHolder;
import com.obrilor.video.talent.utils.FileHelper;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class HandlerError implements Thread.UncaughtExceptionHandler {
	public static final boolean DEBUG = true;
	private static final String TAG = "HandlerError";
	// 有SD卡时日志写在SD卡下面，否则写在内存目录中
	private final String LOG_SDCARD_PATH = Utils.SAVE_FILE_PATH_DIRECTORY
			+ "/log";
	private final String LOG_MEMORY_PATH = "/data/data/com.obrilor.video.talent/log";
	private Context mContext;
	// 获取系统默认捕获异常的handler
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// CrashHandler实例
	private static final HandlerError INSTANCE = new HandlerError();
	// 捕获异常后，写内存卡的路径
	private String LOG_PATH;
	private String crashInfo;

	private HandlerError() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static HandlerError getInstance() {
		return INSTANCE;
	}

	/**
	 * The application context must be an ObrilorAndroidApp, because pauseDownloadAtExit casts it.
	 */
	public void init(Context ctx) {
		mContext = ctx;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 未处理且有系统默认handler时交给系统处理，否则等待5秒
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		Log.e(TAG, "HandlerError =" + ex.toString());
		// 暂停下载任务
		pauseDownloadAtExit();
		DownloadThread.cancelAllNotify();
		try {
			SharedPreferences sp=mContext.getApplicationContext().getSharedPreferences("reported_error", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// A static flag is lost with the process, so it is stored as isplayercrashsystem in
			// preferences and then cleared in memory.
			if (Utils.isPlayerCrashSystem) {
				if (editor != null) {
					editor.putBoolean("isplayercrashsystem", true);
					editor.commit();
				}
				Utils.isPlayerCrashSystem = false;
			}
			// 收集信息
			crashInfo = getCrashInfo(ex);
			// Blocks until the writer thread counts down the latch, so activities are finished
			// only after the files are written or the attempt has failed.
			WriteCrashInfo2File();
			// 关闭所有的activity
			ActivityHolder.getInstance().finishAllActivity();
			Log.e(TAG, "ok==");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 收集异常及其所有cause的堆栈信息
	private String getCrashInfo(Throwable ex) {
		Writer writer = new StringWriter();
		String result = "";
		PrintWriter printWriter;
		try {
			printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);
			Throwable cause = ex.getCause();
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			// Closing the PrintWriter flushes it into the StringWriter before toString; on any
			// failure the method returns the empty string.
			printWriter.close();
			result = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	// 开始写错误信息到文件
	private void WriteCrashInfo2File() {
		// The crashing thread waits on this latch; countDown in finally releases it even when
		// writing throws.
		final CountDownLatch latch = new CountDownLatch(1);
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					// 生成崩溃文件名
					String file = UploadUtils
							.logFileName("crash_aphone_");
					LogUtil.e(TAG, "崩溃日志文件名称" + file);
					// 文件名
					if (isLogFolderExist()) {
						File filePath = (new File(LOG_PATH, file));
						if (filePath != null) {
							// 使用SharedPreferences记录是否已写过错误日志
							SharedPreferences sp = mContext
									.getSharedPreferences("reported_error",
											Context.MODE_PRIVATE);
							// Becomes true after the first successful write below, so every later
							// crash passes true as the third argument for the timestamped log
							// file.
							boolean flag = sp.getBoolean("error", false);
							Log.e(TAG, "flag==" + flag);
							Log.e(TAG, "filePath==" + filePath);
							String fileName = filePath.toString();
							Log.e(TAG, "fileName==" + fileName);
							FileHelper.WriteStringToFile(crashInfo, fileName,
									flag);
							// the last crash's text, which StartActivity.getCrashInfo reports at the next start
							FileHelper.WriteStringToFile(crashInfo, new File(Utils.getAppFilesDir(mContext), "obrilor.txt").toString(), false);
							// 标记已写入错误日志
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("error", true);
							editor.commit();
							ActivityHolder.getInstance().finishAllActivity();
							Log.e(TAG, "ok==");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					latch.countDown();
				}
				Looper.loop();
			}
		}.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks the SD card folder when a card is present, else the internal path, and stores it in
	 * LOG_PATH; mkdir creates only the last directory level and returns false if that fails.
	 */
	private boolean isLogFolderExist() {
		boolean ret = false;
		File file;
		// 判断是否有SDcard
		if (Utils.isSDcardExist()) {
			LOG_PATH = LOG_SDCARD_PATH;
			file = new File(LOG_SDCARD_PATH);
			if (file.exists()) {
				ret = true;
			} else {
				ret = file.mkdir();
			}
		} else {
			LOG_PATH = LOG_MEMORY_PATH;
			file = new File(LOG_MEMORY_PATH);
			if (file.exists()) {
				ret = true;
			} else {
				ret = file.mkdir();
			}
		}
		return ret;
	}

	/**
	 * 暂停下载任务
	 */
	public void pauseDownloadAtExit() {
		// Saves the state of every entry in the app's download list through DownloadDao, then
		// pauses just the first thread that is downloading; the break stops after one.
		ObrilorAndroidApp app = (ObrilorAndroidApp) mContext
				.getApplicationContext();
		List<DownloadThread> tList = app.getThreadList();
		ArrayList<DownloadInfo> aList = app.getDownList();
		DownloadDao dlDao = new DownloadDao(mContext);
		dlDao.updateDownloadState(aList);
		for (int i = 0; tList != null && i < tList.size(); i++) {
			if (tList.get(i).isdownloading()) {
				tList.get(i).pause();
				break;
			}
		}
	}
}
