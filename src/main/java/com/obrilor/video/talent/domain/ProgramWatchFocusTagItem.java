/*
 * Holds one followable tag for a program list: its tag id, display name, media id and tag picture
 * address, all strings, with plain accessors.
 */
package com.obrilor.video.talent.domain;

import java.io.Serializable;

/**
 * 
 * 节目列表关注标签ITEM实体类
 *
 */
public class ProgramWatchFocusTagItem implements Serializable {

	private static final long serialVersionUID = 1L;
	
    private String tid;
    private String name;
    private String mediaid;
    private String tagpic;
    
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMediaid() {
		return mediaid;
	}
	public void setMediaid(String mediaid) {
		this.mediaid = mediaid;
	}
	public String getTagpic() {
		return tagpic;
	}
	public void setTagpic(String tagpic) {
		this.tagpic = tagpic;
	}
	
	/**
	 * Prints all four fields for logging, labelled with the ProgramWatchFocusTag name rather than
	 * the class name.
	 */
	@Override
	public String toString() {
		return "ProgramWatchFocusTag [tid=" + tid + ", name=" + name
				+ ", mediaid=" + mediaid + ", tagpic=" + tagpic + "]";
	}
 
}
