package com.obrilor.video.talent.download.xj;

import java.io.Serializable;

/**
 * 下载项: what the service receives as extra "mediaItem" and what the "download" table stores.
 * taskname is also the file name on disk; purl is the page address the download address is
 * resolved from when downloadUrl is not known yet.
 */
public class DownloadEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String hashid;
	private String mid;
	private String medianame;
	private String taskname;
	private String downloadUrl;
	private String purl;
	private long fileSize;

	public String getHashid() {
		return hashid;
	}

	public void setHashid(String hashid) {
		this.hashid = hashid;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getMedianame() {
		return medianame;
	}

	public void setMedianame(String medianame) {
		this.medianame = medianame;
	}

	public String getTaskname() {
		return taskname;
	}

	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getPurl() {
		return purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
