/*
 * Holds one highlight clip of a program as plain strings and is serializable so it can be passed
 * between components; each setter stores its value as given, with no checks or conversion.
 */
package com.obrilor.video.talent.domain;

import java.io.Serializable;

/**
 * 节目看点条目实体类
 */
public class ProgramWatchFocusItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String videoid;
	private String title;
	private String purl; // 直接播放地址
	private String murl;
	private String mpurl; // 需解析的播放地址
	private String pic;
	private String desc;
	/**
	 * The count is kept as text, so any arithmetic on it needs parsing by the caller.
	 */
	private String comments; // 评论数

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPurl() {
		return purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	public void setMurl(String murl) {
		this.murl = murl;
	}

	public String getMpurl() {
		return mpurl;
	}

	public void setMpurl(String mpurl) {
		this.mpurl = mpurl;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	@Override
	public String toString() {
		// Only videoid, title, purl and mpurl appear in the output; pic, desc, comments and murl
		// are left out.
		return "ProgramWatchFocusItem [videoid=" + videoid + ", title=" + title
				+ ", purl=" + purl + ", mpurl=" + mpurl + "]";
	}
}
