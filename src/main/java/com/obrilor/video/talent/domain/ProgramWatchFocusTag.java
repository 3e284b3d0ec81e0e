/*
 * Serializable holder for the paged highlight tags of a program: the counts plus the tag list.
 */
package com.obrilor.video.talent.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 节目看点标签分页数据, 各页的标签依次追加到 tagLists
 */
public class ProgramWatchFocusTag implements Serializable {

	private static final long serialVersionUID = 1L;

	private int num;
	private int pagenum;
	/**
	 * Starts as an empty list rather than null, so a page can be appended before any setter call;
	 * setTagLists replaces the list object itself.
	 */
	private List<ProgramWatchFocusTagItem> tagLists = new ArrayList<ProgramWatchFocusTagItem>();

	public void setNum(int num) {
		this.num = num;
	}

	public int getPagenum() {
		return pagenum;
	}

	public void setPagenum(int pagenum) {
		this.pagenum = pagenum;
	}

	public List<ProgramWatchFocusTagItem> getTagLists() {
		return tagLists;
	}

	public void setTagLists(List<ProgramWatchFocusTagItem> tagLists) {
		this.tagLists = tagLists;
	}
}
