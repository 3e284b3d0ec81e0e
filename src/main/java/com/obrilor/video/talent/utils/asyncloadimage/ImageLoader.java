/*
 * Loads images for ImageViews in the background and shows each one only if the view still wants
 * it. DisplayImage records the URL the view wants and serves a memory-cache hit at once. On a miss
 * it shows the stub and queues a PhotoLoader on the shared pool. The loader decodes from the file
 * cache or downloads into it, stores the bitmap in the shared memory cache, and posts the result
 * to the main thread. Both threads read the imageViews map, and a view whose entry changed in the
 * meantime is skipped.
 */
package com.obrilor.video.talent.utils.asyncloadimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.utils.image.ImageMemoryCache;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片：先查内存缓存，再查 FileCache 的磁盘缓存，最后从网络下载到磁盘缓存。在后台线程解码，
 * 回到UI线程时只在 ImageView 仍然要这个URL时才设置图片。
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";
	/**
	 * Used for both the connect and the read timeout, so a stalled download can hold a pool thread
	 * for up to 30 seconds per phase.
	 */
	private static final int TIME_OUT = 30 * 1000;

	/** 所有 ImageLoader 共用的内存缓存和线程池 */
	private static final ImageMemoryCache memoryCache = new ImageMemoryCache();
	/**
	 * Five threads are shared by every ImageLoader, so a sixth pending load waits in the queue
	 * until a thread is free.
	 */
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Bound to the main looper, so results posted from worker threads run where ImageViews may be
	 * touched.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Unlike the memory cache and pool, each instance has its own file cache built from its
	 * Context.
	 */
	private FileCache fileCache;
	/** 每个 ImageView 当前要显示的URL */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/** 默认图片，0 表示没有 */
	private int stubId = 0;

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	/**
	 * The stub given here becomes the default for the overloads that take no stubId.
	 */
	public ImageLoader(Context context, int stubId) {
		this(context);
		this.stubId = stubId;
	}

	/**
	 * No progress bar and maxPixels -1, so the image is decoded at full size.
	 */
	public void DisplayImage(String url, ImageView imageView) {
		DisplayImage(url, imageView, null, -1, stubId);
	}

	public void DisplayImage(String url, ImageView imageView, int stubId) {
		DisplayImage(url, imageView, null, -1, stubId);
	}

	/**
	 * @param maxPixels
	 *            解码后图片像素数(宽*高)的上限，超过时按2的倍数缩小
	 */
	public void DisplayImage(String url, ImageView imageView, ProgressBar progressBar, int maxPixels) {
		// Uses the instance default stub.
		DisplayImage(url, imageView, progressBar, maxPixels, stubId);
	}

	/**
	 * 功能简述:显示图片。url为null或""时只显示默认图片
	 * 
	 * @param url
	 *            图片地址
	 * @param imageView
	 * @param progressBar
	 *            加载时显示，结束后隐藏，可以为null
	 * @param maxPixels
	 *            解码像素上限，小于等于0表示不缩小
	 * @param stubId
	 *            默认图片，0表示没有
	 */
	public void DisplayImage(String url, ImageView imageView, ProgressBar progressBar, int maxPixels, int stubId) {
		// A null view is ignored, with nothing queued and no stub shown.
		if (imageView == null) {
			return;
		}
		if (url == null || url.length() == 0) {
			// Dropping the entry makes any pending loader for this view see it as reused, so a
			// late download cannot replace the stub.
			imageViews.remove(imageView);
			showStub(imageView, stubId);
			hideProgress(progressBar);
			return;
		}
		// Recorded before the cache lookup, so the latest call for a view wins and earlier pending
		// loads for other URLs become stale.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.getBitmapFromCache(url);
		if (bitmap != null) {
			// A cache hit is set synchronously on the caller's thread, with no task queued.
			imageView.setImageBitmap(bitmap);
			hideProgress(progressBar);
			return;
		}
		// The stub shows while loading; with stubId 0 the previous image stays until the result
		// arrives.
		showStub(imageView, stubId);
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		executorService.submit(new PhotoLoader(url, imageView, progressBar, maxPixels, stubId));
	}

	private static void showStub(ImageView imageView, int stubId) {
		if (stubId != 0) {
			imageView.setImageResource(stubId);
		}
	}

	private static void hideProgress(ProgressBar progressBar) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/** ImageView 已经被复用去显示别的URL时返回true */
	private boolean imageViewReused(ImageView imageView, String url) {
		// Null means the view was cleared with an empty URL or never registered, which also counts
		// as reused.
		String wanted = imageViews.get(imageView);
		return wanted == null || !wanted.equals(url);
	}

	/**
	 * 磁盘缓存有就直接解码，没有就先下载到磁盘缓存
	 */
	private Bitmap getBitmap(String url, int maxPixels) {
		// A file that is missing or does not decode falls through to a fresh download into the
		// same file.
		File f = fileCache.getFile(url);
		Bitmap b = decodeFile(f, maxPixels);
		if (b != null) {
			return b;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setInstanceFollowRedirects(true);
			// The response body is saved into f by Utils.saveImage, and the file is decoded only
			// afterwards.
			Utils.saveImage(conn.getInputStream(), f);
			b = decodeFile(f, maxPixels);
			if (b == null) {
				// Not an image: drop it so the next request downloads it again.
				f.delete();
			}
			return b;
		} catch (Exception e) {
			LogUtil.e(TAG, "getBitmap " + url + " " + e.getMessage());
			// A failed download's file is removed so the next request for this URL starts again.
			f.delete();
		} catch (OutOfMemoryError e) {
			LogUtil.e(TAG, "getBitmap " + url + " " + e.getMessage());
			fileCache.clear();
		} finally {
			if (conn != null) {
				// Runs on every exit, including the early return of a decoded bitmap.
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * 解码图片，宽*高大于maxPixels时按2的倍数缩小
	 */
	private static Bitmap decodeFile(File f, int maxPixels) {
		if (!f.exists()) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), bounds);
		// The bounds pass reports width and height of 0 or less when the file is not a decodable
		// image.
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		int scale = 1;
		if (maxPixels > 0) {
			// The long cast keeps the pixel product from overflowing int. Example: 2000x1500 with
			// maxPixels 1,000,000 gives 3,000,000 at scale 1, then 1000x750 = 750,000 at scale 2,
			// so inSampleSize is 2.
			while ((long) (bounds.outWidth / scale) * (bounds.outHeight / scale) > maxPixels) {
				scale *= 2;
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getPath(), options);
	}

	/**
	 * Holds one request's arguments so the worker and the posted UI step check the same view and
	 * URL pair.
	 */
	private class PhotoLoader implements Runnable {
		private final String url;
		private final ImageView imageView;
		private final ProgressBar progressBar;
		private final int maxPixels;
		private final int stubId;

		PhotoLoader(String url, ImageView imageView, ProgressBar progressBar, int maxPixels, int stubId) {
			this.url = url;
			this.imageView = imageView;
			this.progressBar = progressBar;
			this.maxPixels = maxPixels;
			this.stubId = stubId;
		}

		@Override
		public void run() {
			// Skips the network when the view was rebound while this task waited in the queue.
			if (imageViewReused(imageView, url)) {
				return;
			}
			final Bitmap bitmap = getBitmap(url, maxPixels);
			if (bitmap != null) {
				// The bitmap is cached even if the view is reused by the time it arrives, so a
				// later request hits memory.
				memoryCache.addBitmapToCache(url, bitmap);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again because the view may have been rebound during the download. A
					// reused view keeps its progress bar state for the newer request.
					if (imageViewReused(imageView, url)) {
						return;
					}
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						// A failed load falls back to the stub, or leaves the view as it is when
						// stubId is 0.
						showStub(imageView, stubId);
					}
					hideProgress(progressBar);
				}
			});
		}
	}
}
