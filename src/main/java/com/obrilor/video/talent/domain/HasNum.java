/*
 * Both counts are boxed Integers that start at 0. Setting either to null makes its getter return
 * null, and unboxing that into an int throws NullPointerException.
 */
package com.obrilor.video.talent.domain;

/**
 * 分页回复的总条数与总页数, 回复到达前为 0
 */
public class HasNum {

	private Integer num = 0; // 总条数
	private Integer pagenum = 0; // 总页数

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public Integer getPagenum() {
		return pagenum;
	}

	public void setPagenum(Integer pagenum) {
		this.pagenum = pagenum;
	}
}
