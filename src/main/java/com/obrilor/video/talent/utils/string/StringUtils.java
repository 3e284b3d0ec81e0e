/*
 * A string of spaces is not empty here.
 */
package com.obrilor.video.talent.utils.string;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 功能简述:字符串为null或""时返回true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
