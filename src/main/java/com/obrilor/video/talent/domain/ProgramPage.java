/*
 * Holds one talent-show program page as received. That covers id, name, picture, the flower, egg
 * and focus counts and the times, all kept as strings, plus a share url, an info hash and a Pinfos
 * object. No parsing happens here. A count such as "12" stays text, and a non-numeric value only
 * fails where a caller converts it. Serializing a page with a non-null pinfos needs Pinfos to be
 * Serializable, or NotSerializableException is thrown.
 */
package com.obrilor.video.talent.domain;

import java.io.Serializable;

/**
 * 节目(选秀)页实体类
 */
public class ProgramPage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String programid;
	private String name;
	private String pic;
	private String flowernum; // 鲜花数
	private String eggnum; // 鸡蛋数
	private String foucusnum; // 看点数 (回复中的 focusnum)
	private String servertime;
	private String shareurl;
	/**
	 * infohash can be set but has no getter in this class.
	 */
	private String infohash;
	private String starttime;
	private String endtime;
	private Pinfos pinfos;

	public String getProgramid() {
		return programid;
	}

	public void setProgramid(String programid) {
		this.programid = programid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getFlowernum() {
		return flowernum;
	}

	public void setFlowernum(String flowernum) {
		this.flowernum = flowernum;
	}

	public String getEggnum() {
		return eggnum;
	}

	public void setEggnum(String eggnum) {
		this.eggnum = eggnum;
	}

	public String getFoucusnum() {
		return foucusnum;
	}

	public void setFoucusnum(String foucusnum) {
		this.foucusnum = foucusnum;
	}

	public String getServertime() {
		return servertime;
	}

	public void setServertime(String servertime) {
		this.servertime = servertime;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public void setInfohash(String infohash) {
		this.infohash = infohash;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public Pinfos getPinfos() {
		return pinfos;
	}

	public void setPinfos(Pinfos pinfos) {
		this.pinfos = pinfos;
	}
}
