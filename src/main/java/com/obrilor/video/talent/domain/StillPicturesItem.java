/*
 * Holds one still picture as four image address strings of different sizes, serializable for
 * passing between components; each value is stored as given, with no check that it is present or
 * well formed.
 */
package com.obrilor.video.talent.domain;

import java.io.Serializable;

/**
 * 剧照条目实体类
 */
public class StillPicturesItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cut_pic;
	private String small_pic;
	private String middle_pic;
	private String large_pic;

	public void setCut_pic(String cut_pic) {
		this.cut_pic = cut_pic;
	}

	public String getSmall_pic() {
		return small_pic;
	}

	public void setSmall_pic(String small_pic) {
		this.small_pic = small_pic;
	}

	public String getMiddle_pic() {
		return middle_pic;
	}

	public void setMiddle_pic(String middle_pic) {
		this.middle_pic = middle_pic;
	}

	public String getLarge_pic() {
		return large_pic;
	}

	public void setLarge_pic(String large_pic) {
		this.large_pic = large_pic;
	}
}
