/*
 * Wraps one suggestion or hot-word string for search.
 */
package com.obrilor.video.talent.domain;

/**
 * 搜索联想词 / 热词
 */
public class SearchKey {

	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
