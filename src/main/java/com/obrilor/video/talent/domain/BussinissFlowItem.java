/*
 * Extends FlowItem so a carousel entry also carries an action type and three addresses. Each type
 * uses one of them: a direct play address, one that must be resolved first, or a notice page. All
 * fields start null and are stored as given.
 */
package com.obrilor.video.talent.domain;

/**
 * 首页推广轮播条目实体类, type 决定点击后的动作
 * (mobile_media / mobile_video / mobile_notice ...)
 */
public class BussinissFlowItem extends FlowItem {

	private static final long serialVersionUID = 1L;

	private String type;
	private String pUrl; // 直接播放地址
	private String mPurl; // 需解析的播放地址
	private String dUrl; // 公告网页地址

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getpUrl() {
		return pUrl;
	}

	public void setpUrl(String pUrl) {
		this.pUrl = pUrl;
	}

	public String getmPurl() {
		return mPurl;
	}

	public void setmPurl(String mPurl) {
		this.mPurl = mPurl;
	}

	public String getdUrl() {
		return dUrl;
	}

	public void setdUrl(String dUrl) {
		this.dUrl = dUrl;
	}
}
