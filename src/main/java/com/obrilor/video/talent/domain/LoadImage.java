package com.obrilor.video.talent.domain;

import android.graphics.Bitmap;

/**
 * 图片压缩 / 读取的中间结果
 */
public class LoadImage {

	private Bitmap bitmap;
	private boolean compress;
	private byte[] imageByte;

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isCompress() {
		return compress;
	}

	public void setCompress(boolean compress) {
		this.compress = compress;
	}

	public void setImageByte(byte[] imageByte) {
		this.imageByte = imageByte;
	}
}
