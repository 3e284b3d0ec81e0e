/*
 * Describes one trailer or clip: display name, synopsis, picture, ids and several alternative
 * video addresses (a 3GPP stream, a download path, a playback address and mpurl), all exposed
 * through plain getters and setters. Instances are the elements of the fsps list in Pinfos, so
 * this type is the per-clip entry of that container.
 */
package com.obrilor.video.talent.domain;

import com.obrilor.video.talent.IPageList;

import java.io.Serializable;

/**
 * 片花、预告片的数据实体类。
 */
public class Fsps implements Serializable, IPageList {

	private String durl; // 3GPP 流的Url，不同于Purl(Mp4,rmb方式）
	private String medianame; // 媒体名称
	private String plots; // 简介
	private String purl; // 视频下载路径
	private String uinfo; // 视频播放地址
	/**
	 * taskname, hashid, picurl, mid, fsp and mpurl carry no field comments; the accessors pass
	 * their values through unchanged, and each stays null until set.
	 */
	private String taskname;
	private String hashid;
	private String picurl;
	private String mid;
	private String fsp;
	private String mpurl;

	public String getPurl() {
		return purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	public String getDurl() {
		return durl;
	}

	public void setDurl(String durl) {
		this.durl = durl;
	}

	public String getUinfo() {
		return uinfo;
	}

	public void setUinfo(String uinfo) {
		this.uinfo = uinfo;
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

	public String getHashid() {
		return hashid;
	}

	public void setHashid(String hashid) {
		this.hashid = hashid;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getPlots() {
		return plots;
	}

	public void setPlots(String plots) {
		this.plots = plots;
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
	
	public String getMpurl() {
		return mpurl;
	}

	public void setMpurl(String mpurl) {
		this.mpurl = mpurl;
	}
}
