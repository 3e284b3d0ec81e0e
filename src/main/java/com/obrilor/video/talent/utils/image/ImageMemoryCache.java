/*
 * Keeps decoded bitmaps by URL in an access-ordered map and tracks their byte total. Every add
 * evicts from the least recently used end until the total fits the limit. All methods synchronize
 * on the instance, so loader threads and the UI thread can share it.
 */
package com.obrilor.video.talent.utils.image;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片内存缓存：按URL保存Bitmap，总大小超过上限（最大堆的1/8）时先移除最久未使用的
 */
public class ImageMemoryCache {
	/**
	 * The third argument true makes get move an entry to the end, which is what makes the map's
	 * head the eviction candidate.
	 */
	private final LinkedHashMap<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);
	private final long limit = Runtime.getRuntime().maxMemory() / 8;
	/**
	 * Running total of sizeOf over the stored bitmaps, adjusted on every put, replace, remove and
	 * clear.
	 */
	private long size = 0;

	public synchronized Bitmap getBitmapFromCache(String url) {
		if (url == null) {
			return null;
		}
		return cache.get(url);
	}

	public synchronized void addBitmapToCache(String url, Bitmap bitmap) {
		if (url == null || bitmap == null) {
			return;
		}
		Bitmap old = cache.put(url, bitmap);
		if (old != null) {
			// Replacing a URL subtracts the old bitmap so the total is not counted twice.
			size -= sizeOf(old);
		}
		size += sizeOf(bitmap);
		// Access order puts the least recently used entry first.
		Iterator<Map.Entry<String, Bitmap>> it = cache.entrySet().iterator();
		// The new entry sits at the tail, so it is evicted only after all the others. A single
		// bitmap larger than the limit is therefore removed too, leaving the cache empty.
		while (size > limit && it.hasNext()) {
			size -= sizeOf(it.next().getValue());
			it.remove();
		}
	}

	public synchronized void deleteBitmapFromCache(String url) {
		Bitmap old = cache.remove(url);
		if (old != null) {
			size -= sizeOf(old);
		}
	}

	/**
	 * 清空缓存（不回收Bitmap，界面上可能仍在使用）
	 */
	public synchronized void releaseMemoryCache() {
		cache.clear();
		size = 0;
	}

	private static long sizeOf(Bitmap bitmap) {
		// Bytes held by the pixels. Example: 100x100 ARGB_8888 gives 400 row bytes times 100 =
		// 40,000.
		return (long) bitmap.getRowBytes() * bitmap.getHeight();
	}
}
