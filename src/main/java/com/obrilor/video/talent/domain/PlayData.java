/*
 * One playable segment: url, size and name as strings, plus video type and media id. Two more
 * fields serve local playback: whether the url is a downloaded file, and what share of it is
 * downloaded. PlayHistoryDao relies on this class being Serializable to store an
 * ArrayList<PlayData> as a BLOB.
 */
package com.obrilor.video.talent.domain;

import java.io.Serializable;

/**
 * 一段可播放的视频 (地址, 大小, 名称)
 */
public class PlayData implements Serializable {

	/**
	 * Play history BLOBs were written with this class. Reading them back needs a compatible class
	 * and the same serialVersionUID, otherwise PlayHistoryDao returns a null play list.
	 */
	private static final long serialVersionUID = 1L;

	private String url;
	private String size;
	private String name;
	private String videotype;
	private String mid;
	/**
	 * Defaults to false, so a segment counts as remote until setLocalFiel(true) is called.
	 */
	private boolean localFiel; // 是否为已下载的本地文件
	private double watchablePercent; // 本地文件已下载可观看的比例

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVideotype() {
		return videotype;
	}

	public void setVideotype(String videotype) {
		this.videotype = videotype;
	}

	public String getMid() {
		return mid;
	}

	public boolean isLocalFiel() {
		return localFiel;
	}

	public void setLocalFiel(boolean localFiel) {
		this.localFiel = localFiel;
	}

	public double getWatchablePercent() {
		return watchablePercent;
	}

	public void setWatchablePercent(double watchablePercent) {
		this.watchablePercent = watchablePercent;
	}
}
