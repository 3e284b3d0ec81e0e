package com.obrilor.video.talent.domain;

import com.obrilor.video.talent.IPageList;

/**
 * @Title: ItemRank
 * @Package com.obrilor.video.talent.domain
 * @Description: 排行榜模型
 */
public class ItemRank implements IPageList{
	//媒体ID
	private Integer mediaid;
	//供应商-栏目 剧  ：名人堂 专辑  [综合] 
	//优酷、CCTV6
	private String name;
	
	//strend
	private Integer strend;
	//播放次数
	private Integer watch_num;
	//类型
	private String program_type;
	
	/**
	 * Unlike most entities in this package, this class does not implement Serializable. It cannot
	 * be passed where a Serializable value is required.
	 */
	public String getProgram_type() {
		return program_type;
	}
	public void setProgram_type(String program_type) {
		this.program_type = program_type;
	}
	/**
	 * 获取：供应商-栏目 剧 ：名人堂 专辑  [综合] ,
	 */
	public String getName() {
		return name;
	}
	/**
	 * 设置：供应商-栏目 剧 ：名人堂 专辑  [综合] ,
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 获取：媒体ID
	 */
	public Integer getMediaid() {
		// mediaid, strend and watch_num are Integer wrappers, so their getters return null when
		// unset. Unboxing such a value into an int throws NullPointerException.
		return mediaid;
	}
	/**
	 * 设置：媒体ID
	 */
	public void setMediaid(Integer mediaid) {
		this.mediaid = mediaid;
	}
	/**
	 * 获取：播放次数
	 */
	public Integer getWatch_num() {
		return watch_num;
	}
	/**
	 * 设置：播放次数
	 */
	public void setWatch_num(Integer watch_num) {
		this.watch_num = watch_num;
	}
	/**
	 * 获取：strend
	 */
	public Integer getStrend() {
		return strend;
	}
	/**
	 * 设置：strend
	 */
	public void setStrend(Integer strend) {
		this.strend = strend;
	}
	
	
}
