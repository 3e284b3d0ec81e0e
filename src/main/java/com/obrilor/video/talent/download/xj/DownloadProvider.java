package com.obrilor.video.talent.download.xj;

import java.util.ArrayList;

/**
 * 下载队列: the queued and the completed jobs, saved through a DownloadDao. Saved jobs are loaded
 * when it is created.
 */
public class DownloadProvider {
	private DownloadDao mDownloadDao;
	private ArrayList<DownloadJob> mQueuedJobs = new ArrayList<DownloadJob>();
	private ArrayList<DownloadJob> mCompletedJobs = new ArrayList<DownloadJob>();

	public DownloadProvider(DownloadDao dao) {
		mDownloadDao = dao;
		for (DownloadJob job : mDownloadDao.getAllDownloadJobs()) {
			if (job.getProgress() == 100) {
				mCompletedJobs.add(job);
			} else {
				mQueuedJobs.add(job);
			}
		}
	}

	/**
	 * 加入下载队列: false when the item (by hashid) is already queued or done, or cannot be saved
	 */
	public boolean queueDownload(DownloadJob job) {
		String hashid = job.getEntity().getHashid();
		for (DownloadJob j : mQueuedJobs) {
			if (j.getEntity().getHashid().equals(hashid)) {
				return false;
			}
		}
		for (DownloadJob j : mCompletedJobs) {
			if (j.getEntity().getHashid().equals(hashid)) {
				return false;
			}
		}
		if (mDownloadDao.add(job.getEntity())) {
			mQueuedJobs.add(job);
			return true;
		}
		return false;
	}

	public void downloadCompleted(DownloadJob job) {
		mQueuedJobs.remove(job);
		mCompletedJobs.add(job);
		// the size learnt while downloading is saved too, so the job reads back as finished
		mDownloadDao.add(job.getEntity());
		mDownloadDao.setStatus(job.getEntity(), true);
	}

	public ArrayList<DownloadJob> getQueuedDownloads() {
		return mQueuedJobs;
	}

	/**
	 * 保存任务的下载地址和大小 once they are resolved
	 */
	public void updateDownloadEntity(DownloadJob job) {
		mDownloadDao.add(job.getEntity());
	}
}
