/*
 * Holds one recommended video: id, picture, name, rating, playback addresses (purl and mpurl),
 * program type and two lines of caption text (tinf and vinf). It is serializable and marked
 * IPageList, with plain getters and setters and a verbose toString for debugging.
 */
package com.obrilor.video.talent.domain;

import com.obrilor.video.talent.IPageList;

import java.io.Serializable;

/**
 * 
 * 推荐实体类
 *
 */
public class Item implements Serializable, IPageList  {

	private static final long serialVersionUID = 1L;
	// 视频ID
	private String mid;
	// 图片地址
	private String pic;
	// 视频名称
	private String name;
	// 评分
	private String karma;
	//  底部地址
	private String tinf;
	// 视频地址
	private String purl;
//	播放地址，如果有此地址优先播放此地址
	private String mpurl;
	
	//　播放类型
	private String program_type;

	public String getProgram_type() {
		return program_type;
	}

	public void setProgram_type(String program_type) {
		this.program_type = program_type;
	}

	public String getPurl() {
		return purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	/**
	 * vinf is declared below these accessors rather than with the other fields; Java field order
	 * does not change how the accessors behave.
	 */
	public String getVinf() {
		return vinf;
	}

	public void setVinf(String vinf) {
		this.vinf = vinf;
	}

	//　底部信息
	private String vinf;
	
	public String getKarma() {
		return karma;
	}

	public void setKarma(String karma) {
		this.karma = karma;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getTinf() {
		return tinf;
	}

	public void setTinf(String tinf) {
		this.tinf = tinf;
	}

	public String getMpurl() {
		return mpurl;
	}

	public void setMpurl(String mpurl) {
		this.mpurl = mpurl;
	}

	/**
	 * Concatenates fields both directly and through their getters, then appends the runtime class,
	 * the identity hash code and Object's default toString, so two instances holding equal data
	 * can still print differently.
	 */
	@Override
	public String toString() {
		return "Item2 [type_title=" + ", mid=" + mid
				+ ", pic=" + pic + ", name=" + name + ", tinf=" + tinf
				+ ", vinf=" + vinf + ", getType_title()=" + ", getMid()="
				+ getMid() + ", getPic()=" + getPic() + ", getName()="
				+ getName() + ", getTinf()=" + getTinf() + ", getVinf()="
				+ getVinf() + ", getClass()=" + getClass() + ", hashCode()="
				+ hashCode() + ", toString()=" + super.toString() + "]";
	}

}
