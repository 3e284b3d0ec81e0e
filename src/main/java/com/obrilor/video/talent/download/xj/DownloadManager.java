package com.obrilor.video.talent.download.xj;

import android.content.Context;

import java.util.ArrayList;

/**
 * 下载管理: holds the provider of the xj downloader, whose jobs are saved in the app's
 * "download.db" (ObrilorAndroidApp.getDownloadManager()).
 */
public class DownloadManager {
	private DownloadProvider mProvider;

	public DownloadManager(Context context) {
		mProvider = new DownloadProvider(new DownloadDaoImplWithoutContext(
				context.getDatabasePath("download.db").getPath()));
	}

	public DownloadProvider getProvider() {
		return mProvider;
	}

	public ArrayList<DownloadJob> getQueuedDownloads() {
		return mProvider.getQueuedDownloads();
	}
}
