/*
 * Describes one episode with the same identifying fields the download and history records use
 * (mid, hashid, medianame, taskname, mediatype). It also holds the addresses used to reach it:
 * fsp, purl, mpurl and durl. It can carry a ready play list of PlayData segments. Serializing an
 * item writes playList too, which works because PlayData is Serializable.
 */
package com.obrilor.video.talent.domain;

import com.obrilor.video.talent.IPageList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 剧集(一集)实体类
 */
public class MediaItem implements Serializable, IPageList {

	private static final long serialVersionUID = 1L;

	private String mid;
	private String medianame;
	/**
	 * Per DownloadInfo, a download's file name is this hashid plus ".mp4", and that name is the
	 * key of the download table.
	 */
	private String hashid;
	private String taskname;
	private String fsp; // 播放列表查询地址
	private String purl;
	private String mpurl;
	private String durl; // 下载查询地址
	private String mediatype;
	/**
	 * Stays null until set. setPlayList keeps the caller's list itself rather than a copy, so
	 * later changes to that list show through getPlayList.
	 */
	private ArrayList<PlayData> playList;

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

	public String getHashid() {
		return hashid;
	}

	public void setHashid(String hashid) {
		this.hashid = hashid;
	}

	public String getTaskname() {
		return taskname;
	}

	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}

	public String getFsp() {
		return fsp;
	}

	public void setFsp(String fsp) {
		this.fsp = fsp;
	}

	public String getPurl() {
		return purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	public String getMpurl() {
		return mpurl;
	}

	public void setMpurl(String mpurl) {
		this.mpurl = mpurl;
	}

	public String getDurl() {
		return durl;
	}

	public void setDurl(String durl) {
		this.durl = durl;
	}

	public String getMediatype() {
		return mediatype;
	}

	public void setMediatype(String mediatype) {
		this.mediatype = mediatype;
	}

	public ArrayList<PlayData> getPlayList() {
		return playList;
	}

	public void setPlayList(ArrayList<PlayData> playList) {
		this.playList = playList;
	}
}
