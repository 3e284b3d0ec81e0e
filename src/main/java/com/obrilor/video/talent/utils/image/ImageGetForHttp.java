/*
 * Downloads an image with a GET request into memory and decodes it, reporting progress and
 * allowing cancellation through the callback. Any non-200 status, a cancellation, an exception or
 * an OutOfMemoryError yields null.
 */
package com.obrilor.video.talent.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obrilor.video.talent.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络获取图片
 */
public class ImageGetForHttp {
	private static final String TAG = "ImageGetForHttp";
	/**
	 * Applies to both connect and read.
	 */
	private static final int TIME_OUT = 15 * 1000;

	/**
	 * 功能简述:GET下载图片并解码
	 * 
	 * @param url
	 * @param progressCallback
	 *            可以为null；每读一段回调一次进度，updateCancelled()为true时放弃下载
	 * @return 失败或取消时返回null
	 */
	public static Bitmap downloadBitmap(String url, DownloadImage.DownloadProgressCallback progressCallback) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.w(TAG, "downloadBitmap code=" + conn.getResponseCode() + " " + url);
				return null;
			}
			// This is -1 when the server sends no length, and it is passed to the callback as is.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int count = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					// Cancellation is checked after each read and before the chunk is kept, so a
					// cancelled download stops within one 4096-byte block.
					if (progressCallback != null && progressCallback.updateCancelled()) {
						return null;
					}
					out.write(buffer, 0, len);
					count += len;
					if (progressCallback != null) {
						progressCallback.updateProgress(count, total);
					}
				}
			} finally {
				// Runs even on the cancel return.
				in.close();
			}
			byte[] data = out.toByteArray();
			// Returns null when the bytes are not a decodable image.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			LogUtil.e(TAG, "downloadBitmap " + e.getMessage());
		} catch (OutOfMemoryError e) {
			LogUtil.e(TAG, "downloadBitmap " + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
}
