/*
 * Holds the full detail record for one title: basic facts, people arrays, descriptive text, share
 * and behind-the-scenes links, still pictures and three parallel language track lists. Each
 * language list (gylang, yylang, yslang) has a matching uinfo string (gyUinfo, yyUinfo, ysUinfo),
 * yuYanSort holds an ordering array for the language groups, and playlist holds a further
 * MediaItem list. All members are plain accessors whose getters return the stored arrays and lists
 * themselves, so a caller that edits one changes this object.
 */
package com.obrilor.video.talent.domain;

import com.obrilor.video.talent.IPageList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 详情Json实体类
 * 
 */
public class Media implements Serializable, IPageList{
	private static final long serialVersionUID = 1L;
	private String behind;	//幕后故事URL
	private String[] name_ot; //别 名 
	private String mid; // ID
	private String mtype ; // 电视剧/电影/综艺
	private String name; // 剧名(中文名)
	private String picture; // 图片
	private String karma; // 评分
	private String votenum; // 点赞数
	private String[] lactor ; // 主演(不建议展示)
	private String[] compere; // 主持人
	private String[] director ; // 导演
	private String[] cates; // 类型
	private String rinfo; // 播放地区和播出时间(类似 14年12月）
	private String plots; // 剧情介绍（该字段可能为空）
	private String pinfos; // 片花/预告片
	private String stars; // 主演
	private String gyUinfo;	//gylang 对应的uinfo
	private String yyUinfo;	//yylang 对应的uinfo
	private String ysUinfo;	//yslang 对应的uinfo
	private String[] yuYanSort;//语言分类排序
	private String extinfo; //扩展字段
	private String shareUrl; // 分享链接
	
	private String uinfo; //剧照源uinfo
	
	/**
	 * gylang, yylang, yslang and playlist stay null until their setters run, so callers must check
	 * for null before iterating.
	 */
	private ArrayList<MediaItem> gylang;
	
	private ArrayList<MediaItem> playlist;	//播放语言数据列表
	
	/**
	 * Declared as List rather than ArrayList, so setPdPics accepts any List implementation, unlike
	 * the MediaItem lists.
	 */
	private List<StillPicturesItem> pdPics; //剧照数据列表
	
	private ArrayList<MediaItem> yylang;
	
	private ArrayList<MediaItem> yslang;
	
	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String[] getName_ot() {
		return name_ot;
	}

	public void setName_ot(String[] name_ot) {
		this.name_ot = name_ot;
	}

	public String getBehind() {
		return behind;
	}

	public void setBehind(String behind) {
		this.behind = behind;
	}

	public ArrayList<MediaItem> getPlaylist() {
		return playlist;
	}

	public void setPlaylist(ArrayList<MediaItem> playlist) {
		this.playlist = playlist;
	}

	/**
	 * Static accessor for the serialVersionUID constant, 1, usable without an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getKarma() {
		return karma;
	}

	/**
	 * Rating and vote count are kept as strings, so sorting or arithmetic needs parsing by the
	 * caller, which must handle null or non-numeric text.
	 */
	public void setKarma(String karma) {
		this.karma = karma;
	}

	public String getVotenum() {
		return votenum;
	}

	public void setVotenum(String votenum) {
		this.votenum = votenum;
	}

	/**
	 * Like the other array fields, lactor is null until set, so code reading its length must check
	 * first; an empty array and null are distinct cases for callers.
	 */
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

	public String[] getDirector() {
		return director;
	}

	public void setDirector(String[] director) {
		this.director = director;
	}

	public String[] getCates() {
		return cates;
	}

	public void setCates(String[] cates) {
		this.cates = cates;
	}

	public String getRinfo() {
		return rinfo;
	}

	public void setRinfo(String rinfo) {
		this.rinfo = rinfo;
	}
	
	public String getPlots() {
		return plots;
	}

	public void setPlots(String plots) {
		this.plots = plots;
	}

	public String getPinfos() {
		return pinfos;
	}

	public void setPinfos(String pinfos) {
		this.pinfos = pinfos;
	}

	public String getStars() {
		return stars;
	}

	public void setStars(String stars) {
		this.stars = stars;
	}

	public ArrayList<MediaItem> getGylang() {
		return gylang;
	}

	public void setGylang(ArrayList<MediaItem> gylang) {
		this.gylang = gylang;
	}

	public ArrayList<MediaItem> getYylang() {
		return yylang;
	}

	public void setYylang(ArrayList<MediaItem> yylang) {
		this.yylang = yylang;
	}

	public ArrayList<MediaItem> getYslang() {
		return yslang;
	}

	public void setYslang(ArrayList<MediaItem> yslang) {
		this.yslang = yslang;
	}

	public String getUinfo() {
		return uinfo;
	}

	public void setUinfo(String uinfo) {
		this.uinfo = uinfo;
	}

	public String getGyUinfo() {
		return gyUinfo;
	}

	public void setGyUinfo(String gyUinfo) {
		this.gyUinfo = gyUinfo;
	}

	public String getYyUinfo() {
		return yyUinfo;
	}

	public void setYyUinfo(String yyUinfo) {
		this.yyUinfo = yyUinfo;
	}

	public String getYsUinfo() {
		return ysUinfo;
	}

	public void setYsUinfo(String ysUinfo) {
		this.ysUinfo = ysUinfo;
	}

	public String[] getYuYanSort() {
		return yuYanSort;
	}

	public void setYuYanSort(String[] yuYanSort) {
		this.yuYanSort = yuYanSort;
	}

	public List<StillPicturesItem> getPdPics() {
		return pdPics;
	}

	/**
	 * Stores the list reference given, and getPdPics later returns that same list.
	 */
	public void setPdPics(List<StillPicturesItem> pdPics) {
		this.pdPics = pdPics;
	}

	public String getExtinfo() {
		return extinfo;
	}

	public void setExtinfo(String extinfo) {
		this.extinfo = extinfo;
	}

	/**
	 * Arrays are printed with Arrays.toString so their elements appear, and a null array prints as
	 * null; the MediaItem lists rely on each list's own toString. behind, name_ot, shareUrl,
	 * extinfo, yuYanSort, playlist and pdPics are left out of the output.
	 */
	@Override
	public String toString() {
		return "Media [mid=" + mid + ", mtype=" + mtype + ", name=" + name
				+ ", picture=" + picture + ", karma=" + karma + ", votenum="
				+ votenum + ", lactor=" + Arrays.toString(lactor)
				+ ", compere=" + Arrays.toString(compere) + ", director="
				+ Arrays.toString(director) + ", cates=" + Arrays.toString(cates)
				+ ", rinfo=" + rinfo + ", plots=" + plots + ", pinfos="
				+ pinfos + ", stars=" + stars + ", gylang=" + gylang
				+ ", yylang=" + yylang + ", yslang=" + yslang + ", uinfo="
				+ uinfo + ", gyUinfo=" + gyUinfo + ", yyUinfo=" + yyUinfo
				+ ", ysUinfo=" + ysUinfo + "]";
	}
}
