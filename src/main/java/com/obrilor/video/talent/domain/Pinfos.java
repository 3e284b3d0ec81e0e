/*
 * Groups the trailer and clip data for one title: a packed uinfos string described below and the
 * list of Fsps entries, each entry one clip, with plain accessors.
 */
package com.obrilor.video.talent.domain;

import com.obrilor.video.talent.IPageList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 预告片/片花实体类
 *
 */
public class Pinfos implements Serializable, IPageList {
	
	private static final long serialVersionUID = 1L;
	// 视频信息 (height:szie:纬度:wolution:uinfo:urls_index_ta)
	//纬度：清晰度,数字
	//uinfo:视频ID
	//urls_index_ta:（类似:1:1）,前面数字代表的是视频的数量,又数字代表的是清晰度
	private String uinfos;
	
	private ArrayList<Fsps> fsps;
	
	public String getUinfos() {
		return uinfos;
	}

	public void setUinfos(String uinfos) {
		this.uinfos = uinfos;
	}
	
	public ArrayList<Fsps> getFsps() {
		return fsps;
	}

	public void setFsps(ArrayList<Fsps> fsps) {
		this.fsps = fsps;
	}

}
