/*
 * Carries one tag label; the mediaTag accessors and toString all read and write the single
 * type_title field.
 */
package com.obrilor.video.talent.domain;

/**
 * 影视剧分类页：左上角的记录标签集实体类。
 */
public class FeaturedTagItem {
	private String type_title;

	public String getMediaTag() {
		return type_title;
	}

	public void setMediaTag(String mediaTag) {
		this.type_title = mediaTag;
	}

	@Override
	public String toString() {
		return "MediaTagItem [mediaTag=" + type_title + "]";
	}
}
