/*
 * Bundles what one image download needs: the remote address, the callback for a finished image, an
 * optional progress callback and the progress bar to show, all set and read through plain
 * accessors.
 */
package com.obrilor.video.talent.domain;

import android.widget.ProgressBar;

import com.obrilor.video.talent.utils.image.DownloadImage;

/**
 * 下载图片实体类
 *
 */
public class DownloadImageUtil {
	
	/**
	 * 图片的网络地址
	 */
	private String imageUrl;
	
	/**
	 * 从网络获取图片成功后的回调
	 */
	private DownloadImage.ImageCallback callback;
	
	/**
	 * 进度监听回调接口
	 */
	private DownloadImage.DownloadProgressCallback progressCallback = null;

	/**
	 * 图片加载进度条
	 */
	private ProgressBar progressBar;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public DownloadImage.ImageCallback getCallback() {
		return callback;
	}

	public void setCallback(DownloadImage.ImageCallback callback) {
		this.callback = callback;
	}

	/**
	 * Returns null unless setProgressCallback was called, because the field starts as null, so
	 * callers must check before invoking it.
	 */
	public DownloadImage.DownloadProgressCallback getProgressCallback() {
		return progressCallback;
	}

	public void setProgressCallback(DownloadImage.DownloadProgressCallback progressCallback) {
		this.progressCallback = progressCallback;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
}
