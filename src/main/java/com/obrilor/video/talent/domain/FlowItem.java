/*
 * Plain carrier for one focus-image entry: a media id, a program type and an image address, each
 * stored and returned unchanged. It is Serializable and an IPageList, and BussinissFlowItem
 * extends it with action fields.
 */
package com.obrilor.video.talent.domain;

import com.obrilor.video.talent.IPageList;

import java.io.Serializable;

/**
 * 焦点图(推荐)条目实体类
 */
public class FlowItem implements Serializable, IPageList {

	private static final long serialVersionUID = 1L;

	private String mid; // 媒体ID
	private String program_type; // "0" 为点播详情, 其它为节目页
	private String image; // 图片地址

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getProgram_type() {
		return program_type;
	}

	public void setProgram_type(String program_type) {
		this.program_type = program_type;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
