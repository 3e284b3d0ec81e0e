/*
 * Serializable holder for the still pictures of a program: the total count, the page count and the
 * accumulated picture list.
 */
package com.obrilor.video.talent.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 剧照分页数据, pictureItems 在收到第一页前为 null, 各页依次追加
 */
public class StillPicture implements Serializable {

	private static final long serialVersionUID = 1L;

	private int num; // 剧照总数
	private int pagenum; // 总页数
	/**
	 * Has no initializer, so getPictureItems returns null until setPictureItems is called; code
	 * appending a page must create the list first.
	 */
	private List<StillPicturesItem> pictureItems;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getPagenum() {
		return pagenum;
	}

	public void setPagenum(int pagenum) {
		this.pagenum = pagenum;
	}

	public List<StillPicturesItem> getPictureItems() {
		return pictureItems;
	}

	public void setPictureItems(List<StillPicturesItem> pictureItems) {
		this.pictureItems = pictureItems;
	}
}
