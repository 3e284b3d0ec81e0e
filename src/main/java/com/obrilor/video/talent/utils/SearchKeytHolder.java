/*
 * Keeps one process-wide, in-memory list of search keywords behind a lazily created singleton.
 * Callers add, remove, query and clear entries. getSearchKeyList returns the live list itself, so
 * changes made through it show up here.
 */
package com.obrilor.video.talent.utils;

import com.obrilor.video.talent.domain.SearchKey;

import java.util.ArrayList;

/**
 * 功能简述:搜索关键字队列
 */
public class SearchKeytHolder {
	private static final String TAG = "SearchKeyListHolder";

	private ArrayList<SearchKey> searchKeyList;

	private static SearchKeytHolder instance;

	private SearchKeytHolder() {
		searchKeyList = new ArrayList<SearchKey>();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; the list methods
	 * themselves are not synchronized.
	 */
	public static synchronized SearchKeytHolder getInstance() {
		if (instance == null) {
			instance = new SearchKeytHolder();
		}
		return instance;
	}

	/**
	 * 功能简述:添加搜索关键字
	 * 
	 * @param searchKey
	 */
	public void addSearchKey(SearchKey searchKey) {
		if (searchKey == null)
			return;
		searchKeyList.add(searchKey);
		int size = searchKeyList.size();
		// Logs every entry after each add. Duplicates are accepted and null keys are ignored.
		for (int i = 0; i < size; i++) {
			LogUtil.e("[" + i + "]", " " + searchKeyList.get(i));
		}
	}

	public ArrayList<SearchKey> getSearchKeyList() {
		return searchKeyList;

	}

	/**
	 * 功能简述:移除所有的搜索关键字
	 */
	public void removeSearchKeyList() {
		// Removes entries from the end by object; each remove drops the first equal entry, and the
		// loop runs once per element, so the list ends empty.
		for (int i = searchKeyList.size() - 1; i >= 0; i--) {
			SearchKey searchKey = searchKeyList.get(i);
			searchKeyList.remove(searchKey);
		}
	}

	/**
	 * 功能简述:移除搜索关键字
	 * 
	 * @param searchKey
	 * 
	 */
	public void removeSearchKey(SearchKey searchKey) {
		try {
			searchKeyList.remove(searchKey);
		} catch (Exception e) {
			LogUtil.e(TAG, "" + e.getMessage());
		}
	}

	/**
	 * 功能简述:判断集合中是否有多于一个关键字
	 */
	public boolean isFull() {
		// True only when two or more keywords are stored.
		return (searchKeyList != null && searchKeyList.size() > 1);
	}

	/**
	 * 功能简述:判断搜索关键字是否存在
	 * 
	 * @param searchKey
	 * @return true:存在 false:不存在
	 */
	public boolean containsSearchKey(SearchKey searchKey) {
		return searchKeyList.contains(searchKey);
	}
}
