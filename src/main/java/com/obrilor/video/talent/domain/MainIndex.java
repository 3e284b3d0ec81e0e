/*
 * Top level of the recommendation home data: sort holds an ordering array and contentList holds
 * MainIndexContent sections, each with its own MainIndexItem list. Both setters store the given
 * array or list itself.
 */
package com.obrilor.video.talent.domain;

import com.obrilor.video.talent.IPageList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 推荐主接口实体类
 * 
 */
public class MainIndex implements Serializable, IPageList {

	private static final long serialVersionUID = 1L;

	private String[] sort;
	private ArrayList<MainIndexContent> contentList;

	public ArrayList<MainIndexContent> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<MainIndexContent> contentList) {
		this.contentList = contentList;
	}

	public String[] getSort() {
		return sort;
	}

	public void setSort(String[] sort) {
		this.sort = sort;
	}
}
