/*
 * Carries one push message as six strings; nothing here checks that type holds one of the listed
 * values or that url is well formed, so readers must handle any string or null.
 */
package com.obrilor.video.talent.domain;

/**
 * 推送消息实体类, type 为 long / live / short / browser
 */
public class PushInfo {

	private String title;
	private String content;
	private String picture;
	private String flag;
	private String type;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
