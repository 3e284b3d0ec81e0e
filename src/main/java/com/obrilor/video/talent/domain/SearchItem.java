/*
 * Holds one search hit: id and type, Chinese, English and alternate names, picture and poster,
 * year, rating, people arrays, country, plot, votenum, totalplaynum, rtime, categories, program
 * type and a caption line. Every member is a plain getter or setter, so any value, including null,
 * passes through unchanged.
 */
package com.obrilor.video.talent.domain;

import com.obrilor.video.talent.IPageList;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 搜索结果实体类
 *
 */
public class SearchItem implements Serializable, IPageList {
	
	private static final long serialVersionUID = 1L;
	private String mid; //视频ID
	private String mtype; // 类型
	private String cname; // 中文名称
	private String ename; // 英文名称
	/**
	 * The array fields (oname, director, lactor, compere, cates) are stored and returned by
	 * reference and are null until set; an empty array is a different case from null for callers.
	 */
	private String[] oname ; // 其他曾用名
	private String picture; // 图片
	/**
	 * year, karma, votenum and totalplaynum are strings, so numeric sorting or comparison needs
	 * parsing by the caller, which must handle null or non-numeric text.
	 */
	private String year; // 影视剧的年份
	private String karma; // 评分
	private String[] director ; // 导演
	private String[] lactor ; // 主演
	private String[] compere ; // 主持人
	private String country; // 国家
	private String plots; // 简介
	private String poster;
	private String votenum;
	private String totalplaynum;
	private String rtime;
	private String[] cates;
	
	//类型
	private String program_type;

	public String getProgram_type() {
		return program_type;
	}

	public void setProgram_type(String program_type) {
		this.program_type = program_type;
	}

	//底部信息
	private String vinf;
	
	public String getVinf() {
		return vinf;
	}

	public void setVinf(String vinf) {
		this.vinf = vinf;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getMtype() {
		return mtype;
	}

	public void setMtype(String mtype) {
		this.mtype = mtype;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public String[] getOname() {
		return oname;
	}

	/**
	 * The setter keeps the caller's array itself, so later changes the caller makes to that array
	 * show up here.
	 */
	public void setOname(String[] oname) {
		this.oname = oname;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getKarma() {
		return karma;
	}

	public void setKarma(String karma) {
		this.karma = karma;
	}

	public String[] getDirector() {
		return director;
	}

	public void setDirector(String[] director) {
		this.director = director;
	}

	public String[] getLactor() {
		return lactor;
	}

	public void setLactor(String[] lactor) {
		this.lactor = lactor;
	}

	public String[] getCompere() {
		return compere;
	}

	public void setCompere(String[] compere) {
		this.compere = compere;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPlots() {
		return plots;
	}

	public void setPlots(String plots) {
		this.plots = plots;
	}
	
	

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public String getVotenum() {
		return votenum;
	}

	public void setVotenum(String votenum) {
		this.votenum = votenum;
	}

	public String getTotalplaynum() {
		return totalplaynum;
	}

	public void setTotalplaynum(String totalplaynum) {
		this.totalplaynum = totalplaynum;
	}

	public String getRtime() {
		return rtime;
	}

	public void setRtime(String rtime) {
		this.rtime = rtime;
	}

	public String[] getCates() {
		return cates;
	}

	public void setCates(String[] cates) {
		this.cates = cates;
	}

	@Override
	public String toString() {
		// Prints the main descriptive fields, expanding arrays with Arrays.toString, where null
		// prints as null. poster, votenum, totalplaynum, rtime, cates, program_type and vinf are
		// not included, so two results that differ only in those fields print the same.
		return "SearchItem [mid=" + mid + ", mtype=" + mtype + ", cname="
				+ cname + ", ename=" + ename + ", oname=" + Arrays.toString(oname)
				+ ", picture=" + picture + ", year=" + year + ", karma="
				+ karma + ", director=" + Arrays.toString(director) + ", lactor="
				+ Arrays.toString(lactor) + ", compere=" + Arrays.toString(compere)
				+ ", country=" + country + ", plots=" + plots + "]";
	}
}
