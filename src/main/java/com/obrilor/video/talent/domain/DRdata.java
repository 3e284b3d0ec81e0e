/*
 * Holds the parsed play-address reply: client details, title, media id and type, and one
 * DRdataPlayList per bitrate with its segment urls. ip, sp and loc can only be set, and mid and
 * videotype only read. playlist is stored as the caller's list, not a copy.
 */
package com.obrilor.video.talent.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 播放地址解析结果 (mpurl 的回复): 客户端信息和各码率的播放列表
 */
public class DRdata implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ip; // 客户端IP
	private String sp; // 运营商
	private String loc; // 地区
	private String videoTitle; // 播放器显示的标题
	private String mid;
	private String videotype;
	private ArrayList<DRdataPlayList> playlist;

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setSp(String sp) {
		this.sp = sp;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getMid() {
		return mid;
	}

	public String getVideotype() {
		return videotype;
	}

	public ArrayList<DRdataPlayList> getPlaylist() {
		return playlist;
	}

	public void setPlaylist(ArrayList<DRdataPlayList> playlist) {
		this.playlist = playlist;
	}

	/**
	 * 一个码率的播放列表 (分段地址)
	 */
	public class DRdataPlayList implements Serializable {

		/**
		 * DRdataPlayList is an inner, non-static class. Creating one needs an enclosing DRdata,
		 * and serializing it writes that enclosing DRdata as well.
		 */
		private static final long serialVersionUID = 1L;

		private String bits; // 码率
		private String tname;
		private String size;
		private ArrayList<String> urls;

		public void setBits(String bits) {
			this.bits = bits;
		}

		public void setTname(String tname) {
			this.tname = tname;
		}

		public void setSize(String size) {
			this.size = size;
		}

		public ArrayList<String> getUrls() {
			return urls;
		}

		public void setUrls(ArrayList<String> urls) {
			this.urls = urls;
		}
	}
}
