/*
 * Records one saved video-filter selection: an id, an insert time and seven filter dimensions
 * (category, region, release date, rating, clarity, update and popularity), each stored as a key
 * plus a display title. All members are plain accessors with no validation or cross-field checks,
 * so a key and its title are set independently and can disagree.
 */
package com.obrilor.video.talent.domain;

/**
 * 视频筛选浏览记录
 *
 */
public class FilterHistory {

	// 过滤器的ID
	private String hashid;

	/**
	 * Holds a time value as a long; it stays 0 until setCurrentInsertTime is called, and the unit
	 * is whatever the caller supplies.
	 */
	private long currentInsertTime;

	// 分类
	private String cateKey = "";
	/**
	 * Every key and title starts as an empty string rather than null, so an unset dimension reads
	 * back as "" and can be concatenated or compared without a null check; hashid has no default
	 * and stays null until set.
	 */
	private String cateTitle = "";
	// 地区
	private String regionKey = "";
	private String regionTitle = "";
	// 时间
	private String rdateKey = "";
	private String rdateTitle = "";
	// 评分
	private String karmaKey = "";
	private String karmaTitle = "";
	// 清晰度
	private String clarityKey = ""; 
	private String clarityTitle = ""; 
	// 更新
	private String udateKey = "";
	private String udateTitle = "";
	// 热度
	private String hotrankKey = "";
	private String hotrankTitle = "";

	public String getHashid() {
		return hashid;
	}

	/**
	 * Any string, including null, is accepted; no setter here trims or checks its value.
	 */
	public void setHashid(String hashid) {
		this.hashid = hashid;
	}

	public long getCurrentInsertTime() {
		return currentInsertTime;
	}

	public void setCurrentInsertTime(long currentInsertTime) {
		this.currentInsertTime = currentInsertTime;
	}

	public String getCateKey() {
		return cateKey;
	}

	public void setCateKey(String cateKey) {
		this.cateKey = cateKey;
	}

	public String getCateTitle() {
		return cateTitle;
	}

	public void setCateTitle(String cateTitle) {
		this.cateTitle = cateTitle;
	}

	public String getRegionKey() {
		return regionKey;
	}

	public void setRegionKey(String regionKey) {
		this.regionKey = regionKey;
	}

	public String getRegionTitle() {
		return regionTitle;
	}

	public void setRegionTitle(String regionTitle) {
		this.regionTitle = regionTitle;
	}

	public String getRdateKey() {
		return rdateKey;
	}

	public void setRdateKey(String rdateKey) {
		this.rdateKey = rdateKey;
	}

	public String getRdateTitle() {
		return rdateTitle;
	}

	public void setRdateTitle(String rdateTitle) {
		this.rdateTitle = rdateTitle;
	}

	public String getKarmaKey() {
		return karmaKey;
	}

	public void setKarmaKey(String karmaKey) {
		this.karmaKey = karmaKey;
	}

	public String getKarmaTitle() {
		return karmaTitle;
	}

	public void setKarmaTitle(String karmaTitle) {
		this.karmaTitle = karmaTitle;
	}

	public String getClarityKey() {
		return clarityKey;
	}

	public void setClarityKey(String clarityKey) {
		this.clarityKey = clarityKey;
	}

	public String getClarityTitle() {
		return clarityTitle;
	}

	public void setClarityTitle(String clarityTitle) {
		this.clarityTitle = clarityTitle;
	}

	public String getUdateKey() {
		return udateKey;
	}

	public void setUdateKey(String udateKey) {
		this.udateKey = udateKey;
	}

	public String getUdateTitle() {
		return udateTitle;
	}

	public void setUdateTitle(String udateTitle) {
		this.udateTitle = udateTitle;
	}

	public String getHotrankKey() {
		return hotrankKey;
	}

	public void setHotrankKey(String hotrankKey) {
		this.hotrankKey = hotrankKey;
	}

	public String getHotrankTitle() {
		return hotrankTitle;
	}

	public void setHotrankTitle(String hotrankTitle) {
		this.hotrankTitle = hotrankTitle;
	}
}
