/*
 * One play record, the object PlayHistoryDao writes to and reads from the playhistory table. Each
 * field maps to the column of the same name, and playList maps to the serialized BLOB. position
 * and movie_position keep where playback stopped, and playedtime sorts the history newest first.
 * size and percent are strings, matching their TEXT columns.
 */
package com.obrilor.video.talent.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 播放记录实体类
 */
public class PlayHistoryInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * mid is the table's primary key, so there is one record per media, and saving again replaces
	 * that record's fields.
	 */
	private String mid;
	private String medianame;
	private String hashid;
	private String taskname;
	private String mediatype;
	private String purl;
	private String mpurl;
	private String size;
	private String percent;
	private String language;
	/**
	 * Read back with getLong, while movie_position is read with getInt.
	 */
	private long position; // 播放位置(毫秒)
	private int movie_position; // 第几集
	private long playedtime; // 最后播放的时刻(毫秒)
	/**
	 * Null until set. It also comes back null when the stored BLOB is null or cannot be
	 * deserialized.
	 */
	private ArrayList<PlayData> playList;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getMedianame() {
		return medianame;
	}

	public void setMedianame(String medianame) {
		this.medianame = medianame;
	}

	public String getHashid() {
		return hashid;
	}

	public void setHashid(String hashid) {
		this.hashid = hashid;
	}

	public String getTaskname() {
		return taskname;
	}

	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}

	public String getMediatype() {
		return mediatype;
	}

	public void setMediatype(String mediatype) {
		this.mediatype = mediatype;
	}

	public String getPurl() {
		return purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	public String getMpurl() {
		return mpurl;
	}

	public void setMpurl(String mpurl) {
		this.mpurl = mpurl;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public int getMovie_position() {
		return movie_position;
	}

	public void setMovie_position(int movie_position) {
		this.movie_position = movie_position;
	}

	public long getPlayedtime() {
		return playedtime;
	}

	public void setPlayedtime(long playedtime) {
		this.playedtime = playedtime;
	}

	public ArrayList<PlayData> getPlayList() {
		return playList;
	}

	public void setPlayList(ArrayList<PlayData> playList) {
		this.playList = playList;
	}
}
