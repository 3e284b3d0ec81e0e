/*
 * Follows HTTP redirects by hand, one request per hop, and returns the last address reached with a
 * flag for whether the final answer was 2xx or 3xx.
 */
package com.obrilor.video.talent.utils.string;

import com.obrilor.video.talent.utils.LogUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 播放地址重定向处理
 */
public class ProxyUtils {
	private static final String TAG = "ProxyUtils";
	private static final int TIME_OUT = 10 * 1000;
	/** 最多跟随的跳转次数 */
	private static final int MAX_REDIRECTS = 5;

	/**
	 * 功能简述:跟随HTTP跳转，得到最终的播放地址
	 * 
	 * @param url
	 *            原始地址
	 * @return 长度总是2：[0] 最终地址（不是http地址或出错时为已得到的地址），[1] tunnerok："1"
	 *         表示最终地址应答正常，"0" 表示出错或没有请求
	 */
	public static String[] getRedirectUrl(String url) {
		// These defaults are returned unchanged for null or non-http input.
		String[] result = new String[] { url, "0" };
		if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
			return result;
		}
		String current = url;
		try {
			// Allows up to six requests. If every one redirects, the loop ends with the last
			// Location and flag "0".
			for (int i = 0; i <= MAX_REDIRECTS; i++) {
				HttpURLConnection conn = (HttpURLConnection) new URL(current).openConnection();
				int code;
				String location;
				try {
					// Automatic following is off so each hop's Location can be read and recorded.
					conn.setInstanceFollowRedirects(false);
					conn.setConnectTimeout(TIME_OUT);
					conn.setReadTimeout(TIME_OUT);
					conn.setRequestProperty("Connection", "close");
					code = conn.getResponseCode();
					location = conn.getHeaderField("Location");
				} finally {
					conn.disconnect();
				}
				LogUtil.v(TAG, "code=" + code + " url=" + current);
				if (code >= 300 && code < 400 && location != null) {
					// Location may be relative to the current address.
					current = new URL(new URL(current), location).toString();
					result[0] = current;
				} else {
					// A 3xx without Location also counts as a normal answer.
					result[1] = (code >= 200 && code < 400) ? "1" : "0";
					break;
				}
			}
		} catch (IOException e) {
			// An IO failure keeps the last address reached and flag "0".
			LogUtil.e(TAG, "getRedirectUrl " + e.getMessage());
		}
		return result;
	}
}
