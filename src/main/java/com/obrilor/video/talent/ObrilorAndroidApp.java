/*
 * Keeps process-wide state on the Application object so other code can reach it through the static
 * instance without a Context. That state is the download list, the download thread list, the
 * update-check counter, the foreground/background log flags and the player replay values. The
 * fields are plain and unsynchronized. The download manager is the exception: it is built lazily
 * under the instance lock, so every caller gets the same one.
 */
package com.obrilor.video.talent;

import android.app.Application;

import com.obrilor.video.talent.domain.DownloadInfo;
import com.obrilor.video.talent.download.DownloadThread;
import com.obrilor.video.talent.download.xj.DownloadManager;
import com.obrilor.video.talent.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口（清单里的 android:name）。保存全局的下载列表、下载线程列表和播放器之间共享的状态。
 */
public class ObrilorAndroidApp extends Application {

	private static ObrilorAndroidApp instance;

	/** 下载列表；null 表示还没有从数据库加载 */
	private ArrayList<DownloadInfo> downList = null;
	/** 下载线程列表；null 表示还没有建立 */
	private List<DownloadThread> threadList = null;
	/** 0 表示本进程还没有检查过更新 */
	private int start = 0;
	/** 前台/后台切换的日志标志 */
	private boolean usedFgFlag = true;
	private boolean usedBgFlag = false;
	/** 播放器是否是重新播放 */
	private boolean isReplay = false;
	private int retType = 0;
	private long msreport;
	private long stkpos;
	private long stktime;
	private DownloadManager downloadManager;

	@Override
	public void onCreate() {
		super.onCreate();
		// instance is set before the setup calls below, so anything they run can already get this
		// object from getInstance().
		instance = this;
		// APP_VERSION goes into DataRequestUrl's constants, so it is read before anything else.
		Utils.getAppVersionName();
		// Log and download folders are created one level below it with mkdir.
		Utils.checkFileDirectory();
		HandlerError.getInstance().init(this);
	}

	/**
	 * Returns null until onCreate has run for this process.
	 */
	public static ObrilorAndroidApp getInstance() {
		return instance;
	}

	public ArrayList<DownloadInfo> getDownList() {
		return downList;
	}

	public void setDownList(ArrayList<DownloadInfo> downList) {
		this.downList = downList;
	}

	public List<DownloadThread> getThreadList() {
		return threadList;
	}

	public void setThreadList(List<DownloadThread> threadList) {
		this.threadList = threadList;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public boolean isUsedFgFlag() {
		return usedFgFlag;
	}

	public void setUsedFgFlag(boolean usedFgFlag) {
		this.usedFgFlag = usedFgFlag;
	}

	public boolean isUsedBgFlag() {
		return usedBgFlag;
	}

	public void setUsedBgFlag(boolean usedBgFlag) {
		this.usedBgFlag = usedBgFlag;
	}

	public boolean getIsReplay() {
		return isReplay;
	}

	public void setIsReplay(boolean isReplay) {
		this.isReplay = isReplay;
	}

	public int getRetType() {
		return retType;
	}

	public void setRetType(int retType) {
		this.retType = retType;
	}

	public void setMsreport(long msreport) {
		this.msreport = msreport;
	}

	public void setStkpos(long stkpos) {
		this.stkpos = stkpos;
	}

	public void setStktime(long stktime) {
		this.stktime = stktime;
	}

	/**
	 * 功能简述:xj 下载管理器，第一次用到时创建
	 */
	public synchronized DownloadManager getDownloadManager() {
		// The check and the creation run under the same lock, so two threads asking at once still
		// share a single DownloadManager built with this Application as its context.
		if (downloadManager == null) {
			downloadManager = new DownloadManager(this);
		}
		return downloadManager;
	}
}
