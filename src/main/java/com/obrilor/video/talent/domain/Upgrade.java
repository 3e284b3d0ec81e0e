/*
 * Describes an available app upgrade as strings: the flag that decides how it is offered, the
 * version and display data, and the package address, checksum and release notes.
 */
package com.obrilor.video.talent.domain;

/**
 * 版本升级信息实体类, flag 为 none / prompt / force
 */
public class Upgrade {

	private String flag;
	private String version;
	private String name;
	private String filesize;
	private String url; // 安装包地址(URL编码)
	private String md5; // 安装包md5(URL编码)
	private String info; // 更新说明, 以 '|' 分行

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	/**
	 * Returned exactly as stored, still URL encoded; decoding is left to the caller.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
