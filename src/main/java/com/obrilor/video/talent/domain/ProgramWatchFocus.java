/*
 * Collects a program's watch-focus items across pages, along with the total item count and the
 * page count from the reply.
 */
package com.obrilor.video.talent.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 节目看点分页数据, 各页的看点依次追加到 watchFocousLists
 */
public class ProgramWatchFocus implements Serializable {

	private static final long serialVersionUID = 1L;

	private int num;
	private int pagenum;
	/**
	 * Starts as an empty list rather than null, so callers can append to getWatchFocousLists() at
	 * once. setWatchFocousLists replaces the list, and passing null makes the getter return null.
	 */
	private List<ProgramWatchFocusItem> watchFocousLists = new ArrayList<ProgramWatchFocusItem>();

	public void setNum(int num) {
		this.num = num;
	}

	public int getPagenum() {
		return pagenum;
	}

	public void setPagenum(int pagenum) {
		this.pagenum = pagenum;
	}

	public List<ProgramWatchFocusItem> getWatchFocousLists() {
		return watchFocousLists;
	}

	public void setWatchFocousLists(List<ProgramWatchFocusItem> watchFocousLists) {
		this.watchFocousLists = watchFocousLists;
	}
}
