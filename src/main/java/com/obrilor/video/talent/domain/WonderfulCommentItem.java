/*
 * Holds one user comment for display as strings: the author's avatar and name, and the comment's
 * score, time, text and stars.
 */
package com.obrilor.video.talent.domain;

import java.io.Serializable;

/**
 * 评论条目实体类
 */
public class WonderfulCommentItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uhpic; // 用户头像
	private String uname; // 用户名
	private String score;
	private String ctime;
	private String content;
	/**
	 * Stars are kept as a string, so any numeric use needs parsing by the caller.
	 */
	private String stars;

	public String getUhpic() {
		return uhpic;
	}

	public void setUhpic(String uhpic) {
		this.uhpic = uhpic;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStars() {
		return stars;
	}

	public void setStars(String stars) {
		this.stars = stars;
	}
}
