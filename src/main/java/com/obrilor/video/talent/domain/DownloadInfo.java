package com.obrilor.video.talent.domain;

/**
 * 下载任务信息. The download package writes the public fields directly; amount and fileLength are
 * bytes. state: 1 init, 2 downloading, 3 pause, 4 waiting, 5 complete, 6 delete.
 */
public class DownloadInfo {
	// 文件名 (hashid + ".mp4"), the key of the download table
	public String fileName;
	public String mediaName;
	public String taskName;
	public String mid;
	public String hashId;
	public String mType;
	public int state;
	// 已下载字节数
	public int amount;
	// 文件总字节数
	public int fileLength;
	// bytes fetched since the row was last drawn, and the amount at that draw (DownloadAdapter)
	public int downSpeed;
	public int lastSize;
	// 文件下载地址, resolved from durl
	private String url;
	// 下载信息请求地址
	private String durl;

	public DownloadInfo() {
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getFileLength() {
		return fileLength;
	}

	public void setFileLength(int fileLength) {
		this.fileLength = fileLength;
	}

	public String getFileName() {
		return fileName;
	}

	public String getHashId() {
		return hashId;
	}

	public String getMediaName() {
		return mediaName;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getMid() {
		return mid;
	}

	public String getmType() {
		return mType;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDurl() {
		return durl;
	}

	public void setDurl(String durl) {
		this.durl = durl;
	}
}
