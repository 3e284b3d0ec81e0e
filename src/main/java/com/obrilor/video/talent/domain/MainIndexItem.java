/*
 * A key and title pair with plain getters and setters, Serializable and an IPageList. Both strings
 * start null and are stored as given, without trimming or checks.
 */
package com.obrilor.video.talent.domain;

import com.obrilor.video.talent.IPageList;

import java.io.Serializable;

/**
 * 筛选条件中的一个选项 (key 为请求参数, title 为显示文字)
 */
public class MainIndexItem implements Serializable, IPageList {

	private static final long serialVersionUID = 1L;

	private String key;
	private String title;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
