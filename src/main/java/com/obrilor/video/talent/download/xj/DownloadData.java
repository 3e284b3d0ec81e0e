package com.obrilor.video.talent.download.xj;

import java.util.List;

/**
 * 下载信息: the reply of the download-info request (size, name and the file addresses).
 */
public class DownloadData {
	private int fileSize;
	private String name;
	private List<String> downloadUrl;

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(List<String> downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
