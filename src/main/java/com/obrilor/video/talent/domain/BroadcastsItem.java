/*
 * Holds one broadcast-drama entry from the broadcasts data, with plain getters and setters over
 * its string fields. The paging counters mPageNum and mNum are public static fields, so every
 * instance shares one pair of values, and Java serialization does not write them.
 */
package com.obrilor.video.talent.domain;

import com.obrilor.video.talent.IPageList;

import java.io.Serializable;

/**
 * 
 * 广播接口数据实体类
 * 
 */
public class BroadcastsItem implements Serializable, IPageList {

	private static final long serialVersionUID = 1L;
	// 类型标题
	private String mType;
	// 广播剧名称
	private String mName;
	// 剧ID
	private String mProgramId;
	// 图片地址 broadcast 大图
	private String mBigpic;
	// 图片地址 small 小图
	private String mSmallpic;
	// 获取当前页数
	public static int mPageNum;
	// 获取当前总页数
	public static int mNum;
	// 一级热点广播剧广播ID
	private String mid;
	
	/**
	 * The id accessors are named setId and getId but read and write the field mid, so code that
	 * maps by property name sees id, not mid.
	 */
	public void setId(String mid) {
		this.mid = mid;
	}
	
	public String getId() {
		return mid;
	}

	public void setType(String type) {
		mType = type;
	}

	public String getType() {
		return mType;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setProgramId(String programId) {
		mProgramId = programId;
	}

	public String getProgramId() {
		return mProgramId;
	}

	public void setBigpic(String bigpic) {
		mBigpic = bigpic;
	}

	public String getBigpic() {
		return mBigpic;
	}

	public void setSmallpic(String smallpic) {
		mSmallpic = smallpic;
	}

	public String getSmallpic() {
		return mSmallpic;
	}

}
