package com.obrilor.video.talent.download.xj;

/**
 * 一个下载任务: the entity, where it is saved, its byte counters and speed, and the DownloadTask
 * that runs it. A cancelled job is resumed with a new task (an AsyncTask runs only once).
 */
public class DownloadJob {
	private DownloadEntity mEntity;
	private String mDestination;
	private int mStartId;
	private long mDownloadedSize;
	private long mTotalSize;
	private boolean mSupportBreakPoint = true;
	private DownloadTask mDownloadTask;
	private DownloadJobListener mListener;
	// 下载速度
	private String mRate = "";
	private long mRateTime;
	private long mRateSize;

	public DownloadJob(DownloadEntity entity, String destination, int startId) {
		mEntity = entity;
		mDestination = destination;
		mStartId = startId;
		mDownloadTask = new DownloadTask(this);
	}

	public void start() {
		mRateTime = System.currentTimeMillis();
		mRateSize = mDownloadedSize;
		mDownloadTask = new DownloadTask(this);
		mDownloadTask.execute();
	}

	public void cancel() {
		mDownloadTask.cancel(true);
	}

	public DownloadEntity getEntity() {
		return mEntity;
	}

	public String getDestination() {
		return mDestination;
	}

	public DownloadTask getDownloadTask() {
		return mDownloadTask;
	}

	public long getDownloadedSize() {
		return mDownloadedSize;
	}

	public void setDownloadedSize(long downloadedSize) {
		mDownloadedSize = downloadedSize;
	}

	public long getmTotalSize() {
		return mTotalSize;
	}

	public void setmTotalSize(long totalSize) {
		mTotalSize = totalSize;
	}

	/**
	 * 下载进度 0-100
	 */
	public int getProgress() {
		if (mTotalSize <= 0) {
			return 0;
		}
		return (int) (mDownloadedSize * 100 / mTotalSize);
	}

	public String getRate() {
		return mRate;
	}

	/**
	 * 计算下载速度, at most once a second, from the bytes fetched since the last time
	 */
	public void setRate() {
		long now = System.currentTimeMillis();
		long time = now - mRateTime;
		if (time >= 1000) {
			mRate = (mDownloadedSize - mRateSize) / time + "KB/s";
			mRateTime = now;
			mRateSize = mDownloadedSize;
		}
	}

	public boolean isSupportBreakPoint() {
		return mSupportBreakPoint;
	}

	public void setSupportBreakPoint(boolean supportBreakPoint) {
		mSupportBreakPoint = supportBreakPoint;
	}

	public void setListener(DownloadJobListener listener) {
		mListener = listener;
	}

	public void notifyDownloadStarted() {
		if (mListener != null) {
			mListener.downloadStarted(this);
		}
	}

	public void notifyDownloadEnded() {
		if (mListener != null) {
			mListener.downloadEnded(this);
		}
	}
}
