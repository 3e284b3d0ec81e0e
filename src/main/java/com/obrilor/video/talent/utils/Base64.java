package com.obrilor.video.talent.utils;

/**
 * Base64 编码，交给 android.util.Base64 处理（不换行）
 */
public class Base64 {

	/**
	 * 功能简述:把字节数组编码成Base64字节（ASCII）
	 * 
	 * @param data
	 * @return 编码后的字节，可直接用 new String(...) 得到字符串
	 */
	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}
}
